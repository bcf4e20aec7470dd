/*
 * Describes errors from the GMA ad path as WebViewAdsError values under the domain GMA, with a
 * factory for trying to show an ad that never loaded.
 */
package com.unity3d.scar.adapter.common;

import ads.AdRequestInfo;

public final class GMAAdsError extends WebViewAdsError {
   /**
    * Builds the not-loaded error. The args hold the placement id, request id and message, in that
    * order.
    */
   public static GMAAdsError adNotLoadedError(AdRequestInfo adRequest) {
      // For placement id p1 the message reads: Cannot show ad that is not loaded for placement p1.
      String message = "Cannot show ad that is not loaded for placement " + adRequest.placementId;
      return new GMAAdsError(GMAEvent.AD_NOT_LOADED_ERROR, message, new Object[]{adRequest.placementId, adRequest.requestId, message});
   }

   public GMAAdsError(Enum code, String message, Object[] args) {
      super(code, message, args);
   }

   @Override
   public final String getDomain() {
      return "GMA";
   }
}
