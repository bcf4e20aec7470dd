// Stands in for Unity Ads' com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler: told the outcome of a banner ad load.
package com.unity3d.services.ads.gmascar.handlers;

/** Receiver of a banner ad load's outcome. */
public class ScarBannerAdHandler {
}
