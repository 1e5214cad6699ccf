package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Drawable tinting (API 21+: the drawable tints itself).
 */
final class DrawableTints {
    private DrawableTints() {
    }

    static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        drawable.setTintMode(mode);
    }
}
