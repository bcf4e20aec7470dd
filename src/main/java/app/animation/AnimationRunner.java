package app.animation;

import app.brileto.RippleAnimation;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView;

/**
 * Frame loop for a RippleAnimation drawn on a CallingView. Each run advances the state by the
 * wall-clock time since the previous run. It reposts itself with slowDelay until step reports
 * completion.
 */
public final class AnimationRunner implements Runnable {
    public final RippleAnimation state;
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
     * Call this before the first post, because run measures the first frame from lastFrameTime.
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
                // Right and bottom edges are inclusive: left 10 with size 50 gives right 59.
                state.bounds.set(left, top, left + size - 1.0f, size + top - 1.0f);
                state.paint.setAlpha(state.alpha);
                state.overlayPaint.setAlpha(state.ringAlpha);
                state.finished = true;
                break;
            default:
                lastFrameTime = System.currentTimeMillis();
                state.elapsed = 0;
                state.duration = state.hideDuration;
                // Hide fades from the current alpha to 0 and keeps position and size, so it can
                // start partway through a show.
                state.startAlpha = state.alpha;
                state.endAlpha = 0;
                state.startRingAlpha = state.ringAlpha;
                state.targetRingAlpha = 255;
                final float left2 = state.left;
                state.baseLeft = left2;
                state.centerEndX = left2;
                final float top2 = state.top;
                state.baseTop = top2;
                state.centerEndY = top2;
                final float size2 = state.size;
                state.baseSize = size2;
                state.endSize = size2;
                state.bounds.set(left2, top2, left2 + size2 - 1.0f, size2 + top2 - 1.0f);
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
                // The int cast overflows for gaps over about 24.8 days (2^31 ms).
                final int timeSinceLastFrameMills2 = (int) (currentTimeMillis - this.lastFrameTime);
                this.lastFrameTime = currentTimeMillis;
                boolean finished;
                if (this.state.step(timeSinceLastFrameMills2)) {
                    finished = true;
                } else {
                    finished = false;
                }
                // The last frame, where step returns true, is still invalidated but not reposted.
                if (!finished) {
                    this.view.postDelayed(this, this.view.slowDelay);
                }
                this.view.postInvalidate();
                break;
            default:
                final long currentTimeMillis2 = System.currentTimeMillis();
                final int timeSinceLastFrameMills = (int) (currentTimeMillis2 - this.lastFrameTime);
                this.lastFrameTime = currentTimeMillis2;
                this.view.postInvalidate();
                final boolean stepFinished = this.state.step(timeSinceLastFrameMills);
                if (stepFinished) {
                    // Finishing a hide clears the finished flag that resetState set to true.
                    this.state.finished = false;
                } else {
                    this.view.postDelayed(this, this.view.slowDelay);
                }
                break;
        }
    }
}
