package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The ring drawn around the floating button: a stroke of the border width, tinted with the border tint and shaded
 * with a top-to-bottom gradient of the four ring colours.
 */
class BorderDrawable extends Drawable {
    private static final float DRAW_STROKE_WIDTH_MULTIPLE = 1.3333f;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Rect rect = new Rect();
    private final RectF rectF = new RectF();
    float borderWidth;
    private int topOuterColor;
    private int topInnerColor;
    private int bottomOuterColor;
    private int bottomInnerColor;
    private ColorStateList borderTint;
    private int currentTintColor;
    private boolean invalidateShader = true;

    BorderDrawable() {
        paint.setStyle(Paint.Style.STROKE);
    }

    final void setGradientColors(int topOuter, int topInner, int bottomOuter, int bottomInner) {
        topOuterColor = topOuter;
        topInnerColor = topInner;
        bottomOuterColor = bottomOuter;
        bottomInnerColor = bottomInner;
    }

    final void setBorderWidth(float width) {
        if (borderWidth != width) {
            borderWidth = width;
            paint.setStrokeWidth(width * DRAW_STROKE_WIDTH_MULTIPLE);
            invalidateShader = true;
            invalidateSelf();
        }
    }

    final void setBorderTint(ColorStateList tint) {
        if (tint != null) {
            currentTintColor = tint.getColorForState(getState(), currentTintColor);
        }
        borderTint = tint;
        invalidateShader = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (invalidateShader) {
            paint.setShader(createGradientShader());
            invalidateShader = false;
        }
        final float halfBorderWidth = paint.getStrokeWidth() / 2f;
        copyBounds(rect);
        rectF.set(rect);
        rectF.inset(halfBorderWidth, halfBorderWidth);
        canvas.drawOval(rectF, paint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        final int width = Math.round(borderWidth);
        padding.set(width, width, width, width);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return borderWidth > 0 ? PixelFormat.TRANSLUCENT : PixelFormat.TRANSPARENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        invalidateShader = true;
    }

    @Override
    public boolean isStateful() {
        return (borderTint != null && borderTint.isStateful()) || super.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (borderTint != null) {
            final int newColor = borderTint.getColorForState(state, currentTintColor);
            if (newColor != currentTintColor) {
                invalidateShader = true;
                currentTintColor = newColor;
            }
        }
        if (invalidateShader) {
            invalidateSelf();
        }
        return invalidateShader;
    }

    private Shader createGradientShader() {
        copyBounds(rect);
        final float borderRatio = rect.height() == 0 ? 0f : borderWidth / rect.height();
        final int[] colors = {
                composite(topOuterColor, currentTintColor),
                composite(topInnerColor, currentTintColor),
                composite(topInnerColor & 0x00FFFFFF, currentTintColor),
                composite(bottomInnerColor & 0x00FFFFFF, currentTintColor),
                composite(bottomInnerColor, currentTintColor),
                composite(bottomOuterColor, currentTintColor)
        };
        final float[] positions = {0f, borderRatio, 0.5f, 0.5f, 1f - borderRatio, 1f};
        return new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, colors, positions,
                Shader.TileMode.CLAMP);
    }

    /** The colour seen when {@code foreground} is drawn over {@code background} (source-over). */
    private static int composite(int foreground, int background) {
        final float fa = Color.alpha(foreground) / 255f;
        final float ba = Color.alpha(background) / 255f;
        final float a = fa + ba * (1 - fa);
        if (a == 0f) {
            return Color.TRANSPARENT;
        }
        final int r = Math.round((Color.red(foreground) * fa + Color.red(background) * ba * (1 - fa)) / a);
        final int g = Math.round((Color.green(foreground) * fa + Color.green(background) * ba * (1 - fa)) / a);
        final int b = Math.round((Color.blue(foreground) * fa + Color.blue(background) * ba * (1 - fa)) / a);
        return Color.argb(Math.round(a * 255), r, g, b);
    }
}
