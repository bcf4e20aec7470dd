/*
 * Runnable that MainActivity posts with a fixed kind. On run it either falls back to the house ad,
 * or closes the loading overlay and starts the call.
 */
package core;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;

/**
 * Work MainActivity posts to its UI thread. Kind 0 answers a failed LevelPlay load by falling back
 * to the own ad manager; kind 1 continues the call flow after the exact-alarm settings screen.
 */
public final class DelayedRunnable implements Runnable
{
    private final MainActivity activity;
    private final int kind;

    public DelayedRunnable(MainActivity activity, int kind)
    {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run()
    {
        // Any kind other than 0 takes the settings-return path.
        if (kind == 0)
        {
            activity.loadHouseAd();
        }
        else
        {
            // The loading overlay covered the return from the settings: take it away and start the call.
            activity.hideAdView();
            activity.startCall();
        }
    }
}
