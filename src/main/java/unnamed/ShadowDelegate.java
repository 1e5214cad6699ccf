package unnamed;

import android.graphics.drawable.Drawable;

/**
 * What the floating button view offers its implementation: compat shadow padding, its radius, its background.
 */
public interface ShadowDelegate {
    boolean isShadowPaddingEnabled();

    float getRadius();

    void setBackgroundDrawable(Drawable background);

    void setShadowPadding(int left, int top, int right, int bottom);
}
