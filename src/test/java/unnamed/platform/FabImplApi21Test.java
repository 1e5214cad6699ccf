package unnamed.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.support.design.widget.VisibilityAwareImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.FabImplApi21;
import unnamed.ShadowDelegate;

/** The floating button's background, ripple, elevation and shadow padding (API 21+). */
@RunWith(RobolectricTestRunner.class)
public class FabImplApi21Test {
    static final class Delegate implements ShadowDelegate {
        boolean paddingEnabled;
        Drawable background;
        int[] padding;

        @Override public boolean isShadowPaddingEnabled() { return paddingEnabled; }
        @Override public float getRadius() { return 28f; }
        @Override public void setBackgroundDrawable(Drawable drawable) { background = drawable; }
        @Override public void setShadowPadding(int left, int top, int right, int bottom) {
            padding = new int[] {left, top, right, bottom};
        }
    }

    private static int rippleColor(RippleDrawable ripple) {
        ColorStateList color = ReflectionHelpers.getField(ripple.getConstantState(), "mColor");
        return color.getDefaultColor();
    }

    @Test
    public void buildsBackgroundElevationAndShadowPadding() {
        VisibilityAwareImageButton view = new VisibilityAwareImageButton(RuntimeEnvironment.getApplication());
        Delegate delegate = new Delegate();
        FabImplApi21 fab = new FabImplApi21(view, delegate, null);
        ColorStateList tint = ColorStateList.valueOf(Color.BLUE);

        ReflectionHelpers.callInstanceMethod(fab, "createRippleDrawable", from(ColorStateList.class, tint),
                from(PorterDuff.Mode.class, PorterDuff.Mode.SRC_IN), from(int.class, Color.RED), from(int.class, 3));
        RippleDrawable ripple = (RippleDrawable) delegate.background;
        assertEquals(Color.RED, rippleColor(ripple));
        LayerDrawable content = (LayerDrawable) ripple.getDrawable(0);
        Rect ring = new Rect();
        assertTrue(content.getDrawable(0).getPadding(ring));
        assertEquals(3, ring.left);
        GradientDrawable shape = (GradientDrawable) content.getDrawable(1);
        assertEquals(GradientDrawable.OVAL, shape.getShape());
        ReflectionHelpers.callInstanceMethod(fab, "setRippleColor", from(int.class, Color.GREEN));
        assertEquals(Color.GREEN, rippleColor(ripple));

        ReflectionHelpers.callInstanceMethod(fab, "createRippleDrawable", from(ColorStateList.class, tint),
                from(PorterDuff.Mode.class, null), from(int.class, Color.RED), from(int.class, 0));
        ripple = (RippleDrawable) delegate.background;
        assertTrue(ripple.getDrawable(0) instanceof GradientDrawable);

        view.setElevation(4f);
        delegate.paddingEnabled = true;
        ReflectionHelpers.callInstanceMethod(fab, "setPressedTranslationZ", from(float.class, 2.5f));
        assertEquals(4, view.getStateListAnimator().getTuples().size());
        assertArrayEquals(new int[] {7, 10, 7, 10}, delegate.padding); // ceil(4 + 2.5), ceil(1.5 * 6.5)
        InsetDrawable inset = (InsetDrawable) delegate.background;
        assertSame(ripple, inset.getDrawable());

        delegate.paddingEnabled = false;
        ReflectionHelpers.callInstanceMethod(fab, "onEnabledChanged");
        assertArrayEquals(new int[] {0, 0, 0, 0}, delegate.padding);
        assertSame(ripple, delegate.background);
    }
}
