/*
 * Tests the interstitial ad activity from intent to result. adIntent writes a real PNG into a
 * temporary folder and passes its file URI together with a package name. The activity then shows
 * that image, and leaving by back or by a tap finishes it with a result intent. The first test
 * feeds that result back into MainActivity to check that it records the impression. The last test
 * covers intents that lack the image, which make the activity finish during setup.
 */
package com.drarilia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.drarilia.ads.interstitial.InterstitialActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The house-ad screen: shows the given image and answers tap, back and missing extras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InterstitialActivityTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The ad intent as the ad client sends it; the image address travels under the key the activity reads. */
    private Intent adIntent(Activity from) throws Exception
    {
        // The image is 40 by 20, so a bitmap width of 40 ties the shown drawable to this file.
        File png = folder.newFile("ad.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        return new Intent(from, InterstitialActivity.class).putExtra("extra_gpPackage", "com.example.game")
                .putExtra("", Uri.fromFile(png).toString());
    }

    /** Opened for request 48484, it shows the image fit-centred; back returns 1, which MainActivity counts. */
    @Test
    public void showsImageAndBackCountsImpression() throws Exception
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting through MainActivity lets its shadow capture the exact intent, so the result
        // can later be delivered back to main for this same request.
        main.startActivityForResult(adIntent(main), 48484);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The activity is built from the captured intent, so it sees exactly the extras main sent.
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, started).setup().get();

        ImageView image = ad.findViewById(2131230885);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertFalse(ad.isFinishing());

        ad.onBackPressed();
        ShadowActivity result = shadowOf(ad);
        assertTrue(ad.isFinishing());
        // Back answers 1 and returns the package from extra_gpPackage under a different key,
        // extra_adPackageName.
        assertEquals(1, result.getResultIntent().getIntExtra("extra_backResult", 0));
        assertEquals("com.example.game", result.getResultIntent().getStringExtra("extra_adPackageName"));

        // The result code and intent go to main as if the ad screen had returned, which leaves
        // impressionCount at 1 and adDisplayed true.
        shadowOf(main).receiveResult(started, result.getResultCode(), result.getResultIntent());
        assertEquals(1, main.mobiAdManager.impressionCount);
        assertTrue(main.adDisplayed);
    }

    /** A tap on the image returns RESULT_OK as extra_backResult. */
    @Test
    public void tapReturnsResultOk() throws Exception
    {
        Activity from = Robolectric.buildActivity(Activity.class).get();
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, adIntent(from)).setup().get();
        ad.findViewById(2131230885).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
        assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultIntent().getIntExtra("extra_backResult", 0));
    }

    /** Without extras, or with the package but no image, the screen finishes at once with 0. */
    @Test
    public void finishesWithoutExtras()
    {
        Activity from = Robolectric.buildActivity(Activity.class).get();
        // One intent with no extras and one with only the package; both must finish during setup.
        Intent[] intents = {new Intent(from, InterstitialActivity.class),
                new Intent(from, InterstitialActivity.class).putExtra("extra_gpPackage", "com.example.game")};
        for (Intent intent : intents)
        {
            InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
            assertTrue(ad.isFinishing());
            // The default of -1 tells a missing extra apart from the 0 the activity must put
            // there.
            assertEquals(0, shadowOf(ad).getResultIntent().getIntExtra("extra_backResult", -1));
        }
    }
}
