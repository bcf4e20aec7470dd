// Stand-in for the house-ad client's manager (ads.AdManager, also named adcore.AdManager): it never
// has an ad, so loading finds none and there is nothing pending to show.
package ads;

import android.app.Activity;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;

/** Ad manager state that MainActivity and InterstitialActivity use. */
public class AdManager
{
    /** The manager InterstitialActivity keeps. */
    public static AdManager instance;

    public MainActivity host;
    public Activity activity;
    public String appKey;
    public boolean visible;
    public boolean pendingShow;
    public int adState;
    public Object activeAd;
    public int impressionCount;

    public AdManager(Activity activity)
    {
        this(activity, null);
    }

    public AdManager(Activity activity, String appKey)
    {
        this.activity = activity;
        this.appKey = appKey;
    }

    /** No ad is ever pending. */
    public void showPendingAd()
    {
    }

    /** There is no ad to load. */
    public void loadAd()
    {
    }

    public void setImpressionCount(int count)
    {
        impressionCount = count;
    }

    /** There is no ad server, so an event has no address. */
    public static String buildUrl(String event, String packageName, String adPackageName, String appKey)
    {
        return "";
    }
}
