/*
 * Advances the samsungS6 ringing indicators in a loop that never stops itself. Each run rotates
 * three indices, requests a redraw and reposts; only removing the callback from the view ends the
 * loop.
 */
package app.brileto;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView;

/**
 * Ring animation ticker of the samsungS6 calling view: each run moves the dot and swipe-icon states
 * on by step (within 0..4), redraws and reposts itself after the view's delay.
 */
public final class DelayedAction implements Runnable
{
    public final CallingView view;
    public final int step;

    public DelayedAction(CallingView view, int step)
    {
        this.view = view;
        this.step = step;
    }

    @Override
    public void run()
    {
        // The indices change under the view's lock, so code reading them under that lock sees all
        // three move together.
        synchronized (view.lock)
        {
            // Modulo 5 keeps each non-negative index in 0..4: index 3 with step 4 becomes 7 % 5 =
            // 2.
            view.dotStateIndex = (view.dotStateIndex + step) % 5;
            view.leftStateIndex = (view.leftStateIndex + step) % 5;
            view.rightStateIndex = (view.rightStateIndex + step) % 5;
        }
        view.postInvalidate();
        view.postDelayed(this, view.delay);
    }
}
