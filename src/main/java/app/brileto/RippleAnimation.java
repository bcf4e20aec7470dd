/*
 * Holds the state of one square shape that moves, resizes and fades, together with its fill paint
 * and overlay paint, and advances that state over time. Each constructor sets variant from the
 * CallingView class it receives, takes the starting alpha from the colour's top byte and reads a
 * ring-alpha ceiling from resources. setBounds fixes a start square and an end square on the same
 * centre. A driver such as AnimationTicker then picks duration and the start and end values, and
 * step moves left, top, size and both alphas toward the end, keeping bounds and both paints in
 * step.
 */
package app.brileto;

import util.Interpolator;

import android.graphics.Paint;
import android.graphics.RectF;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView;

public final class RippleAnimation {

    /**
     * Chosen only by which constructor ran: android6 2, samsungS6 1, samsungS5 0, samsungS3 3. All
     * four branches of setBounds and step compute the same values.
     */
    public final int variant;

    /**
     * left, top and size are the current square; the base fields are the values step interpolates
     * from, reset by setBounds and by AnimationTicker.prepare.
     */
    public float left;
    public float baseLeft;
    public float top;
    public float baseTop;
    public float size;
    public float baseSize;

    /**
     * Set from the constructor parameter named duration; showDuration below comes from the
     * parameter named alpha.
     */
    public final int hideDuration;
    /**
     * Milliseconds accumulated by step since it was last reset to 0.
     */
    public int elapsed;
    /**
     * Active length chosen by the driver. step finishes once elapsed reaches it, so a duration of
     * 0 finishes on the first step without a division.
     */
    public int duration;

    /**
     * Ring-alpha ceiling read from a resource integer; the S5 and S3 constructors read a different
     * resource id than the other two.
     */
    public final int maxRingAlpha;
    public final int showDuration;
    public final int initialAlpha;
    /**
     * start and end values for the fill alpha; alpha is the current value, kept in paint on every
     * step.
     */
    public int startAlpha;
    public int endAlpha;
    public int alpha;
    /**
     * Same triple for the overlay paint's alpha, which starts at 255.
     */
    public int startRingAlpha;
    public int targetRingAlpha;
    public int ringAlpha;

    /**
     * Drawing rectangle derived from left, top and size, with right = left + size - 1 and bottom =
     * top + size - 1.
     */
    public final RectF bounds;
    public final Paint paint;
    public final Paint overlayPaint;
    /**
     * start fields and sizeOffset keep setBounds' values, so a later prepare can restart from them
     * after left, top and size have moved.
     */
    public float startLeft;
    public float startTop;
    public float startSize;
    public float sizeOffset;
    /**
     * centerX and centerY are the left and top that centre the end square on the start square.
     * centerEndX and centerEndY are the end position of the current run, which prepare may set to
     * the present position instead.
     */
    public float centerEndY;
    public float centerEndX;
    public float centerX;
    public float centerY;
    public float endSize;
    /**
     * Set and cleared by AnimationTicker; this class never reads it.
     */
    public boolean finished;

    public RippleAnimation(CallingView view, int color, int duration, int alpha) {
        // The other three constructors do the same setup for their own view class and set variants
        // 1, 0 and 3.
        variant = 2;
        // alpha channel of the color
        initialAlpha = (color & 0xff000000) >>> 24;
        startAlpha = initialAlpha;
        this.alpha = initialAlpha;
        endAlpha = 0;
        startRingAlpha = 255;
        ringAlpha = 255;
        maxRingAlpha = view.resources.getInteger(2131296264);
        targetRingAlpha = maxRingAlpha;
        paint = new Paint();
        // The paint colour is forced opaque and the transparency is applied through setAlpha, so
        // the alpha can later change without touching the RGB bits.
        paint.setColor(color | 0xff000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(this.alpha);
        overlayPaint = new Paint();
        overlayPaint.setAlpha(ringAlpha);
        // The parameter named duration becomes hideDuration, and the parameter named alpha becomes
        // showDuration, not an alpha.
        hideDuration = duration;
        showDuration = alpha;
        bounds = new RectF();
    }

    public RippleAnimation(com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView view, int color, int duration, int alpha) {
        // Same setup as above, for the samsungS6 view.
        variant = 1;
        initialAlpha = (color & 0xff000000) >>> 24;
        startAlpha = initialAlpha;
        this.alpha = initialAlpha;
        endAlpha = 0;
        startRingAlpha = 255;
        ringAlpha = 255;
        maxRingAlpha = view.resources.getInteger(2131296264);
        targetRingAlpha = maxRingAlpha;
        paint = new Paint();
        paint.setColor(color | 0xff000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(this.alpha);
        overlayPaint = new Paint();
        overlayPaint.setAlpha(ringAlpha);
        hideDuration = duration;
        showDuration = alpha;
        bounds = new RectF();
    }

    public RippleAnimation(com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView view, int color, int duration, int alpha) {
        // Same setup, for the samsungS5 view, reading its ceiling from a different resource id.
        variant = 0;
        initialAlpha = (color & 0xff000000) >>> 24;
        startAlpha = initialAlpha;
        this.alpha = initialAlpha;
        endAlpha = 0;
        startRingAlpha = 255;
        ringAlpha = 255;
        maxRingAlpha = view.resources.getInteger(2131296259);
        targetRingAlpha = maxRingAlpha;
        paint = new Paint();
        paint.setColor(color | 0xff000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(this.alpha);
        overlayPaint = new Paint();
        overlayPaint.setAlpha(ringAlpha);
        hideDuration = duration;
        showDuration = alpha;
        bounds = new RectF();
    }


    public RippleAnimation(com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView view, int color, int duration, int alpha) {
        // For the samsungS3 view, the shape is stroked rather than filled, with stroke width
        // view.iconSize, and resources come from view.res.
        variant = 3;
        initialAlpha = (color & 0xff000000) >>> 24;
        startAlpha = initialAlpha;
        this.alpha = initialAlpha;
        endAlpha = 0;
        startRingAlpha = 255;
        ringAlpha = 255;
        maxRingAlpha = view.res.getInteger(2131296259);
        targetRingAlpha = maxRingAlpha;
        paint = new Paint();
        paint.setColor(color | 0xff000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(this.alpha);
        paint.setStrokeWidth(view.iconSize);
        overlayPaint = new Paint();
        overlayPaint.setAlpha(ringAlpha);
        hideDuration = duration;
        showDuration = alpha;
        bounds = new RectF();
    }

    /**
     * Sets the start square (startX, startY, startSize) and an end square of side endSize centred
     * on it, and resets the current values to the start. Example: startX 100, startSize 200 and
     * endSize 80 give halfSizeOffset 60 and centerEndX 160, so both squares are centred at x 200.
     */
    public final void setBounds(int startX, int startY, int startSize, int endSize) {
        switch (variant) {
            default:

                float startLeft = startX;
                left = startLeft;
                baseLeft = startLeft;
                this.startLeft = startLeft;
                float startTop = startY;
                top = startTop;
                this.baseTop = startTop;
                this.startTop = startTop;
                float baseSize = startSize;
                size = baseSize;
                this.baseSize = baseSize;
                this.startSize = baseSize;
                this.endSize = endSize;
                sizeOffset = endSize;
                // >> 1 rounds down: a difference of 21 gives 10. A growing square gives a negative
                // offset (80 to 200 gives -60), which moves the end square up and to the left.
                int halfSizeOffset = (startSize - endSize) >> 1;
                centerEndX = startX + halfSizeOffset;
                centerX = centerEndX;
                centerEndY = startY + halfSizeOffset;
                centerY = centerEndY;
                // bounds shows the start square at once, before any step.
                bounds.set(left, top, left + this.size - 1, top + this.size - 1);

                return;
            // Same as the default branch; the int arguments are widened straight into the float
            // fields.
            case 1:

                left = startX;
                baseLeft = startX;
                this.startLeft = startX;
                top = startY;
                this.baseTop = startY;
                this.startTop = startY;
                size = startSize;
                this.baseSize = startSize;
                this.startSize = startSize;
                this.endSize = endSize;
                sizeOffset = endSize;
                halfSizeOffset = (startSize - endSize) >> 1;
                centerEndX = startX + halfSizeOffset;
                centerX = centerEndX;
                centerEndY = startY + halfSizeOffset;
                centerY = centerEndY;
                bounds.set(left, top, left + this.size - 1, top + this.size - 1);

                return;
            case 2:

                left = startX;
                baseLeft = startX;
                this.startLeft = startX;
                top = startY;
                this.baseTop = startY;
                this.startTop = startY;
                size = startSize;
                this.baseSize = startSize;
                this.startSize = startSize;
                this.endSize = endSize;
                sizeOffset = endSize;
                halfSizeOffset = (startSize - endSize) >> 1;
                centerEndX = startX + halfSizeOffset;
                centerX = centerEndX;
                centerEndY = startY + halfSizeOffset;
                centerY = centerEndY;
                bounds.set(left, top, left + this.size - 1, top + this.size - 1);

                return;
            case 3:

                left = startX;
                baseLeft = startX;
                this.startLeft = startX;
                top = startY;
                this.baseTop = startY;
                this.startTop = startY;
                size = startSize;
                this.baseSize = startSize;
                this.startSize = startSize;
                this.endSize = endSize;
                sizeOffset = endSize;
                halfSizeOffset = (startSize - endSize) >> 1;
                centerEndX = startX + halfSizeOffset;
                centerX = centerEndX;
                centerEndY = startY + halfSizeOffset;
                centerY = centerEndY;
                bounds.set(left, top, left + this.size - 1, top + this.size - 1);
        }
    }

    // Advances the animation by delta milliseconds; returns true once it has reached its end state.
    public final boolean step(int delta) {

        // elapsed accumulates across calls, and ux = elapsed / duration is the progress. While ux
        // is below 1, left, top and size come from Interpolator.interpolate with the end value,
        // the base value and ux, and both alphas move linearly.
        switch (variant) {
            default:
                int elapsed = this.elapsed + delta;
                this.elapsed = elapsed;
                float ux;
                int uxc;
                int result;
                boolean done = false;
                if (elapsed < duration) {
                    ux = (float)elapsed / duration;
                    left = Interpolator.interpolate(centerEndX, baseLeft, ux, baseLeft);
                    top = Interpolator.interpolate(centerEndY, baseTop, ux, baseTop);
                    size = Interpolator.interpolate(endSize, baseSize, ux, baseSize);

                    // Linear with truncation toward zero: startAlpha 200, endAlpha 0 and elapsed
                    // 250 of 1000 give ux 0.25 and alpha 200 + (int)(-50) = 150.
                    result = startAlpha + (int)(((endAlpha - startAlpha) * ux));
                    alpha = result;
                    uxc = startRingAlpha + (int)(((targetRingAlpha - startRingAlpha) * ux));
                    ringAlpha = uxc;
                } else {
                    // Once the duration is reached, every value snaps exactly to its end, so a
                    // late last frame never overshoots and further calls keep returning true.
                    left = centerEndX;
                    top = centerEndY;
                    size = endSize;
                    alpha = endAlpha;
                    ringAlpha = targetRingAlpha;
                    done = true;
                }

                // bounds and both paints are refreshed on every call, so drawing can read them
                // right after step.
                bounds.set(left, top, left + size - 1, top + size - 1);
                paint.setAlpha(alpha);
                overlayPaint.setAlpha(ringAlpha);
                return done;
            // Same computation as the default branch.
            case 1:

                elapsed = this.elapsed + delta;
                this.elapsed = elapsed;
                if (elapsed < duration) {
                    ux = (float)elapsed / duration;
                    this.left = Interpolator.interpolate(centerEndX, baseLeft, ux, baseLeft);
                    this.top = Interpolator.interpolate(centerEndY, baseTop, ux, baseTop);
                    this.size = Interpolator.interpolate(endSize, baseSize, ux, baseSize);

                    result = startAlpha;

                    uxc = (int)(((endAlpha - startAlpha) * ux));

                    alpha = result + uxc;
                    result = startRingAlpha
                            + (int)(((targetRingAlpha - startRingAlpha) * ux));

                    ringAlpha = result;
                    done = false;
                } else {
                    done = true;
                    this.left = centerEndX;
                    this.top = centerEndY;
                    this.size = endSize;
                    this.alpha = endAlpha;

                    this.ringAlpha = targetRingAlpha;
                }

                bounds.set(left, top, left + size - 1, top + size - 1);
                paint.setAlpha(alpha);
                overlayPaint.setAlpha(ringAlpha);
                return done;
            // Same computation again; it returns from inside the in-progress block instead of
            // using a flag.
            case 2:
                int n = this.elapsed + delta;
                this.elapsed = n;
                if (n < duration) {
                    float progress = ((float) n) / duration;
                    this.left = Interpolator.interpolate(this.centerEndX, this.baseLeft, progress, this.baseLeft);
                    this.top = Interpolator.interpolate(this.centerEndY, this.baseTop, progress, this.baseTop);
                    this.size = Interpolator.interpolate(this.endSize, this.baseSize, progress, this.baseSize);

                    int alpha = this.startAlpha;
                    this.alpha = alpha + (int) ((this.endAlpha - alpha) * progress);
                    int ringAlpha = this.startRingAlpha
                            + (int) ((this.targetRingAlpha - this.startRingAlpha) * progress);

                    this.ringAlpha = ringAlpha;
                    bounds.set(this.left, this.top, (this.left + this.size) - 1.0f, (this.top + this.size) - 1.0f);
                    paint.setAlpha(this.alpha);
                    this.overlayPaint.setAlpha(ringAlpha);
                    return false;
                }

                this.left = this.centerEndX;
                this.top = this.centerEndY;
                this.size = this.endSize;
                this.alpha = this.endAlpha;
                this.ringAlpha = this.targetRingAlpha;

                bounds.set(this.left, this.top, (this.left + this.size) - 1.0f, (this.top + this.size) - 1.0f);
                paint.setAlpha(this.alpha);
                // ringAlpha here is the field just set to targetRingAlpha, because the local of
                // the same name has gone out of scope.
                this.overlayPaint.setAlpha(ringAlpha);
                return true;
            // Same computation as the default branch; the alphas use the same truncation and the
            // same snap to the end values.
            case 3:

                elapsed = this.elapsed + delta;
                this.elapsed = elapsed;
                if (elapsed < duration) {
                    ux = (float)elapsed / duration;
                    this.left = Interpolator.interpolate(centerEndX, baseLeft, ux, baseLeft);
                    this.top = Interpolator.interpolate(centerEndY, baseTop, ux, baseTop);
                    this.size = Interpolator.interpolate(endSize, baseSize, ux, baseSize);
                    uxc = startAlpha;
                    int alphaDiff = (int)(((endAlpha - startAlpha) * ux));
                    alpha = uxc + alphaDiff;
                    uxc = startRingAlpha
                            + (int)(((targetRingAlpha - startRingAlpha) * ux));

                    ringAlpha = uxc;
                    done = false;
                } else {
                    done = true;
                    this.left = centerEndX;
                    this.top = centerEndY;
                    this.size = endSize;
                    this.alpha = endAlpha;
                    uxc = targetRingAlpha;
                    this.ringAlpha = uxc;
                }


                bounds.set(left, top, left + size - 1, top + size - 1);
                paint.setAlpha(alpha);
                overlayPaint.setAlpha(ringAlpha);
                return done;
        }
    }

}
