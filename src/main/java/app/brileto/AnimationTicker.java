package app.brileto;

import android.graphics.RectF;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView;

/**
 * Drives one RippleAnimation by wall-clock time, reposting itself every frameDelay until step
 * reports the end. Variant 0 plays the moving segment; any other value plays the fade.
 */
public final class AnimationTicker implements Runnable {
    public final int variant;
    public final CallingView view;
    public final RippleAnimation animation;
    public long lastTime;

    public AnimationTicker(CallingView view, RippleAnimation animation, int variant) {
        this.variant = variant;
        this.view = view;
        this.animation = animation;
    }

    /**
     * Has to run before the ticker is first posted, because it sets lastTime; otherwise the first
     * delta would be measured from zero.
     */
    public final void prepare() {
        switch (variant) {
            default:


                // Holds the square where it is by making start and end equal. The fill alpha fades
                // from its current value to 0 and the overlay alpha goes to 255, over
                // showDuration.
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
                RectF bounds = animation.bounds;
                float f = animation.left;
                float f2 = animation.top;
                bounds.set(f, f2, f + animation.size - 1, f2 + animation.size - 1);
                animation.paint.setAlpha(animation.alpha);
                animation.overlayPaint.setAlpha(animation.ringAlpha);
                animation.finished = true;

                break;
            case 0:


                // Restarts from the square saved by setBounds and moves toward its centered end
                // over hideDuration. Fill alpha stays at initialAlpha because start equals end,
                // while the overlay alpha goes to maxRingAlpha.
                lastTime = System.currentTimeMillis();
                animation.elapsed = 0;
                animation.duration = animation.hideDuration;
                int initialAlpha = animation.initialAlpha;
                animation.alpha = initialAlpha;
                animation.endAlpha = initialAlpha;
                animation.startAlpha = initialAlpha;
                animation.startRingAlpha = animation.ringAlpha;
                animation.targetRingAlpha = animation.maxRingAlpha;
                float f3 = animation.startLeft;
                animation.left = f3;
                animation.baseLeft = f3;
                animation.centerEndX = animation.centerX;
                float f4 = animation.startTop;
                animation.top = f4;
                animation.baseTop = f4;
                animation.centerEndY = animation.centerY;
                float startSize = animation.startSize;
                animation.size = startSize;
                animation.baseSize = startSize;
                animation.endSize = animation.sizeOffset;
                RectF bounds2 = animation.bounds;
                bounds2.set(f3, f4, f3 + startSize - 1, f4 + startSize - 1);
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
                // Uses the real time since the previous frame, so a late frame jumps further
                // instead of slowing the animation.
                int _delta = (int)(current - lastTime);
                lastTime = current;
                finished = animation.step(_delta);
                if (!finished) {
                    // The ticker stops by not reposting once step returns true.
                    view.postDelayed(this, view.frameDelay);
                }

                view.postInvalidate();
                break;
            default:
                long currentTime = System.currentTimeMillis();
                int deltaTime = (int)(currentTime - lastTime);
                lastTime = currentTime;
                // postInvalidate only queues a redraw, so the frame drawn still reflects the step
                // below.
                view.postInvalidate();
                finished = animation.step(deltaTime);
                if (finished) {
                    // Only this branch clears finished; variant 0 leaves it true.
                    animation.finished = false;
                } else {
                    view.postDelayed(this, view.frameDelay);
                }

                break;
        }
    }
}
