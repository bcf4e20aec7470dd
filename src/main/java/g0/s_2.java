package g0;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

/**
 * LevelPlay init listener of MainActivity. Kind 27 is the only kind the app creates: once LevelPlay
 * is ready, it creates the interstitial, makes MainActivity its listener and loads it.
 */
public final class s_2 implements LevelPlayInitListener
{
    private final MainActivity activity;

    public s_2(MainActivity activity, int kind)
    {
        this.activity = activity;
    }

    @Override
    public void onInitSuccess(LevelPlayConfiguration configuration)
    {
        LevelPlayInterstitialAd ad = new LevelPlayInterstitialAd("YOUR_LEVELPLAY_AD_UNIT_ID");
        ad.setListener(activity);
        activity.mLevelPlayInterstitialAd = ad;
        ad.loadAd();
    }
}
