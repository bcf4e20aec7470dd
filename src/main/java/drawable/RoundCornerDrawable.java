/*
 * Scales a bitmap to fill the drawable's bounds and draws it. The corners are rounded by
 * cornerRadius only when the paint's shader is set to bitmapShader. Callers set the shader and the
 * radius through the public fields; the constructor sets neither. Alpha and colour filter go to
 * the shared paint, then the drawable asks for a redraw.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap over its bounds with rounded corners. The corners are round only while the paint
 * holds bitmapShader; without a shader the bitmap is drawn square.
 */
public class RoundCornerDrawable extends Drawable
{
    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final BitmapShader bitmapShader;
    /** Corner radius in bitmap pixels. */
    public float cornerRadius;

    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();

    public RoundCornerDrawable(Resources res, Bitmap bitmap)
    {
        this.bitmap = bitmap;
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(Canvas canvas)
    {
        rect.set(getBounds());
        if (paint.getShader() == null)
        {
            // Square path: the whole bitmap is stretched into the bounds.
            canvas.drawBitmap(bitmap, null, rect, paint);
            return;
        }
        // The shader is mapped from bitmap pixels to the bounds: a 100x100 bitmap in 200x100
        // bounds scales by 2 and 1 and is shifted to the bounds' corner.
        float sx = rect.width() / bitmap.getWidth();
        float sy = rect.height() / bitmap.getHeight();
        matrix.setScale(sx, sy);
        matrix.postTranslate(rect.left, rect.top);
        bitmapShader.setLocalMatrix(matrix);
        // The radius is in bitmap pixels, so it is scaled per axis: a radius of 10 there gives
        // corners 20 wide and 10 tall.
        canvas.drawRoundRect(rect, cornerRadius * sx, cornerRadius * sy, paint);
    }

    @Override
    public int getIntrinsicWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity()
    {
        // Always translucent, since rounded corners and alpha leave see-through pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
