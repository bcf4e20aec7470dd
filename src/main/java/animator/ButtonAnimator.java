/*
 * Animates one button ripple by writing into a RippleAnimation. reset primes the state for a press
 * or a release. Each posted run then passes the ripple the wall-clock milliseconds since the last
 * frame, requests a redraw and reposts itself while step returns false. Call reset before posting,
 * because lastFrameTime and the state's start values come from it.
 */
package animator;

import android.view.View;

import app.brileto.RippleAnimation;

/**
 * Press (mode 0) or release (any other mode) ripple of a button on the android6 calling view
 * (and, as animators.RingAnimator, the samsungS6 one). Each run advances the ripple by the
 * wall-clock time since the previous run and reposts itself every FRAME_DELAY ms until the
 * ripple reports its end.
 */
public class ButtonAnimator implements Runnable
{
    public static final int FRAME_DELAY = 16;

    public final View view;
    public final RippleAnimation state;
    public final int mode;
    public long lastFrameTime;

    public ButtonAnimator(View view, RippleAnimation state, int mode)
    {
        this.view = view;
        this.state = state;
        this.mode = mode;
    }

    /**
     * Restarts the ripple from its beginning; called before each post.
     */
    public void reset()
    {
        RippleAnimation s = state;
        // Taking the time here makes the first run's delta the wait between reset and that run,
        // not the time since an earlier animation ended.
        lastFrameTime = System.currentTimeMillis();
        s.elapsed = 0;
        // The ring alpha is not reset, so in either mode the ring fade starts from whatever ring
        // alpha the state holds now.
        s.startRingAlpha = s.ringAlpha;
        if (mode == 0)
        {
            // Grows from the button square toward the end square at the button's alpha.
            s.duration = s.showDuration;
            s.alpha = s.initialAlpha;
            s.startAlpha = s.initialAlpha;
            s.endAlpha = s.initialAlpha;
            s.targetRingAlpha = s.maxRingAlpha;
            s.left = s.baseLeft = s.startLeft;
            s.top = s.baseTop = s.startTop;
            s.size = s.baseSize = s.startSize;
            s.centerEndX = s.centerX;
            s.centerEndY = s.centerY;
            s.endSize = s.sizeOffset;
        }
        else
        {
            // Fades out where it is, so a release can come partway through a press.
            s.duration = s.hideDuration;
            s.startAlpha = s.alpha;
            s.endAlpha = 0;
            s.targetRingAlpha = 255;
            // Base and end both take the current square, so a release starts and ends at the same
            // position and size.
            s.baseLeft = s.centerEndX = s.left;
            s.baseTop = s.centerEndY = s.top;
            s.baseSize = s.endSize = s.size;
        }
        // Bounds are inclusive pixels: left 100 and size 40 give 100 to 139, hence the minus one.
        s.bounds.set(s.left, s.top, s.left + s.size - 1.0f, s.top + s.size - 1.0f);
        s.paint.setAlpha(s.alpha);
        s.overlayPaint.setAlpha(s.ringAlpha);
        // The S5 calling view draws a ripple's oval only while finished is true, so reset makes
        // the ripple visible in either mode.
        s.finished = true;
    }

    @Override
    public void run()
    {
        long now = System.currentTimeMillis();
        // A late frame advances the ripple by the real gap, say 33 ms instead of 16, so the
        // ripple's clock follows wall time rather than frame count.
        int delta = (int) (now - lastFrameTime);
        lastFrameTime = now;
        if (!state.step(delta))
            view.postDelayed(this, FRAME_DELAY);
        else if (mode != 0)
            // A finished release hides the ripple; a finished press stays shown.
            state.finished = false;
        // The redraw is posted on the last frame too, so the final state, or a release ripple just
        // hidden, reaches the screen.
        view.postInvalidate();
    }
}
