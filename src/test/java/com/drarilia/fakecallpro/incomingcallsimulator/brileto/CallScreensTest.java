/*
 * Runs each incoming-call style's ringing and answered screens under Robolectric, started from the
 * intents MainActivity would use. The helpers at the top build a CallInfo per style, start a
 * screen from its bundle, advance the main looper clock and send raw touches. They also reach into
 * each style's CallingView through buttons() for the answer and decline hit rects and ripples. The
 * tests derive their release points from those ripples, so the thresholds follow the view's own
 * geometry. MediaPlayer, notifications, sensors, vibration and audio volumes are all Robolectric
 * shadows, queried after each step.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.brileto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.brileto.RippleAnimation;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;

import core.CallInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The ringing and answered call screens of every style, started as MainActivity starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallScreensTest
{
    /**
     * The name and phone are distinct, searchable strings, so the joined screen text can be
     * checked for both and for their order.
     */
    private static final String NAME = "Anna Smith";
    private static final String PHONE = "555 0101";

    /**
     * Set fresh in setUp before every test; the audio manager is the shared shadowed service, so
     * volumes set here carry into the screens.
     */
    private Application app;
    private AudioManager audio;
    private Uri tone;

    /**
     * Runs before each test, so every started screen sees a nonzero ring volume and a playable
     * ringtone.
     */
    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // A ringtone plays only with a ring volume above zero.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The file URI need not exist, because the media info provider below answers for every
        // source.
        tone = Uri.parse("file:///ring.ogg");
        // Every data source reports a 5000 ms duration with no preparation delay, so the ringtone
        // and voice players can prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * Builds the caller data for one style; the style index is narrowed to a byte, so only small
     * values like the 0 to 5 used here are meant.
     */
    private CallInfo info(int style)
    {
        CallInfo info = new CallInfo();
        info.callerName = NAME;
        info.callerPhone = PHONE;
        info.pageType = (byte) style;
        info.ringtoneUri = tone.toString();
        return info;
    }

    /**
     * The extras come from CallInfo.toBundle, the same form the screens unpack, so each screen
     * reads the caller exactly as it would when launched for real.
     */
    private static Intent intent(Class<?> screen, CallInfo info)
    {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(info.toBundle());
    }

    /**
     * setup() drives the activity through create, start and resume and makes it visible, so views
     * are laid out and the ringtone and timers have begun by the time it returns.
     */
    private static <T extends Activity> T start(Class<T> screen, CallInfo info)
    {
        return Robolectric.buildActivity(screen, intent(screen, info)).setup().get();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task posted for that span, which
     * drives the ring animations, call timer and ring timeout.
     */
    private static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends one event straight to the view at (x, y) in its own coordinates, bypassing the window.
     */
    private static void touch(View v, int action, float x, float y)
    {
        // Down time, event time and meta state are all 0; the views only read the action and
        // position here.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Recycling after dispatch returns the event to the pool, which is safe only because
        // dispatch is synchronous.
        e.recycle();
    }

    /** Presses the centre of a button and releases at (x, y). */
    private static void swipe(View v, Rect button, float x, float y)
    {
        touch(v, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** Release x at which the answer ripple answers: three quarters of the way out to its right. */
    private static int answerX(RippleAnimation r)
    {
        // With centerX 100, sizeOffset 80 and startSize 20 the ripple spans x 120 to 180, and this
        // gives 100 + 80 - 15 = 165; ceil keeps the release from falling short when the quarter is
        // fractional, and the tests show answerX - 1 does not answer.
        return (int) Math.ceil(r.centerX + r.sizeOffset - (r.sizeOffset - r.startSize) * 0.25f);
    }

    /** Release x at which the decline ripple declines: mirror of answerX on the left. */
    private static int declineX(RippleAnimation r)
    {
        // With the same numbers this gives 100 + 15 = 115; floor rounds toward the accepting side,
        // and the tests show declineX + 1 does not decline.
        return (int) Math.floor(r.centerX + (r.sizeOffset - r.startSize) * 0.25f);
    }

    /** Answer rect, answer ripple, decline rect and decline ripple of each style's calling view. */
    private static Object[] buttons(View v)
    {
        // Each style names its rects and ripples differently, so the four are read per class into
        // a fixed order: answer rect, answer ripple, decline rect, decline ripple.
        if (v instanceof com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView)
        {
            com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView c =
                    (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView) v;
            return new Object[]{c.answerTouchRect, c.answerSlider, c.declineTouchRect, c.declineSlider};
        }
        if (v instanceof com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView)
        {
            com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView c =
                    (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView) v;
            return new Object[]{c.answerTouchRect, c.answerSlider, c.declineTouchRect, c.declineSlider};
        }
        if (v instanceof com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView)
        {
            com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView c =
                    (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView) v;
            return new Object[]{c.acceptRect, c.answerButton, c.declineRect, c.declineButton};
        }
        // Any view that is not one of the first three classes is cast to this one, so a fifth view
        // class would fail here with ClassCastException.
        com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView c =
                (com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView) v;
        return new Object[]{c.answerRect, c.answerButton, c.declineRect, c.declineButton};
    }

    /**
     * Walks the view tree depth first in child order, collecting only TextViews that are shown,
     * which includes buttons' labels.
     */
    private static void texts(View v, List<String> out)
    {
        // isShown() requires the view and all its ancestors to be visible, so texts inside a
        // hidden group are skipped.
        if (v instanceof TextView && v.isShown())
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The visible texts of the screen, joined. */
    private static String shown(Activity a)
    {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        // Joining with "|" in tree order lets a test check that two texts sit next to each other,
        // as NAME + "|" + PHONE does.
        return String.join("|", out);
    }

    /**
     * Fails unless exactly one notification is posted, so tests cancel earlier ones before asking
     * again.
     */
    private Notification onlyNotification()
    {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Style 2 end to end: ringing, a drag to answer, the answered screen's timer, the cancelled
     * ring timeout and ending the call.
     */
    @Test
    public void ringingAnswerTimerAndEndCall()
    {
        CallingScreen ringing = start(CallingScreen.class, info(2));
        // setup() has already resumed the screen, and the ring volume of 5 from setUp lets the
        // ringtone start.
        assertTrue(ringing.ringtone.isPlaying());
        com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView view =
                (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView) ringing.findViewById(R.id.view_calling);
        assertTrue(shown(ringing).contains(NAME + "|" + PHONE));

        // The press alone runs the answer ripple to its finished state, before any release.
        touch(view, MotionEvent.ACTION_DOWN, view.answerTouchRect.centerX(), view.answerTouchRect.centerY());
        assertTrue(view.answerSlider.finished);
        // The release is at the answering x and one pixel below the ripple centre, a spot the
        // threshold test shows to be accepted.
        touch(view, MotionEvent.ACTION_UP, answerX(view.answerSlider), view.answerSlider.centerY + 1);

        // Answering starts AnsweringScreen through an intent recorded by the shadow rather than
        // launching it.
        Intent answer = shadowOf(ringing).getNextStartedActivity();
        assertEquals(AnsweringScreen.class.getName(), answer.getComponent().getClassName());
        assertTrue(ringing.isFinishing());

        // The answered screen is built from that recorded intent, so it sees the caller the
        // ringing screen passed on.
        AnsweringScreen call = Robolectric.buildActivity(AnsweringScreen.class, answer).setup().get();
        assertEquals(NAME, ((TextView) call.findViewById(R.id.name)).getText().toString());
        assertEquals("00:00", call.timerView.getText().toString());
        // The elapsed time is wall-clock time: a call started 63 s ago shows 01:03 on the next tick.
        call.startTime -= 63000;
        // A tick at least one second later recomputes the display from startTime, turning the 63 s
        // offset into 01:03.
        idle(1000);
        // Only the prefix is checked because the idled second may land the tick on 01:03 or 01:04.
        assertTrue(call.timerView.getText().toString().startsWith("01:0"));
        // The answered call no longer times out into a missed call.
        idle(app.getResources().getInteger(R.integer.max_call_ring_time));
        // No missed-call notification appears even after the full ring time, so answering stopped
        // the ring timeout.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // The first touchable of the answered view is taken as the end-call button and must be a
        // Button.
        List<View> buttons = call.getWindow().getDecorView().findViewById(R.id.view_answering).getTouchables();
        assertTrue(buttons.get(0) instanceof Button);
        // Clicking it ends the call and finishes the screen.
        buttons.get(0).performClick();
        assertTrue(call.isFinishing());
    }

    /**
     * Checks for every style index that both screens use the expected view classes and show the
     * caller, photo and animations.
     */
    @Test
    public void everyStyleOpensItsScreensAndBindsTheCaller() throws Exception
    {
        // A real 60 by 80 PNG is written to the app files directory, so callerPhotoUri names a
        // decodable file and each view must produce a bitmap from it.
        File file = new File(app.getFilesDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(230, 160, 40));
        try (FileOutputStream out = new FileOutputStream(file))
        {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String base = "com.drarilia.fakecallpro.incomingcallsimulator.brileto.";
        // Row i gives the package segments expected for style i's calling and answering views;
        // styles 0 and 2 share one class, and so do styles 4 and 5.
        String[][] looks = {{"samsungS5", "samsungS5"}, {"samsungS6", "samsungS6"}, {"samsungS5", "samsungS5"},
                {"android6", "android6"}, {"samsungS3", "samsungS3"}, {"samsungS3", "samsungS3"}};
        // The loop runs over the six rows, so style indices 0 to 5 are the ones covered.
        for (int style = 0; style < looks.length; style++)
        {
            CallInfo info = info(style);
            // The photo is set on the same CallInfo before both screens start, so both bind the
            // same file.
            info.callerPhotoUri = file.getPath();
            CallingScreen ringing = start(CallingScreen.class, info);
            View view = ringing.findViewById(R.id.view_calling);
            assertEquals(base + looks[style][0] + ".CallingView", view.getClass().getName());
            String texts = shown(ringing);
            assertTrue(texts, texts.contains(NAME) && texts.contains(PHONE));
            Object screen;
            Object drawnPhoto;
            int tick;
            if (view instanceof com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView)
            {
                com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView v =
                        (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView) view;
                screen = v.callingScreen;
                drawnPhoto = v.photo;
                tick = 0;
            }
            else if (view instanceof com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView)
            {
                com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView v =
                        (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView) view;
                screen = v.screen;
                drawnPhoto = v.avatarBitmap;
                // Three animation periods are idled, so a step counter starting at 0 should read
                // 3; the same holds for the next two branches with their own delays.
                idle(v.delay * 3L);
                tick = v.dotStateIndex;
            }
            else if (view instanceof com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView)
            {
                com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView v =
                        (com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView) view;
                screen = v.callingScreen;
                drawnPhoto = v.avatarBitmap;
                idle(v.startDelay * 3L);
                tick = v.dotFrame;
            }
            else
            {
                com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView v =
                        (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView) view;
                screen = v.callingScreen;
                drawnPhoto = v.photo;
                idle(v.fastDelay * 3L);
                // This view also turns its ring by one step per period, so three periods give a
                // rotation of 3.
                assertEquals(3, v.ringRotation);
                // dotCount starts at 1.
                tick = v.dotCount - 1;
            }
            // Each view keeps a reference to the screen that hosts it, checked to be the very
            // activity started here.
            assertSame(ringing, screen);
            assertNotNull(drawnPhoto);
            // The ring animations have moved on by three steps.
            assertEquals(view.getClass().getName(), view instanceof
                    com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView ? 0 : 3, tick);

            // The answered screen is started directly from the same caller data rather than
            // through the ringing screen.
            AnsweringScreen call = start(AnsweringScreen.class, info);
            View answering = call.findViewById(R.id.view_answering);
            assertEquals(base + looks[style][1] + ".AnsweringView", answering.getClass().getName());
            texts = shown(call);
            assertTrue(texts, texts.contains(NAME) && texts.contains(PHONE) && texts.contains("00:00"));
            // A positive width shows the timer was laid out, not merely attached.
            assertTrue(call.timerView.isShown() && call.timerView.getWidth() > 0);
        }
    }

    /**
     * Declining posts a missed-call notification without starting a screen, and an unanswered ring
     * ends the same way after the configured ring time.
     */
    @Test
    public void declineAndRingTimeoutPostTheMissedCall()
    {
        // Style 4; buttons() supplies its decline rect and ripple.
        CallingScreen ringing = start(CallingScreen.class, info(4));
        Object[] b = buttons(ringing.findViewById(R.id.view_calling));
        RippleAnimation decline = (RippleAnimation) b[3];
        // The release at exactly declineX and one pixel below the centre is on the accepting side
        // of the decline threshold.
        swipe(ringing.findViewById(R.id.view_calling), (Rect) b[2], declineX(decline), decline.centerY + 1);
        assertTrue(ringing.isFinishing());
        // Declining finishes the screen without opening AnsweringScreen.
        assertNull(shadowOf(ringing).getNextStartedActivity());

        Notification n = onlyNotification();
        assertEquals("Missed call", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text puts the caller's name first and the phone in parentheses, for example "Call
        // from Anna Smith (555 0101)".
        assertEquals("Call from " + NAME + " (" + PHONE + ")", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The content intent, once unwrapped from its PendingIntent, views the call log by its
        // content type.
        Intent log = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, log.getAction());
        assertEquals(CallLog.Calls.CONTENT_TYPE, log.getType());
        ((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).cancelAll();

        // Unanswered, the ringing ends after max_call_ring_time with the same notification.
        ringing = start(CallingScreen.class, info(1));
        // The timeout is read from the same resource the screen uses, so the test follows it if
        // the value changes.
        int ringTime = app.getResources().getInteger(R.integer.max_call_ring_time);
        // 100 ms before the timeout the screen must still be ringing.
        idle(ringTime - 100);
        assertFalse(ringing.isFinishing());
        // 200 ms more passes the timeout by 100 ms, so the screen must now have finished.
        idle(200);
        assertTrue(ringing.isFinishing());
        assertEquals("Missed call", onlyNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * For styles 2, 1, 3 and 4, one of each view class, only a release past the ripple threshold
     * answers or declines.
     */
    @Test
    public void releaseMustReachTheRippleThreshold()
    {
        // A fresh screen per style is needed because a successful answer finishes the one before.
        for (int style : new int[]{2, 1, 3, 4})
        {
            CallingScreen ringing = start(CallingScreen.class, info(style));
            View view = ringing.findViewById(R.id.view_calling);
            Object[] b = buttons(view);
            Rect answerRect = (Rect) b[0];
            RippleAnimation answer = (RippleAnimation) b[1];
            Rect declineRect = (Rect) b[2];
            RippleAnimation decline = (RippleAnimation) b[3];
            String at = "style " + style;

            // One pixel short of the answering x must not answer.
            swipe(view, answerRect, answerX(answer) - 1, answer.centerY + 1);
            // At the answering x but one pixel above the ripple centre must not answer either.
            swipe(view, answerRect, answerX(answer), answer.centerY - 1);
            // One pixel below the bottom of the ripple (centerY + sizeOffset) is out of range as
            // well.
            swipe(view, answerRect, answerX(answer), answer.centerY + answer.sizeOffset + 1);
            // One pixel right of the decline threshold must not decline.
            swipe(view, declineRect, declineX(decline) + 1, decline.centerY + 1);
            // A press outside both buttons: the release does nothing.
            touch(view, MotionEvent.ACTION_DOWN, 1, 1);
            touch(view, MotionEvent.ACTION_UP, answerX(answer), answer.centerY + 1);
            // None of the five releases may start a screen or finish the ringing one.
            assertNull(at, shadowOf(ringing).getNextStartedActivity());
            assertFalse(at, ringing.isFinishing());

            // The bottom edge itself, centerY + sizeOffset, is still accepted, so the vertical
            // range includes it.
            swipe(view, answerRect, answerX(answer), answer.centerY + answer.sizeOffset);
            assertEquals(at, AnsweringScreen.class.getName(),
                    shadowOf(ringing).getNextStartedActivity().getComponent().getClassName());

            // The answer above finished this screen, so a new one is started to try declining.
            ringing = start(CallingScreen.class, info(style));
            view = ringing.findViewById(R.id.view_calling);
            b = buttons(view);
            decline = (RippleAnimation) b[3];
            swipe(view, (Rect) b[2], declineX(decline), decline.centerY);
            assertTrue(at, ringing.isFinishing());
            assertNull(at, shadowOf(ringing).getNextStartedActivity());
        }
    }

    /**
     * For styles 3 and 4 each icon is drawn into its own button's rect, and a ripple's alpha fades
     * linearly from its colour's alpha.
     */
    @Test
    public void eachButtonShowsItsOwnIconAndItsRippleFadesFromTheColourAlpha()
    {
        for (int style : new int[]{3, 4})
        {
            View view = start(CallingScreen.class, info(style)).findViewById(R.id.view_calling);
            Map<Rect, Bitmap> drawn = new HashMap<>();
            // The view draws into a Canvas whose drawBitmap is overridden to record where each
            // bitmap went instead of painting it.
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888))
            {
                @Override
                public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint)
                {
                    // The rect is copied because the view may reuse its destination rect; Rect
                    // compares by coordinates, so the map can be queried with the button rects.
                    drawn.put(new Rect(dst), bitmap);
                }
            });
            Object[] b = buttons(view);
            Bitmap[] icons = view instanceof com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView
                    ? new Bitmap[]{((com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView) view).answerIcon,
                            ((com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView) view).declineIcon}
                    : new Bitmap[]{((com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView) view).answerIconBitmap,
                            ((com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView) view).declineIconBitmap};
            // assertSame requires the very icon bitmap held by the view, not an equal copy.
            assertSame("style " + style, icons[0], drawn.get(b[0]));
            assertSame("style " + style, icons[1], drawn.get(b[2]));
        }

        // An opaque colour starts at full alpha: halfway through the fade it is at half.
        CallingScreen ringing = start(CallingScreen.class, info(3));
        // A standalone ripple with an opaque colour is stepped by hand, independent of the view's
        // own animation.
        RippleAnimation ripple = new RippleAnimation((com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView)
                ringing.findViewById(R.id.view_calling), Color.GREEN, 100, 100);
        ripple.duration = 100;
        ripple.step(50);
        // Green has alpha 255; halfway through a 100 ms fade that is 127.5, and the expected 128
        // shows it is rounded up.
        assertEquals(128, ripple.alpha);
    }

    /**
     * Ringtone and vibration follow the ringing screen's pause and resume, and a voice on the
     * answered screen lowers music volume and restores it when the call ends.
     */
    @Test
    public void ringtoneVibrationAndVoiceFollowTheScreens()
    {
        // A controller is kept so the test can drive pause and resume on the same screen.
        ActivityController<CallingScreen> controller =
                Robolectric.buildActivity(CallingScreen.class, intent(CallingScreen.class, info(3))).setup();
        CallingScreen ringing = controller.get();
        assertTrue(ringing.ringtone.isPlaying());
        assertTrue(shadowOf(ringing.vibrator).isVibrating());
        // Entry 1 of an Android vibration pattern is the first on period, which matches the
        // configured one.
        assertEquals(app.getResources().getInteger(R.integer.ringtone_vibrator_on_period),
                shadowOf(ringing.vibrator).getPattern()[1]);
        // Pausing stops both the ringtone and vibration; resuming starts both again.
        controller.pause();
        assertFalse(ringing.ringtone.isPlaying());
        assertFalse(shadowOf(ringing.vibrator).isVibrating());
        controller.resume();
        assertTrue(ringing.ringtone.isPlaying());
        assertTrue(shadowOf(ringing.vibrator).isVibrating());
        // The final pause silences this screen before the next one starts.
        controller.pause();

        // Vibration is off in this info, so only the ringtone starts.
        CallInfo quiet = info(3);
        quiet.vibration = false;
        ringing = start(CallingScreen.class, quiet);
        assertTrue(ringing.ringtone.isPlaying());
        assertFalse(shadowOf(ringing.vibrator).isVibrating());

        // Voice type 1 with a voice URI makes the answered screen play that recording through
        // ringbackPlayer.
        Uri voice = Uri.parse("file:///voice.3gp");
        CallInfo withVoice = info(3);
        withVoice.voiceType = 1;
        withVoice.setVoice(voice.toString());
        // Music volume is set beforehand so its later restoration can be checked against a known
        // value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        AnsweringScreen call = start(AnsweringScreen.class, withVoice);
        assertTrue(call.ringbackPlayer.isPlaying());
        // While the voice plays, music volume is a quarter of the stream maximum, by integer
        // division.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Ending the call releases the player, restores the music volume of 8 and finishes the
        // screen.
        call.onEndCall(null);
        assertNull(call.ringbackPlayer);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(call.isFinishing());
    }

    /**
     * On the answered screen a near proximity reading replaces the call view and a far one brings
     * it back, with the timer still running.
     */
    @Test
    public void proximityNearShowsTheHintAndFarTheCall()
    {
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        // The sensor is added before the screen starts, so the screen finds it and registers as a
        // listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        AnsweringScreen call = start(AnsweringScreen.class, info(1));
        ShadowSensorManager shadow = shadowOf(sensors);
        // The screen itself is the sensor listener.
        assertTrue(shadow.hasListener(call));

        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // A reading of 0 counts as near: the answering view leaves the layout and proximityNear is
        // set.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        assertNull(call.findViewById(R.id.view_answering));
        assertTrue(call.proximityNear);

        // A reading of 5 counts as far and restores the answering view with the caller's name.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5}).build());
        assertNotNull(call.findViewById(R.id.view_answering));
        assertTrue(shown(call).contains(NAME));
        // Shifting startTime back 63 s and idling a tick shows the timer still updates after the
        // view comes back.
        call.startTime -= 63000;
        idle(1000);
        assertTrue(call.timerView.getText().toString().startsWith("01:0"));
    }

    /**
     * Returning to MainActivity from the overlay settings rechecks the overlay grant instead of
     * trusting the result code.
     */
    @Test
    public void overlayGrantIsCheckedAgainAfterReturningFromSettings()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(false);
        // Both calls pass RESULT_CANCELED, so the differing outcomes come only from the overlay
        // grant read at that moment.
        main.onActivityResult(552, Activity.RESULT_CANCELED, null);
        idle(500);
        // After 500 ms a dialog titled permission_needed has appeared, since the grant is still
        // missing.
        assertEquals(main.getString(R.string.permission_needed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // With the grant in place the same result moves the flow on, and the stored permission
        // mode becomes 6.
        ShadowSettings.setCanDrawOverlays(true);
        main.onActivityResult(552, Activity.RESULT_CANCELED, null);
        idle(500);
        // The call flow goes on with the notification permission step.
        assertEquals(6, app.getSharedPreferences("FakeCallPro.sharedName2", 0).getInt("FakeCallPro.lastPermissionMode", 0));
    }
}
