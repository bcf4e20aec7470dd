// Stand-in for the ironSource SDK's static legacy API (com.ironsource.mediationsdk.IronSource):
// it never has an interstitial ready and loading finds none.
package com.ironsource.mediationsdk;

import android.app.Activity;

/** Legacy ironSource entry points that MainActivity and InterstitialDelayTask call. */
public final class IronSource
{
    /** Nothing to resume. */
    public static void onResume(Activity activity)
    {
    }

    /** Nothing to pause. */
    public static void onPause(Activity activity)
    {
    }

    /** No interstitial is ever ready. */
    public static boolean isInterstitialReady()
    {
        return false;
    }

    /** There is no ad to load. */
    public static void loadInterstitial()
    {
    }

    /** There is no ad to show. */
    public static void showInterstitial()
    {
    }
}
