/*
 * Drives the timers of the main and call screens. Kinds 1, 4 and 6 repost themselves; kinds 0 and
 * 2 run once. The kind fixes which class target must be, and a mismatch fails with a
 * ClassCastException in run, or in the constructor for kind 1. Frame counters are changed under
 * the view's lock, because the views read them while drawing.
 */
package core;

import android.provider.Settings;
import android.view.View;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.AnsweringScreen;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;

/**
 * One runnable for the timed work of the main and call screens; kind selects what target is and
 * what a run does: 0 re-checks the overlay grant on MainActivity, 1 ticks the elapsed time of
 * AnsweringScreen, 2 times out the ringing of CallingScreen, 4 and 6 advance the ring animations of
 * the android6 and samsungS3 calling views.
 */
public final class ClockTask implements Runnable
{
    public final Object target;
    public final int kind;
    /** The timer view a kind 1 tick belongs to; the tick stops once the screen shows another one. */
    public final View timerView;

    public ClockTask(Object target, int kind)
    {
        this.target = target;
        this.kind = kind;
        // Captured once, so a tick chain started for one timer view ends when the screen swaps
        // that view out.
        this.timerView = kind == 1 ? ((AnsweringScreen) target).timerView : null;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 0:
            {
                MainActivity activity = (MainActivity) target;
                // Without the overlay grant the dialog asks again, unless the activity is closing;
                // with the grant the call flow goes on.
                if (!Settings.canDrawOverlays(activity))
                {
                    // 4 is MainActivity's DIALOG_DRAW_OVER_OTHER_APP_PERMISSION.
                    if (!activity.isFinishing())
                        activity.showDialog(4);
                }
                else
                {
                    activity.startCallFlow();
                }
                break;
            }
            case 1:
            {
                AnsweringScreen screen = (AnsweringScreen) target;
                // A different timer view means a newer chain owns the display, so returning
                // without reposting ends this chain.
                if (screen.timerView != timerView)
                    break;
                screen.timerView.setText(screen.formatElapsedTime());
                // Reposting every 1000 ms makes the chain tick once a second until the view check
                // above fails.
                timerView.postDelayed(this, 1000L);
                break;
            }
            case 2:
                ((CallingScreen) target).showMissedCallNotification();
                break;
            case 4:
            {
                com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView view =
                        (com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView) target;
                // All three counters index five-row tables.
                synchronized (view.lock)
                {
                    // Each counter wraps so it stays a valid row: 4 becomes 0.
                    view.dotFrame = (view.dotFrame + 1) % 5;
                    view.leftFrame = (view.leftFrame + 1) % 5;
                    view.rightFrame = (view.rightFrame + 1) % 5;
                }
                // The view redraws with the new frames, then this task reposts itself at the
                // view's startDelay so the animation keeps going.
                view.postInvalidate();
                view.postDelayed(this, view.startDelay);
                break;
            }
            case 6:
            {
                com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView view =
                        (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView) target;
                // dotCount runs 0..4, the rotations 0..3.
                synchronized (view.lock)
                {
                    view.dotCount = (view.dotCount + 1) % 5;
                    view.ringRotation = (view.ringRotation + 1) % 4;
                    view.dotsRotation = (view.dotsRotation + 1) % 4;
                }
                view.postInvalidate();
                // Unlike kind 4, this reposts at the view's fastDelay.
                view.postDelayed(this, view.fastDelay);
                break;
            }
        }
    }
}
