// Stand-in for the house-ad client's event reporter (ads.AdEventTask): there is no server to tell.
package ads;

import android.app.Activity;

/** Reports an ad event; the stand-in sends nothing. */
public final class AdEventTask
{
    public AdEventTask(Activity activity, AdManager manager)
    {
    }

    public void execute(String url)
    {
    }
}
