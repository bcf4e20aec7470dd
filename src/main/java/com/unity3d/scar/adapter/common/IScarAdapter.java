/*
 * Declares how the ads layer requests interstitial, rewarded and banner ads, each described by an
 * AdRequestInfo and loaded with a Context.
 */
package com.unity3d.scar.adapter.common;

import ads.AdRequestInfo;

import android.content.Context;

import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;
import com.unity3d.services.banners.BannerView;

/**
 * Load entry points for interstitial, rewarded and banner ads. Each one receives the handler that
 * is notified of the result.
 */
public interface IScarAdapter {
   void loadInterstitialAd(Context context, AdRequestInfo adRequest, ScarInterstitialAdHandler interstitialAd);

   void loadRewardedAd(Context context, AdRequestInfo adRequest, ScarRewardedAdHandler rewardedAd);

   /**
    * The banner call also receives the BannerView that hosts the ad and the width and height the
    * banner is requested at.
    */
   void loadBannerAd(Context context, BannerView bannerView, AdRequestInfo adRequest, int width, int height, ScarBannerAdHandler bannerAd);
}
