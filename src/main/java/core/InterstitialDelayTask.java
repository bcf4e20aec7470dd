/*
 * Timer task that ends the loading overlay's wait. It shows a ready interstitial or hides the
 * overlay.
 */
package core;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.ironsource.mediationsdk.IronSource;

import java.util.TimerTask;

/**
 * Runs when the loading overlay of scheduleInterstitial has waited long enough: on the UI thread it
 * shows the interstitial if one is ready and otherwise hides the overlay again.
 */
public final class InterstitialDelayTask extends TimerTask
{
    private final MainActivity activity;

    public InterstitialDelayTask(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // A TimerTask runs on the timer's own thread, so the ad and view calls are moved to the UI
        // thread.
        activity.runOnUiThread(() ->
        {
            if (IronSource.isInterstitialReady())
            {
                IronSource.showInterstitial();
            }
            else
            {
                activity.hideAdView();
            }
        });
    }
}
