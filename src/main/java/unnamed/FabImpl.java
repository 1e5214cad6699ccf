package unnamed;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.animation.PathInterpolator;

/**
 * The floating button's background, ripple, elevation and shadow padding, per platform version.
 */
abstract class FabImpl {
    // fast-out-slow-in
    static final TimeInterpolator animInterpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    static final int[] pressedStateSet = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    static final int[] focusedStateSet = {android.R.attr.state_focused, android.R.attr.state_enabled};
    static final int[] restingStateSet = {android.R.attr.state_enabled};
    static final int[] disabledStateSet = new int[0];

    // ring colours: top outer, top inner, bottom inner, bottom outer
    private static final int STROKE_TOP_OUTER = 0x2EFFFFFF;
    private static final int STROKE_TOP_INNER = 0x1AFFFFFF;
    private static final int STROKE_END_INNER = 0x0A000000;
    private static final int STROKE_END_OUTER = 0x0F000000;

    final VisibilityAwareImageButton view;
    final ShadowDelegate shadowDelegate;
    final FloatingButton.Callback callback;

    Drawable shapeDrawable;
    Drawable rippleDrawable;
    BorderDrawable borderDrawable;
    Drawable contentBackground;

    float elevation;
    float pressedTranslationZ;

    private final Rect tmpRect = new Rect();

    FabImpl(VisibilityAwareImageButton view, ShadowDelegate shadowDelegate, FloatingButton.Callback callback) {
        this.view = view;
        this.shadowDelegate = shadowDelegate;
        this.callback = callback;
    }

    public abstract float getElevation();

    abstract void applyElevation(float elevation, float pressedTranslationZ);

    abstract void onPreDraw();

    abstract boolean shouldAddPadding();

    abstract void getPaddingRect(Rect padding);

    abstract BorderDrawable newBorderDrawable();

    abstract GradientDrawable createBackgroundDrawable();

    abstract void onStateChange(int[] state);

    abstract void setInsetRect(Rect shadowPadding);

    abstract void onEnabledChanged();

    abstract void createRippleDrawable(ColorStateList backgroundTint, PorterDuff.Mode mode, int rippleColor,
                                       int borderWidth);

    final void setElevation(float elevation) {
        if (this.elevation != elevation) {
            this.elevation = elevation;
            applyElevation(elevation, pressedTranslationZ);
        }
    }

    final void setPressedTranslationZ(float translationZ) {
        if (pressedTranslationZ != translationZ) {
            pressedTranslationZ = translationZ;
            applyElevation(elevation, translationZ);
        }
    }

    void setRippleColor(int rippleColor) {
        if (rippleDrawable != null) {
            DrawableTints.setTintList(rippleDrawable, new ColorStateList(
                    new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_pressed}, {}},
                    new int[]{rippleColor, rippleColor, Color.TRANSPARENT}));
        }
    }

    final void updatePadding() {
        final Rect rect = tmpRect;
        getPaddingRect(rect);
        setInsetRect(rect);
        shadowDelegate.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    final GradientDrawable createShapeDrawable() {
        GradientDrawable drawable = createBackgroundDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.WHITE);
        return drawable;
    }

    final BorderDrawable createBorderDrawable(int borderWidth, ColorStateList backgroundTint) {
        BorderDrawable border = newBorderDrawable();
        border.setGradientColors(STROKE_TOP_OUTER, STROKE_TOP_INNER, STROKE_END_OUTER, STROKE_END_INNER);
        border.setBorderWidth(borderWidth);
        border.setBorderTint(backgroundTint);
        return border;
    }
}
