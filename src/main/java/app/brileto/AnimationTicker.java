/*
 * Drives a RippleAnimation frame by frame on a samsungS5 CallingView. prepare loads the
 * animation's start and end values and stamps lastTime. run then measures the milliseconds since
 * the previous call, passes them to RippleAnimation.step, and reposts itself after view.frameDelay
 * until step reports the end state. Variant 0 moves and resizes the shape over hideDuration with
 * the fill alpha held; any other variant fades it over showDuration with position and size held.
 * prepare must run before the first run, or the first delta is measured from a zero lastTime.
 */
package app.brileto;

import android.graphics.RectF;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView;

public final class AnimationTicker implements Runnable {
    public final int variant;
    public final CallingView view;
    public final RippleAnimation animation;
    /**
     * Time of the previous prepare or run in milliseconds; each run turns the gap into the delta
     * for step and then overwrites it.
     */
    public long lastTime;

    public AnimationTicker(CallingView view, RippleAnimation animation, int variant) {
        this.variant = variant;
        this.view = view;
        this.animation = animation;
    }

    public final void prepare() {
        switch (variant) {
            // The fill alpha fades from its current value to 0 and the ring alpha moves toward
            // 255. Base and end position and size are both set to the current values, so step
            // changes only the alphas.
            default:


                lastTime = System.currentTimeMillis();
                animation.elapsed = 0;
                animation.duration = animation.showDuration;
                animation.startAlpha = animation.alpha;
                animation.endAlpha = 0;
                animation.startRingAlpha = animation.ringAlpha;
                animation.targetRingAlpha = 255;
                animation.baseLeft = animation.left;
                animation.centerEndX = animation.left;
                animation.baseTop = animation.top;
                animation.centerEndY = animation.top;
                animation.baseSize = animation.size;
                animation.endSize = animation.size;
                animation.bounds.set(animation.left, animation.top, animation.left + animation.size - 1, animation.top + animation.size - 1);
                animation.paint.setAlpha(animation.alpha);
                animation.overlayPaint.setAlpha(animation.ringAlpha);
                // Both branches set finished to true here; only the default branch of run clears
                // it again, once step returns true.
                animation.finished = true;

                break;
            // Variant 0 restarts from the start square and initialAlpha, and sets endAlpha equal
            // to it so the fill alpha stays fixed. The target is the centred square of side
            // sizeOffset stored by setBounds, while the ring alpha moves to maxRingAlpha.
            case 0:


                lastTime = System.currentTimeMillis();
                animation.elapsed = 0;
                animation.duration = animation.hideDuration;
                int initialAlpha = animation.initialAlpha;
                animation.alpha = initialAlpha;
                animation.endAlpha = initialAlpha;
                animation.startAlpha = initialAlpha;
                animation.startRingAlpha = animation.ringAlpha;
                animation.targetRingAlpha = animation.maxRingAlpha;
                float startLeft = animation.startLeft;
                animation.left = startLeft;
                animation.baseLeft = startLeft;
                animation.centerEndX = animation.centerX;
                float startTop = animation.startTop;
                animation.top = startTop;
                animation.baseTop = startTop;
                animation.centerEndY = animation.centerY;
                float startSize = animation.startSize;
                animation.size = startSize;
                animation.baseSize = startSize;
                animation.endSize = animation.sizeOffset;
                // Right and bottom are start plus size minus 1, the same convention step uses for
                // bounds.
                animation.bounds.set(startLeft, startTop, startLeft + startSize - 1, startTop + startSize - 1);
                animation.paint.setAlpha(animation.alpha);
                animation.overlayPaint.setAlpha(animation.ringAlpha);
                animation.finished = true;
        }
    }

    @Override
    public final void run() {

        boolean finished;
        switch (variant) {
            case 0:
                long current = System.currentTimeMillis();
                // A run that fires later than scheduled gets a larger delta, so the animation
                // follows wall-clock time rather than frame count.
                int delta = (int)(current - lastTime);
                lastTime = current;
                finished = animation.step(delta);
                // Reposting only while step returns false stops the loop once the end state is
                // reached; the invalidate below still runs on that last frame so the end state is
                // drawn.
                if (!finished) {
                    view.postDelayed(this, view.frameDelay);
                }

                view.postInvalidate();
                break;
            default:
                long currentTime = System.currentTimeMillis();
                int deltaTime = (int)(currentTime - lastTime);
                lastTime = currentTime;
                // This branch requests the redraw before step, and on the finishing frame it
                // clears finished instead of reposting.
                view.postInvalidate();
                finished = animation.step(deltaTime);
                if (finished) {
                    animation.finished = false;
                } else {
                    view.postDelayed(this, view.frameDelay);
                }

                break;
        }
    }
}
