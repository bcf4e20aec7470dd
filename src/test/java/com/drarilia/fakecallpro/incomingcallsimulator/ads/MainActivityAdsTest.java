/*
 * Tests MainActivity's interstitial ad flow. Once the main looper has run setup, an interstitial
 * object exists, and a load that comes back empty hands loading over to mobiAdManager.
 * scheduleInterstitial shows the loading overlay and keeps a Timer in interstitialTimer;
 * InterstitialDelayTask hides the overlay again. A recently displayed ad makes scheduling a no-op,
 * and onStop cancels the timer and clears the field.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import ads.AdManager;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.unity3d.mediation.LevelPlayAdInfo;

import core.InterstitialDelayTask;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** MainActivity's ad flow against the ad stand-ins, which never have an ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityAdsTest
{
    /** LevelPlay init creates and loads the interstitial; its no-fill answer falls back to the own ad manager. */
    @Test
    public void initLoadsInterstitialAndNoFillFallsBack()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup work posted to the main looper has to run before the interstitial exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.mLevelPlayInterstitialAd);

        // A one-element array, because the anonymous subclass can only capture effectively final
        // locals.
        int[] ownLoads = {0};
        activity.mobiAdManager = new AdManager(activity)
        {
            @Override
            public void loadAd()
            {
                ownLoads[0]++;
            }
        };
        // The fallback is checked in adState 1: one failed load must call loadAd exactly once.
        activity.mobiAdManager.adState = 1;
        activity.mLevelPlayInterstitialAd.loadAd();
        // The load's answer arrives through the main looper, so idling delivers it before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ownLoads[0]);
    }

    /** The overlay shows with a pending delay task, which hides it again; a recent ad blocks it; onStop cancels the task. */
    @Test
    public void overlayIsThrottledHiddenAndCancelled() throws Exception
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View overlay = activity.findViewById(R.id.ad_loading);

        activity.scheduleInterstitial();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(activity.interstitialTimer);
        // The delay task runs on its own thread and is joined, rather than waiting on the timer;
        // its UI change is posted to the main looper, so the looper is idled before the check.
        Thread timerThread = new Thread(new InterstitialDelayTask(activity));
        timerThread.start();
        timerThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());

        // After a displayed ad, scheduleInterstitial leaves the overlay hidden and keeps the same
        // timer object.
        activity.onAdDisplayed(new LevelPlayAdInfo());
        Timer pending = activity.interstitialTimer;
        activity.scheduleInterstitial();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(pending, activity.interstitialTimer);

        // Stopping clears interstitialTimer and cancels the timer, and a cancelled java.util.Timer
        // throws IllegalStateException on any later schedule.
        controller.pause().stop();
        assertNull(activity.interstitialTimer);
        assertThrows(IllegalStateException.class, () -> pending.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
            }
        }, 1));
    }
}
