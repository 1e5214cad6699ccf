package unnamed;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;

/**
 * The ring with an oval outline (API 21+), so the view's shadow follows the round button.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class OvalBorderDrawable extends BorderDrawable {
    @Override
    public void getOutline(Outline outline) {
        copyBounds(rect);
        outline.setOval(rect);
    }
}
