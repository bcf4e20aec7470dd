// Stands in for Unity Ads' com.unity3d.services.banners.BannerView: the view a banner ad is shown in.
package com.unity3d.services.banners;

import android.content.Context;
import android.widget.RelativeLayout;

/** Banner ad view. */
public class BannerView extends RelativeLayout {
    public BannerView(Context context) {
        super(context);
    }
}
