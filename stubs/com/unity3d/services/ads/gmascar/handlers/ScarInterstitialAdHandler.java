// Stands in for Unity Ads' com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler: told the outcome of an interstitial ad load.
package com.unity3d.services.ads.gmascar.handlers;

/** Receiver of an interstitial ad load's outcome. */
public class ScarInterstitialAdHandler {
}
