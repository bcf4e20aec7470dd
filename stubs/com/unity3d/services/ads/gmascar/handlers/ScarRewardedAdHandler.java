// Stands in for Unity Ads' com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler: told the outcome of a rewarded ad load.
package com.unity3d.services.ads.gmascar.handlers;

/** Receiver of a rewarded ad load's outcome. */
public class ScarRewardedAdHandler {
}
