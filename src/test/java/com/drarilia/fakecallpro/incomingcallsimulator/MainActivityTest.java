/*
 * Drives MainActivity as a user would and checks the settings it keeps in shared preferences.
 * storeSettings writes a non-first-run CallInfo and a run counter before the activity opens, so
 * each test starts from a known state. Dialogs are found through ShadowDialog and pressed through
 * press, which idles the main looper so the click listener has run. Contact, ringtone and
 * permission flows are answered with receiveResult or onRequestPermissionsResult, and
 * ContactsProvider serves the contact queries. Timed calls, the rate and other-apps prompts, and
 * each DialogClickListener kind are checked through started intents, toasts and the stored fields.
 */
package com.drarilia.fakecallpro.incomingcallsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;
import com.drarilia.fakecallpro.incomingcallsimulator.service.BackgroundService;

import core.CallInfo;
import core.DialogClickListener;
import drawable.RoundCornerDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The jobs of the main screen, each run from MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest
{
    /**
     * Reset per test in setUp; used for preferences, permission grants and started services.
     */
    private Application app;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences prefs(String name)
    {
        // Mode 0 is MODE_PRIVATE; the tests use two files, one for the CallInfo fields and one for
        // counters such as the run count and the last permission mode.
        return app.getSharedPreferences(name, 0);
    }

    /** Stored settings of a user past the first run, and the runs so far. */
    private void storeSettings(String name, String phone, int runs)
    {
        // firstTime false keeps the first-run info dialog away, and a null name or phone leaves
        // that field empty on screen.
        CallInfo info = new CallInfo();
        info.firstTime = false;
        info.callerName = name;
        info.callerPhone = phone;
        info.saveTo(prefs("FakeCallPro.sharedName").edit());
        // commit writes at once, so the activity built next reads this run count.
        prefs("FakeCallPro.sharedName2").edit().putInt("FakeCallPro.appRunCounter", runs).commit();
    }

    private static String text(MainActivity a, int id)
    {
        return ((Button) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestDialog()
    {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so tests can assert that nothing is showing after a
        // launch.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Presses a dialog button; the dialog delivers the press through the main looper. */
    private static void press(AlertDialog dialog, int which)
    {
        dialog.getButton(which).performClick();
        // The click is delivered through the main looper, so without this idle the listener would
        // not have run when the assertions follow.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void callInfoDefaultsAndRoundTrips()
    {
        CallInfo info = new CallInfo();
        assertEquals(0, info.triggerType);
        assertEquals(10000, info.triggerTime);
        assertEquals(1, info.timeOption);
        assertEquals(2, info.pageType);
        assertEquals(3, info.photoSource);
        assertEquals(0, info.voiceType);
        assertTrue(info.vibration);
        assertTrue(info.firstTime);
        assertFalse(info.rated);
        assertEquals(-1, info.ratedLastTime);
        // With no photo or voice set, both loaders return null rather than failing.
        assertNull(info.loadPhoto(app.getContentResolver(), 100));
        assertNull(info.createPlayer(app, app.getContentResolver()));

        info.triggerType = 2;
        info.triggerTime = 45000;
        info.triggerDate = 1234567L;
        info.timeOption = 4;
        info.pageType = 5;
        info.voiceType = 1;
        info.callerName = "Ann";
        info.callerPhone = "555";
        info.setPhoto("/none/p.jpg", "/none/p.jpg");
        info.setVoice("file:///v.3gp");
        info.ringtoneUri = "content://r/2";
        info.vibration = false;
        info.rated = true;
        CallInfo copy = new CallInfo();
        // Comparing the two bundles' toString checks every field of the round trip in one
        // assertion.
        copy.readFrom(info.toBundle());
        assertEquals(info.toBundle().toString(), copy.toBundle().toString());

        // The prefs keep what MainActivity reads back in onCreate.
        info.firstTime = false;
        info.saveTo(prefs("FakeCallPro.sharedName").edit());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, a.callSettings.triggerType);
        assertEquals(1234567L, a.callSettings.triggerDate);
        assertEquals(5, a.callSettings.pageType);
        assertEquals("content://r/2", a.callSettings.ringtoneUri);
        assertFalse(a.callSettings.vibration);
        assertTrue(a.callSettings.rated);
        assertEquals("Ann", a.nameEdit.getText().toString());
        assertEquals("Vibration: off", text(a, R.id.call_button4));
        assertTrue(text(a, R.id.call_button1).endsWith("Mobile"));
    }

    @Test
    public void firstRunShowsInfoOnceAndFieldsAreSavedOnPause()
    {
        // The controller is kept so the activity can be paused, stopped and destroyed later, which
        // is when the fields are saved.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertEquals("Call: now", text(a, R.id.call_button0));
        AlertDialog info = latestDialog();
        assertNotNull(info);
        // Only the first run shows this info dialog; the positive button dismisses it.
        press(info, DialogInterface.BUTTON_POSITIVE);

        // Each field is focused before its text is set, as a user typing would do.
        a.nameEdit.requestFocus();
        a.nameEdit.setText("Bob");
        a.phoneEdit.requestFocus();
        a.phoneEdit.setText("+1 555 0100");
        // The vibration toggle is also saved; the reopened activity reads false.
        a.findViewById(R.id.call_button4).performClick();
        c.pause().stop().destroy();
        assertEquals("+1 555 0100", prefs("FakeCallPro.sharedName").getString("FakeCallPro.callerPhone", null));

        // Clears the latest dialog, so the checks on b see only dialogs that b opened.
        ShadowDialog.reset();
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(b.callSettings.firstTime);
        assertNotEquals(b.getString(R.string.info_title), shadowOf(latestDialog()).getTitle());
        assertEquals("Bob", b.nameEdit.getText().toString());
        assertEquals("+1 555 0100", b.phoneEdit.getText().toString());
        assertFalse(b.callSettings.vibration);
    }

    /** Contacts provider with one contact (id 7, one phone row) and a photo. */
    public static class ContactsProvider extends ContentProvider
    {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            String path = uri.getPath();
            // The photo path returns a 40 by 40 PNG as a blob in the PHOTO column.
            if (path.endsWith("/photo"))
            {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.Photo.PHOTO});
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                c.addRow(new Object[]{png.toByteArray()});
                return c;
            }
            // The phones path returns one number row for contact_id 7.
            if (path.startsWith("/data/phones"))
            {
                MatrixCursor c = new MatrixCursor(new String[]{"contact_id", ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{7, "+44 20 7946 0000"});
                return c;
            }
            // Any other path returns contact 7 with HAS_PHONE_NUMBER set to "1".
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            c.addRow(new Object[]{7, "Carol Contact", "1"});
            return c;
        }

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a)
        {
            return 0;
        }
    }

    @Test
    public void pickContactFillsCallerOrAsksForSettings()
    {
        storeSettings(null, null, 0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering under ContactsContract.AUTHORITY sends the activity's contact queries to
        // this provider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.business_name).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // -1 is RESULT_OK, and the returned URI points at contact 7.
        shadowOf(a).receiveResult(pick.intent, -1,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Carol Contact", a.nameEdit.getText().toString());
        assertEquals("+44 20 7946 0000", a.phoneEdit.getText().toString());
        // After a contact pick the photo source becomes 2, and the contact photo is written as a
        // non-empty file in the app's files directory.
        assertEquals(2, a.callSettings.photoSource);
        File photo = new File(a.callSettings.callerPhotoUri);
        assertEquals(app.getFilesDir(), photo.getParentFile());
        assertTrue(photo.length() > 0);
        assertTrue(a.photoView.hasPhoto);
        assertTrue(a.photoView.getDrawable() instanceof RoundCornerDrawable);

        // Denied: the dialog tells why and its button opens the app's settings.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        a.findViewById(R.id.business_name).performClick();
        // With the permission denied, the tap requests READ_CONTACTS instead of opening the
        // picker; the test then answers that request as denied.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(301, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Clears the started activities, so the next one taken is the settings screen that the
        // dialog opens.
        shadowOf(a).clearNextStartedActivities();
        AlertDialog dialog = latestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("read your contacts to pick a caller"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void ringtonePickerAndVibrationToggle()
    {
        storeSettings(null, null, 0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Ringtone: Default", text(a, R.id.call_button3));
        a.findViewById(R.id.call_button3).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.intent.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        // Registers the tone's data source with a 3000 ms duration, so a media player given this
        // URI has media info to use.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, tone), new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(a).receiveResult(pick.intent, -1, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), a.callSettings.ringtoneUri);
        assertEquals("Ringtone: " + RingtoneManager.getRingtone(a, tone).getTitle(a), text(a, R.id.call_button3));

        // A result with no picked URI clears ringtoneUri, resets the label and shows the
        // select_ringtone_error toast.
        shadowOf(a).receiveResult(pick.intent, -1, new Intent());
        assertNull(a.callSettings.ringtoneUri);
        assertEquals("Ringtone: Default", text(a, R.id.call_button3));
        assertEquals(a.getString(R.string.select_ringtone_error), ShadowToast.getTextOfLatestToast());

        assertEquals("Vibration: on", text(a, R.id.call_button4));
        a.findViewById(R.id.call_button4).performClick();
        assertEquals("Vibration: off", text(a, R.id.call_button4));
        a.findViewById(R.id.call_button4).performClick();
        assertTrue(a.callSettings.vibration);
        assertEquals("Vibration: on", text(a, R.id.call_button4));
    }

    @Test
    public void startCallChecksFieldsThenRingsNowOrHandsOverToService()
    {
        storeSettings(null, null, 0);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The name is checked before the phone; while either is empty there is a toast and no
        // activity is started.
        a.findViewById(R.id.center_button).performClick();
        assertEquals(a.getString(R.string.error_enter_caller_name), ShadowToast.getTextOfLatestToast());
        EditText name = a.findViewById(R.id.name_edit);
        name.requestFocus();
        name.setText("Dan");
        a.findViewById(R.id.center_button).performClick();
        assertEquals(a.getString(R.string.error_enter_caller_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        EditText number = a.findViewById(R.id.number_edit);
        number.requestFocus();
        number.setText("555");
        a.findViewById(R.id.center_button).performClick();
        // With the default trigger type 0, a complete form starts CallingScreen at once, passes
        // the caller name, and leaves the main screen open.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(CallingScreen.class.getName(), call.getComponent().getClassName());
        assertEquals("Dan", call.getStringExtra("FakeCallPro.callerName"));
        assertFalse(a.isFinishing());

        // A date in the past is refused.
        ShadowSettings.setCanDrawOverlays(true);
        // Both grants are set up front, so the scheduled cases below are judged on their times
        // alone.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        a.callSettings.triggerType = 2;
        // Type 2 uses triggerDate; a date one second in the past gives error_set_future_time and
        // no service.
        a.callSettings.triggerDate = System.currentTimeMillis() - 1000;
        a.findViewById(R.id.center_button).performClick();
        assertEquals(a.getString(R.string.error_set_future_time), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // Type 1 uses triggerTime in milliseconds: 20000 shows as 20 seconds in the toast, the
        // same value goes to BackgroundService, and the activity finishes.
        a.callSettings.triggerType = 1;
        a.callSettings.triggerTime = 20000;
        a.findViewById(R.id.center_button).performClick();
        assertEquals("The call rings in 20 seconds.", ShadowToast.getTextOfLatestToast());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        assertEquals(20000, service.getIntExtra("FakeCallPro.triggerTime", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void ratePromptThenOtherAppsPromptAtTheirRunCounts()
    {
        // One run so far and not yet rated, so the rate dialog shows on open; its positive button
        // opens the store page for this package and sets rated.
        storeSettings("Eve", "1", 1);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog rate = latestDialog();
        assertEquals(a.getString(R.string.rate_dialog_title), shadowOf(rate).getTitle().toString());
        press(rate, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(a.callSettings.rated);

        // "Later" keeps the prompt away for 20 minutes.
        storeSettings("Eve", "1", 1);
        ShadowDialog.reset();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // Destroying the activity saves the time stamp that Later set, and the next launch shows
        // no dialog.
        c.pause().stop().destroy();
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(latestDialog());

        // From the fourth run the other-apps prompt shows, at most every 48 hours.
        CallInfo rated = new CallInfo();
        rated.firstTime = false;
        rated.rated = true;
        // The run counter is not reset here, so it carries on from the launches above.
        rated.saveTo(prefs("FakeCallPro.sharedName").edit());
        ShadowDialog.reset();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog other = latestDialog();
        assertEquals(a.getString(R.string.otherapps_title), shadowOf(other).getTitle().toString());
        press(other, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        ShadowDialog.reset();
        // A launch straight after the other-apps prompt shows no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(latestDialog());
    }

    @Test
    public void dialogClickListenerKinds()
    {
        storeSettings("Fay", "2", 0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog argument is null on these paths and the listener still works. Kind 0 with the
        // negative button starts nothing.
        new DialogClickListener(a, 0).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedActivity());

        // Kind 1 opens the exact-alarm settings and sets awaitingExactAlarmReturn.
        new DialogClickListener(a, 1).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.awaitingExactAlarmReturn);

        // Kind 6 with the negative button stamps ratedLastTime with the current time; the check
        // allows 60 seconds.
        new DialogClickListener(a, 6).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(System.currentTimeMillis() - a.callSettings.ratedLastTime < 60000);

        // With overlays not allowed, kind 7 opens the overlay settings for a result with request
        // code 552.
        ShadowSettings.setCanDrawOverlays(false);
        new DialogClickListener(a, 7).onClick(null, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult overlay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(552, overlay.requestCode);

        // "OK" on the rationale asks for the permission of the stored mode again.
        prefs("FakeCallPro.sharedName2").edit().putInt("FakeCallPro.lastPermissionMode", 3).commit();
        new DialogClickListener(a, 3).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }
}
