/*
 * Draws and raises a floating action button on API 21 and later, where the platform casts the
 * shadow from the view's elevation. createRippleDrawable builds a tinted shape, an optional border
 * layered under it and a RippleDrawable around both, then sets the ripple as the delegate's
 * background. setInsetRect may later wrap that ripple to leave room for the shadow. applyElevation
 * sets elevation directly on API 21 or installs a per-state animator on later levels, then
 * refreshes padding. view, shadowDelegate, rippleDrawable and the state sets are inherited.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.View;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class FabImplApi21 extends FabImpl {

    private InsetDrawable insetDrawable;

    public FabImplApi21(VisibilityAwareImageButton button, ShadowDelegate shadowDelegate, FloatingButton.Callback callback) {
        super(button, shadowDelegate, callback);
    }

    @Override
    public final float getElevation() {
        return view.getElevation();
    }

    @Override
    final void applyElevation(float elevation, float pressedTranslationZ) {
        // On API 21 the values are fixed from the enabled, focused and pressed state at call time.
        // onStateChange is empty in this class, so nothing here updates them when that state
        // changes later.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (view.isEnabled()) {
                view.setElevation(elevation);
                if (view.isFocused() || view.isPressed()) {
                    view.setTranslationZ(pressedTranslationZ);
                } else {
                    view.setTranslationZ(0f);
                }
            } else { // disabled
                view.setElevation(0f);
                view.setTranslationZ(0f);
            }
        } else { // SDK is >=22
            // From API 22 a StateListAnimator switches values per drawable state. Pressed and
            // focused raise translationZ to pressedTranslationZ over 100 ms, resting brings it
            // back to 0, and disabled zeroes both at once. The first matching state set wins, so
            // pressed and focused are added before resting and disabled.
            StateListAnimator stateListAnimator = new StateListAnimator();

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0))
                    .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, pressedTranslationZ).setDuration(100L));
            animatorSet.setInterpolator(animInterpolator);
            stateListAnimator.addState(pressedStateSet, animatorSet);

            animatorSet = new AnimatorSet();
            animatorSet.play(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0))
                    .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, pressedTranslationZ).setDuration(100L));
            animatorSet.setInterpolator(animInterpolator);
            stateListAnimator.addState(focusedStateSet, animatorSet);

            // settles back to no translation
            animatorSet = new AnimatorSet();
            // view.getTranslationZ() is read when this animator is built, so the first step starts
            // from that captured value before easing to 0.
            animatorSet.playSequentially(
                    ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, view.getTranslationZ()).setDuration(100L),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0f).setDuration(100L)
            );
            animatorSet.setInterpolator(animInterpolator);
            stateListAnimator.addState(restingStateSet, animatorSet);

            animatorSet = new AnimatorSet();
            animatorSet.play(ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(0))
                    .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0f).setDuration(0));
            animatorSet.setInterpolator(animInterpolator);
            stateListAnimator.addState(disabledStateSet, animatorSet);

            view.setStateListAnimator(stateListAnimator);
        }
        if (shadowDelegate.isShadowPaddingEnabled()) {
            updatePadding();
        }
    }

    @Override
    final void onPreDraw() {

    }

    @Override
    final boolean shouldAddPadding() {
        return false;
    }

    @Override
    final void getPaddingRect(Rect padding) {
        // Reserves room for the largest shadow, which is the resting elevation plus the pressed
        // lift. Example: elevation 6 and pressedTranslationZ 2 give shadowSize 8. ShadowMath's
        // paddings for that size and the delegate's radius are rounded up to whole pixels and
        // applied equally to opposite sides.
        if (shadowDelegate.isShadowPaddingEnabled()) {
            final float radius = shadowDelegate.getRadius();
            final float shadowSize = view.getElevation() + this.pressedTranslationZ;
            final int hPadding = (int) Math.ceil(ShadowMath.horizontalPadding(shadowSize, radius, false));
            final int vPadding = (int) Math.ceil(ShadowMath.verticalPadding(shadowSize, radius, false));
            padding.set(hPadding, vPadding, hPadding, vPadding);
        } else {
            padding.set(0, 0, 0, 0);
        }
    }

    @Override
    final BorderDrawable newBorderDrawable() {
        return new OvalBorderDrawable();
    }

    @Override
    final GradientDrawable createBackgroundDrawable() {
        return new StatefulGradientDrawable();
    }

    @Override
    final void onStateChange(int[] state) {
        // no-op
    }

    @Override
    final void setInsetRect(Rect shadowPadding) {
        // With shadow padding, the ripple is inset by that padding so it sits inside the shadow
        // area. Without it, the ripple is used as the background as it is. A new InsetDrawable is
        // made on each such call.
        if (shadowDelegate.isShadowPaddingEnabled()) {
            insetDrawable = new InsetDrawable(rippleDrawable, shadowPadding.left, shadowPadding.top,
                    shadowPadding.right, shadowPadding.bottom);
            shadowDelegate.setBackgroundDrawable(insetDrawable);
        } else {
            shadowDelegate.setBackgroundDrawable(rippleDrawable);
        }
    }

    @Override
    final void setRippleColor(final int rippleColor) {
        // A platform RippleDrawable has its colour changed in place; any other drawable in that
        // slot is left to FabImpl's handling.
        if (rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) rippleDrawable).setColor(ColorStateList.valueOf(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    @Override
    final void onEnabledChanged() {
        updatePadding();
    }

    @Override
    final void createRippleDrawable(ColorStateList backgroundTint, PorterDuff.Mode mode,
                                    int rippleColor, int borderWidth) {
        // Wrapping lets the tint list apply to the shape. A null mode keeps the wrapper's existing
        // tint mode.
        shapeDrawable = DrawableTints.wrap(createShapeDrawable());
        DrawableTints.setTintList(shapeDrawable, backgroundTint);
        if (mode != null) {
            DrawableTints.setTintMode(shapeDrawable, mode);
        }

        Drawable rippleContent;
        // LayerDrawable draws its layers in array order, so the border goes beneath the shape. A
        // width of zero or less clears any earlier border.
        if (borderWidth > 0) {
            borderDrawable = createBorderDrawable(borderWidth, backgroundTint);
            rippleContent = new LayerDrawable(new Drawable[]{borderDrawable, shapeDrawable});
        } else {
            borderDrawable = null;
            rippleContent = shapeDrawable;
        }

        // The ripple becomes both contentBackground and the delegate's background, replacing any
        // inset wrapper set earlier.
        this.rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), rippleContent, null);
        contentBackground = rippleDrawable;
        shadowDelegate.setBackgroundDrawable(rippleDrawable);
    }

    /**
     * Reporting itself as stateful makes the framework pass drawable state changes to this
     * background.
     */
    static final class StatefulGradientDrawable extends GradientDrawable {
        @Override
        public final boolean isStateful() {
            return true;
        }
    }
}
