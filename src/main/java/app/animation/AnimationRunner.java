/*
 * Drives one show or hide animation of a RippleAnimation on a CallingView as a Runnable that posts
 * itself again. resetState loads the start and end values for the chosen mode and stamps the start
 * time. Each run then feeds the milliseconds since the previous frame to state.step, asks the view
 * to redraw, and posts itself again after view.slowDelay until step reports completion. resetState
 * must come before the first run, since lastFrameTime is set only there and in run.
 */
package app.animation;

import app.brileto.RippleAnimation;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView;

public final class AnimationRunner implements Runnable {
    public final RippleAnimation state;
    /**
     * Wall-clock time of the last reset or frame; run subtracts it from the current time and casts
     * the difference to int to get the frame step in milliseconds.
     */
    public long lastFrameTime;
    public final CallingView view;
    // 0 runs the show animation, any other value the hide animation.
    public final int mode;

    public AnimationRunner(final CallingView view, final RippleAnimation state, final int mode) {
        this.mode = mode;
        this.view = view;
        this.state = state;
    }

    /**
     * Resets elapsed to 0, sets each start value with its matching end value for the current mode,
     * and sets finished to true. Show starts from the configured start position and size, with
     * start and end alpha both initialAlpha; it heads toward centerX, centerY and sizeOffset,
     * while ring alpha goes from ringAlpha to maxRingAlpha. Hide uses the current position and
     * size as both start and end, takes alpha from its current value to 0 and takes ring alpha to
     * 255.
     */
    public void resetState() {
        switch (mode) {
            case 0:
                lastFrameTime = System.currentTimeMillis();
                state.elapsed = 0;
                state.duration = state.showDuration;
                state.alpha = state.initialAlpha;
                state.endAlpha = state.initialAlpha;
                state.startAlpha = state.initialAlpha;
                state.startRingAlpha = state.ringAlpha;
                state.targetRingAlpha = state.maxRingAlpha;
                final float left = state.left = state.startLeft;
                state.baseLeft = left;
                state.centerEndX = state.centerX;
                final float top = state.top = state.startTop;
                state.baseTop = top;
                state.centerEndY = state.centerY;
                final float size = state.size = state.startSize;
                state.baseSize = size;
                state.endSize = state.sizeOffset;
                // Right and bottom are inclusive edges, so a square at left 10 with size 50 spans
                // 10 to 59.
                state.bounds.set(left, top, left + size - 1.0f, size + top - 1.0f);
                // Applies the reset alpha values to both paints right away, so they already hold
                // them before the first step.
                state.paint.setAlpha(state.alpha);
                state.overlayPaint.setAlpha(state.ringAlpha);
                state.finished = true;
                break;
            default:
                lastFrameTime = System.currentTimeMillis();
                state.elapsed = 0;
                state.duration = state.hideDuration;
                state.startAlpha = state.alpha;
                state.endAlpha = 0;
                state.startRingAlpha = state.ringAlpha;
                state.targetRingAlpha = 255;
                final float currentLeft = state.left;
                state.baseLeft = currentLeft;
                state.centerEndX = currentLeft;
                final float currentTop = state.top;
                state.baseTop = currentTop;
                state.centerEndY = currentTop;
                final float currentSize = state.size;
                state.baseSize = currentSize;
                state.endSize = currentSize;
                state.bounds.set(currentLeft, currentTop, currentLeft + currentSize - 1.0f, currentSize + currentTop - 1.0f);
                state.paint.setAlpha(state.alpha);
                state.overlayPaint.setAlpha(state.ringAlpha);
                state.finished = true;
                break;
        }
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                final long currentTimeMillis = System.currentTimeMillis();
                final int timeSinceLastFrameMillis = (int) (currentTimeMillis - this.lastFrameTime);
                this.lastFrameTime = currentTimeMillis;
                boolean finished;
                // step returns true once the animation has run its course; only then does the
                // runner stop posting itself.
                if (this.state.step(timeSinceLastFrameMillis)) {
                    finished = true;
                } else {
                    finished = false;
                }
                if (!finished) {
                    this.view.postDelayed(this, this.view.slowDelay);
                }
                // Show mode requests a redraw on every frame, including the final one, after any
                // repost.
                this.view.postInvalidate();
                break;
            default:
                final long now = System.currentTimeMillis();
                final int frameDelta = (int) (now - this.lastFrameTime);
                this.lastFrameTime = now;
                this.view.postInvalidate();
                final boolean stepFinished = this.state.step(frameDelta);
                // Hide mode requests its redraw before stepping, and on completion clears
                // state.finished, which resetState had set to true.
                if (stepFinished) {
                    this.state.finished = false;
                } else {
                    this.view.postDelayed(this, this.view.slowDelay);
                }
                break;
        }
    }
}
