// Stand-in for the LevelPlay SDK interstitial ad (com.unity3d.mediation.interstitial.LevelPlayInterstitialAd):
// every load fails with no fill, answered on the main thread.
package com.unity3d.mediation.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdError;

/** One interstitial placement. */
public final class LevelPlayInterstitialAd
{
    private LevelPlayInterstitialAdListener listener;

    public LevelPlayInterstitialAd(String adUnitId)
    {
    }

    public void setListener(LevelPlayInterstitialAdListener listener)
    {
        this.listener = listener;
    }

    /** There is never an ad: the listener hears onAdLoadFailed. */
    public void loadAd()
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(new LevelPlayAdError()));
    }
}
