/*
 * Starts the interstitial once LevelPlay reports that it has initialized, so the ad is never
 * created or loaded before the SDK is ready.
 */
package com.drarilia.fakecallpro.incomingcallsimulator;

import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

/**
 * LevelPlay init listener of MainActivity: once LevelPlay is ready, it creates the interstitial,
 * makes MainActivity its listener and loads it.
 */
public final class InterstitialInitListener implements LevelPlayInitListener
{
    private final MainActivity activity;

    public InterstitialInitListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onInitSuccess(LevelPlayConfiguration configuration)
    {
        LevelPlayInterstitialAd ad = new LevelPlayInterstitialAd("YOUR_LEVELPLAY_AD_UNIT_ID");
        // The listener and the activity's field are set before loadAd, so load callbacks reach
        // MainActivity and find the ad already stored.
        ad.setListener(activity);
        activity.mLevelPlayInterstitialAd = ad;
        ad.loadAd();
    }
}
