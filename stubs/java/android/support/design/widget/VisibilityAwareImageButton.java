// Stand-in for the support design library's android.support.design.widget.VisibilityAwareImageButton (the FAB's
// ImageButton base; com.android.support:design is not served by any reachable registry). Public here: the project's
// FAB code lives in another package.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class VisibilityAwareImageButton extends ImageButton {
    public VisibilityAwareImageButton(Context context) {
        super(context);
    }

    public VisibilityAwareImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
