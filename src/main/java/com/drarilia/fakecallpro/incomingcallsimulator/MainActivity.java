/*
 * Drives the fake-call settings screen: the user fills in caller name and phone, and picks a
 * photo, a trigger, a call page style, a ringtone, a voice and vibration. Each choice opens a
 * dialog activity or system picker with the current settings bundle, and onActivityResult merges
 * the answer back into callSettings and marks bits in pendingRefreshFlags so updateLabels rebuilds
 * only the affected button texts. Starting a call runs a chain of checks that can pause and resume
 * across callbacks: overlay permission, a notification permission request, the exact-alarm check,
 * and field validation in startCall. startCall then either opens CallingScreen at once or hands
 * the settings to BackgroundService. The last requested permission mode is kept in preferences so
 * the permission callback and the explanation dialogs know which flow to resume. The same
 * lifecycle methods also time interstitial ads through LevelPlay with the house AdManager as
 * fallback, and show first-run, rate and other-apps prompts.
 */
package com.drarilia.fakecallpro.incomingcallsimulator;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ironsource.mediationsdk.IronSource;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.callpage.CallPageDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.calltrigger.CallTriggerDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.choosephoto.ChoosePhotoDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.pickdate.PickDateDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.picktime.CustomTimeDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.picktime.PickTimeDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.voice.RecordVoiceDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.voice.VoiceDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.service.BackgroundService;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import ads.AdEventTask;
import ads.AdManager;

import app.compat.PermissionCompat;
import app.compat.RationaleCompat23;
import app.compat.RationaleCompat31;
import app.compat.RationaleCompat32;

import core.AppPrefs;
import core.CallInfo;
import core.ClockTask;
import core.DelayedRunnable;
import core.DialogClickListener;
import core.FocusChangeListener;
import core.ImageFiles;
import core.InterstitialDelayTask;
import core.ServiceHelper;

/**
 * Implements the LevelPlay interstitial listener, so the ad callbacks near the end of the class
 * arrive on this activity and share its ad state and preferences.
 */
public class MainActivity extends Activity implements LevelPlayInterstitialAdListener {

    /**
     * Request codes for the settings dialog activities; the switch in onActivityResult routes
     * results by these values, so each must stay distinct from every other request code in this
     * class.
     */
    final static int RESULT_CALL_PAGE_DIALOG = 0;
    final static int RESULT_CALL_TRIGGER_DIALOG = 1;
    final static int RESULT_CHOOSE_PHOTO_DIALOG = 2;
    final static int RESULT_PICK_TIME_DIALOG = 3;
    final static int RESULT_PICK_DATE_DIALOG = 4;
    final static int RESULT_VOICE_DIALOG = 5;
    final static int RESULT_CUSTOM_TIME_DIALOG = 6;
    final static int RESULT_RECORD_VOICE_DIALOG = 7;

    /**
     * Request codes for external activities: camera, gallery, audio document picker, crop tool and
     * ringtone picker. The values 16 and 17 are already taken by the contact picker codes below.
     */
    final static int RESULT_TAKE_PHOTO = 18;
    final static int RESULT_PICK_PHOTO = 19;
    final static int RESULT_PICK_VOICE = 20;
    final static int RESULT_CROP_PHOTO = 21;
    final static int RESULT_RINGTONE_PICKER = 22;

    /**
     * RESULT_CONTACT_LIST fills name, phone and photo from the picked contact, while
     * RESULT_CONTACT_LIST_IMG takes only the photo; they map to loadContact's photoOnly argument
     * false and true.
     */
    private final static int RESULT_CONTACT_LIST = 16;
    private final static int RESULT_CONTACT_LIST_IMG = 17;

    /**
     * These two codes are tested before the main switch in onActivityResult and return early, so
     * they never reach the settings cases.
     */
    private final static int REQUEST_OVERLAY_PERMISSION = 552;
    private final static int REQUEST_AD_RESULT = 48484;

    /**
     * Every permission request here sends a one-element array under this code, and
     * onRequestPermissionsResult only reacts to this value.
     */
    final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 301;

    /**
     * Ids for the legacy managed dialogs built in onCreateDialog. DIALOG_OK and DIALOG_PERMISSIONS
     * are created with an empty message and get their text in onPrepareDialog from the saved
     * permission mode.
     */
    private final static int DIALOG_DRAW_OVER_OTHER_APP_PERMISSION = 4;
    private final static int DIALOG_OK = 2;
    private final static int DIALOG_INFO = 1;
    private final static int DIALOG_RATE = 3;
    private final static int DIALOG_OTHER_GAMES = 5;
    private final static int DIALOG_ALARM_PERMISSION = 6;

    private final static int DIALOG_PERMISSIONS = 7;

    /**
     * Permission modes stored under lastPermissionMode. The same values are matched in
     * continueAfterPermission, the permission result and the dialogs.
     */
    private final static int PERMISSION_MODE_PHOTO_LIST = 1;
    private final static int PERMISSION_MODE_SINGLE_CONTACT = 2;
    private final static int PERMISSION_MODE_RECORD_VOICE = 3;
    /**
     * This mode requests POST_NOTIFICATIONS; once it is held, continueAfterPermission moves on to
     * checkExactAlarmPermission.
     */
    private final static int PERMISSION_MODE_EXACT_ALARM = 6;

    /**
     * Set in onCreate from the display width in pixels; updatePhotoAndFields loads the photo at
     * half of it while the photo view still reports zero width.
     */
    public static int screenWidth;
    public static Intent pendingRecordIntent;

    /**
     * Working copy of every call option. Dialogs receive it as a bundle, their answers are read
     * back into it, and it is written to preferences in onPause and startCall.
     */
    public CallInfo callSettings;
    public Resources resources;

    public MainViewAddPhotoView photoView;
    public EditText nameEdit;
    public EditText phoneEdit;
    public Button triggerButton;
    public Button callPageButton;
    public Button ringtoneButton;
    public Button voiceButton;
    public Button vibrationButton;

    /**
     * Remembers which source launched the crop activity, 0 for the camera and 1 for the gallery;
     * the crop result copies it into photoSource and picks the matching saved original path.
     */
    public byte photoSourceType;

    /**
     * Bitmask of labels updateLabels must rebuild: 1 trigger, 2 call page, 4 ringtone, 8 voice,
     * 0x10 vibration. Handlers OR in their bit before calling updateLabels, which clears the whole
     * mask at its end.
     */
    public int pendingRefreshFlags;

    /**
     * Once true, onResume skips the rate and other-apps prompts and the interstitial scheduling
     * for the rest of this activity instance.
     */
    public boolean adDisplayed;

    /**
     * House ad manager; onCreate sets its host to this activity, so the ad-result branch of
     * onActivityResult writes host fields back onto this same object.
     */
    public AdManager mobiAdManager;

    // LevelPlay
    public LevelPlayInterstitialAd mLevelPlayInterstitialAd;
    /**
     * Holds the pending delay before an interstitial is shown. It is replaced in
     * scheduleInterstitial and cancelled in onStop, both inside mTimerLock, because its TimerTask
     * runs on the timer's own thread rather than the UI thread.
     */
    public Timer interstitialTimer;
    /**
     * Set in onCreate when a previous call was marked started or the launch intent carried
     * Bundle.removeCall. onResume stops BackgroundService once and clears it, and while it is set
     * onResume may schedule an interstitial.
     */
    public boolean stopServiceOnResume = false;
    /**
     * Set right after the exact-alarm settings screen opens, so the next onResume shows the
     * loading overlay and posts a delayed task instead of running its usual prompts.
     */
    public boolean awaitingExactAlarmReturn = false;
    public final Object mTimerLock = new Object();

    public void onClickInfo(View v) {
        showDialog(DIALOG_INFO);
    }

    /**
     * Loads the caller photo at the view's current width and then fills the edit fields. Before
     * layout the view reports 0, so for a 1080-pixel screen the load width becomes 540. When
     * loadPhoto returns no bitmap, the stored photo is cleared and the source falls back to the
     * default (3), so the settings no longer refer to a photo that cannot be shown.
     */
    public final void updatePhotoAndFields()
    {
        int width = photoView.getWidth();
        if (width <= 0) width = screenWidth / 2;
        // Trigger image load
        Bitmap bitmap = callSettings.loadPhoto(getContentResolver(), width);
        if (bitmap == null)
        {
            callSettings.setPhoto(null, null);
            callSettings.photoSource = 3; // default photo

            photoView.setPhoto(null);
        }
        else
        {
            // Set image
            photoView.setPhoto(bitmap);
        }

        // Name and phone are rewritten from callSettings on every call, so values taken from a
        // picked contact appear at once, and any unsaved text in the fields is replaced.
        nameEdit.setText(callSettings.callerName);
        phoneEdit.setText(callSettings.callerPhone);

        nameEdit.postInvalidate();
        phoneEdit.postInvalidate();
        photoView.postInvalidate();
    }

    /**
     * Called before every dialog, picker and startCall. Clearing focus on a field that had it
     * fires the FocusChangeListener attached to that field in onCreate.
     */
    public final void clearEditFocus()
    {
        nameEdit.clearFocus();
        phoneEdit.clearFocus();
    }

    // call page dialog
    public void onShowCpDialog(View v) {
        clearEditFocus();

        Intent intent = new Intent(this, CallPageDialog.class);
        intent.putExtras(callSettings.toBundle());
        startActivityForResult(intent, RESULT_CALL_PAGE_DIALOG);
    }

    /**
     * The trigger dialog's answer may lead on to the time or date dialog before callSettings
     * changes.
     */
    public void onShowCtDialog(View v) {
        clearEditFocus();

        Intent intent = new Intent(this, CallTriggerDialog.class);
        intent.putExtras(callSettings.toBundle());
        startActivityForResult(intent, RESULT_CALL_TRIGGER_DIALOG);
    }

    /**
     * The photo dialog only chooses a source; the actual camera, gallery or contact step follows
     * from its result.
     */
    public void onShowChpDialog(View v) {
        clearEditFocus();

        Intent intent = new Intent(this, ChoosePhotoDialog.class);
        intent.putExtras(callSettings.toBundle());
        startActivityForResult(intent, RESULT_CHOOSE_PHOTO_DIALOG);
    }

    /**
     * Creates an empty file in the app's external Pictures directory, named by a timestamp down to
     * the second. createNewFile returns false when that name already exists, which is turned into
     * IOException, so two captures within the same second fail instead of sharing one file.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null)
        {
            if (!storageDir.exists())
            {
                storageDir.mkdirs();
            }
        }

        // Locale.US keeps the timestamp in ASCII digits whatever the device language is.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File image = new File(storageDir, imageFileName);
        if (!image.createNewFile() || !image.isFile()) throw new IOException();

        return image;
    }

    /**
     * Goes through the permission path with the single-contact mode; continueAfterPermission opens
     * the contact picker once READ_CONTACTS is held, or at once below Android 6.
     */
    public void onSelectContact(View v)
    {
        requestPermissionForMode(PERMISSION_MODE_SINGLE_CONTACT);
    }

    /**
     * Opens the system ringtone picker with the device's current default ringtone preselected.
     * Reading that default can throw SecurityException, and in that case the picker is not opened
     * at all.
     */
    public void onRingtoneSelect(View v)
    {
        clearEditFocus();

        Uri oldRingtone;

        try
        {
            oldRingtone = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
        }
        catch (SecurityException e)
        {
            return;
        }

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, resources.getString(R.string.pick_ringtone));
        if (oldRingtone != null) intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, oldRingtone);

        // The Silent entry is hidden and the Default entry is shown, so the user cannot pick
        // silence here but can pick the system default.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

        // If no activity handles the picker action the launch throws, and a toast is shown
        // instead.
        try
        {
            startActivityForResult(intent, RESULT_RINGTONE_PICKER);
        }
        catch (Exception e)
        {
            Toast.makeText(this, R.string.no_ringtone_picker_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void onSetVibration(View v)
    {
        clearEditFocus();

        // Toggles vibration and sets only bit 0x10, so only the vibration label is rebuilt.
        callSettings.vibration = !callSettings.vibration;
        pendingRefreshFlags = pendingRefreshFlags | 0x10;

        updateLabels();
    }

    public void onVoiceSelect(View v)
    {
        clearEditFocus();

        Intent intent = new Intent(this, VoiceDialog.class);
        intent.putExtras(callSettings.toBundle());

        startActivityForResult(intent, RESULT_VOICE_DIALOG);
    }

    /**
     * Starts the chain that ends in startCall. Each step either continues directly or waits for a
     * result callback (onActivityResult, onRequestPermissionsResult or onResume) that picks the
     * chain up again.
     */
    public void onStartCall(View v) {

        byte type = callSettings.triggerType;

        // time (1), date (2) and custom (3) triggers need the overlay permission on Android 10+
        if ((type == 1 || type == 2 || type == 3) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q))
        {
            checkOverlayPermission();
        }
        else
        {
            startCallFlow();
        }

    }

    /**
     * On Android 13+, the POST_NOTIFICATIONS request comes first and continues in continueAfterPermission.
     * Earlier versions go straight to the exact-alarm check.
     */
    public final void startCallFlow()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            requestPermissionForMode(PERMISSION_MODE_EXACT_ALARM);
        }
        else
        {
            checkExactAlarmPermission();
        }
    }

    /**
     * When overlays are not allowed, opens the system overlay settings for this package. The
     * answer arrives in onActivityResult under REQUEST_OVERLAY_PERMISSION whatever the user did,
     * and the permission is checked again there.
     */
    public final void checkOverlayPermission()
    {
        if(!Settings.canDrawOverlays(this))
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        }
        else
        {
            startCallFlow();
        }
    }

    /**
     * Only delay (1) and date (2) triggers on Android 12 or later need the exact-alarm permission.
     * When it is missing the settings screen opens and this call is not started; onResume
     * continues after the user comes back. If that screen cannot be opened, a toast is shown and
     * the call is not started either. Every other case goes straight to startCall.
     */
    public final void checkExactAlarmPermission()
    {
        byte type = callSettings.triggerType;
        if (type == 2 || type == 1)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (!alarmManager.canScheduleExactAlarms())
                {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getPackageName()));
                    try
                    {
                        startActivity(intent);
                        // Set only after startActivity returns, so a failed launch leaves the flag
                        // false and onResume keeps its normal path.
                        awaitingExactAlarmReturn = true;
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(this, getString(R.string.exact_alarm_fallback_msg), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
        }
        startCall();
    }

    /**
     * Final validation and dispatch. An empty name or phone stops with a toast and nothing is
     * saved; a date trigger whose triggerDate is at or before now, for example one minute in the
     * past, also stops with an error.
     */
    public final void startCall()
    {
        clearEditFocus();

        if (callSettings.callerName == null || callSettings.callerName.length() <= 0)
        {
            Toast.makeText(this, R.string.error_enter_caller_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (callSettings.callerPhone == null || callSettings.callerPhone.length() <= 0)
        {
            Toast.makeText(this, R.string.error_enter_caller_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        // success
        StringBuilder msg = new StringBuilder();
        switch (callSettings.triggerType)
        {
            case 3: // custom
            {
                msg.append(resources.getString(R.string.show_msg_custom));
                break;
            }
            case 2: // on date
            {
                if (callSettings.triggerDate <= System.currentTimeMillis())
                {
                    Toast.makeText(this, R.string.error_set_future_time, Toast.LENGTH_LONG).show();
                    return;
                }
                msg.append(resources.getString(R.string.show_msg_date));
                msg.append(" ");

                // Formats with the device's default locale, unlike the image file name.
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                msg.append(sdf.format(new Date(callSettings.triggerDate)));
                break;
            }
            case 1: // after a delay
            {
                msg.append(resources.getString(R.string.show_msg_time));
                msg.append(" ");
                // Seconds come from integer division: a triggerTime of 45000 ms shows 45.
                msg.append(callSettings.triggerTime / 1000);
                msg.append(" ");
                msg.append(resources.getString(R.string.show_msg_time_seconds));
                break;
            }
        }
        if (msg.length() > 0)
            Toast.makeText(this, msg.toString(), Toast.LENGTH_LONG).show();

        // Settings go to the primary preferences file under the same keys onCreate reads back, so
        // they survive the activity finishing below.
        SharedPreferences sp =  getSharedPreferences("FakeCallPro.sharedName", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        callSettings.saveTo(ed);

        // Timed triggers hand over to BackgroundService, which also finishes this activity. "Now"
        // opens CallingScreen directly, and FLAG_ACTIVITY_CLEAR_TASK removes this activity's task
        // so the call screen starts fresh.
        if (callSettings.triggerType != 0)
        {
            startBackgroundService();
        }
        else
        {
            Intent intent = new Intent(this, CallingScreen.class);
            intent.putExtras(callSettings.toBundle());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // onCreate later reads serviceWasStarted and, when it is set, resets it through
            // AppPrefs.setServiceStarted(false) and arranges for BackgroundService to be stopped
            // on the next resume.
            AppPrefs.setServiceStarted(this, true);
            startActivity(intent);
        }

        System.gc();
    }

    /**
     * Passes the settings bundle to BackgroundService. From Android 8 on it is started through
     * ServiceHelper.startForegroundService, since plain startService is restricted there; the
     * started state is then recorded and the activity finishes.
     */
    public final void startBackgroundService()
    {
        Intent intent = new Intent(this, BackgroundService.class);
        intent.putExtras(callSettings.toBundle());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ServiceHelper.startForegroundService(this, intent);
        else
            this.startService(intent);
        AppPrefs.setServiceStarted(this, true);
        this.finish();
    }

    // call permission
    public final void requestPermissionForMode(int mode)
    {
        // The mode is committed synchronously before the request because the flow resumes in a
        // separate callback, onRequestPermissionsResult. That callback, continueAfterPermission
        // and the dialogs all look the mode up again through AppPrefs instead of receiving it as
        // an argument.
        SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("FakeCallPro.lastPermissionMode", mode);
        ed.commit();

        // Runtime permissions exist only from Android 6 on; earlier versions continue at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String permission = "";
            // Modes 1 and 2 need READ_CONTACTS, mode 3 needs RECORD_AUDIO and mode 6 needs
            // POST_NOTIFICATIONS.
            switch (mode)
            {
                case PERMISSION_MODE_PHOTO_LIST:
                case PERMISSION_MODE_SINGLE_CONTACT:
                {
                    permission = Manifest.permission.READ_CONTACTS;
                    break;
                }
                case PERMISSION_MODE_RECORD_VOICE:
                {
                    permission = Manifest.permission.RECORD_AUDIO;
                    break;
                }
                case PERMISSION_MODE_EXACT_ALARM:
                {
                    permission = Manifest.permission.POST_NOTIFICATIONS;
                    break;
                }
            }
            // Check for the Requested Permission
            if (PermissionCompat.checkSelfPermission(this,
                    permission)
                    == PackageManager.PERMISSION_GRANTED)
            {
                // Already granted: the flow continues synchronously without a system prompt.
                continueAfterPermission();
            }
            else
            {
                // The answer comes back in onRequestPermissionsResult, which either continues or
                // explains the refusal.
                PermissionCompat.requestPermissions(this,
                        new String[]{permission},
                        REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        }
        else
        {
            continueAfterPermission();
        }
    }

    /**
     * Resumes whatever flow the saved permission mode names. It is reached directly when the
     * permission is already held and from onRequestPermissionsResult after a grant.
     */
    public final void continueAfterPermission()
    {
        switch (AppPrefs.getLastPermissionMode(this))
        {
            case PERMISSION_MODE_PHOTO_LIST:
            {
                try
                {
                    // Photo only: the ContactsContract picker is tried first and the legacy
                    // Contacts URI only if no app handles it. The result code makes loadContact
                    // keep the current name and phone.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, RESULT_CONTACT_LIST_IMG);
                }
                catch (Exception e)
                {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                Contacts.CONTENT_URI);
                        startActivityForResult(intent, RESULT_CONTACT_LIST_IMG);
                    }
                    catch (Exception e2)
                    {
                        Toast.makeText(this, "Cannot find contact image picker app.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case PERMISSION_MODE_SINGLE_CONTACT:
            {
                clearEditFocus();

                try
                {
                    // Full contact: three pickers are tried in order (contacts, phone numbers,
                    // legacy contacts), each only when the one before has no handler; a toast
                    // appears if none works.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, RESULT_CONTACT_LIST);
                }
                catch (Exception e)
                {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(intent, RESULT_CONTACT_LIST);
                    }
                    catch (Exception e2)
                    {
                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    Contacts.CONTENT_URI);
                            startActivityForResult(intent, RESULT_CONTACT_LIST);
                        }
                        catch (Exception e3)
                        {
                            Toast.makeText(this, "Unable to open Contacts :(", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
            case PERMISSION_MODE_RECORD_VOICE:
            {
                // pendingRecordIntent was prepared when the voice dialog chose recording; when it
                // is null nothing is launched.
                if (pendingRecordIntent != null)
                    startActivityForResult(pendingRecordIntent, RESULT_RECORD_VOICE_DIALOG);
                break;
            }
            case PERMISSION_MODE_EXACT_ALARM:
            {
                // Notifications are settled at this point, so the start chain moves on to the
                // exact-alarm check.
                checkExactAlarmPermission();
                break;
            }
        }
    }

    /**
     * Runs ad lifecycle hooks, then either resumes the exact-alarm flow or picks at most one
     * prompt, and finally stops a finished call's service.
     */
    @Override
    public final void onResume()
    {
        super.onResume();

        // Forwards the lifecycle event to the IronSource SDK as it expects.
        IronSource.onResume(this);

        // The house ad manager is told the screen is visible; an ad deferred while paused is shown
        // now, and pendingShow is cleared first so it shows only once.
        if (mobiAdManager != null)
        {
            mobiAdManager.visible = true;
            if (mobiAdManager.pendingShow)
            {
                mobiAdManager.pendingShow = false;
                mobiAdManager.showPendingAd();
            }
        }

        // Coming back from the exact-alarm settings screen: the ad loading overlay is shown and
        // DelayedRunnable with argument 1 runs after 1000 ms. The early return means this resume
        // shows no prompt and does not stop the service.
        if (awaitingExactAlarmReturn)
        {
            awaitingExactAlarmReturn = false;
            // Show ad loading view, then continue after a delay
            View loadingAd = findViewById(R.id.ad_loading);
            loadingAd.setVisibility(View.VISIBLE);

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor("#3A3A3A"));

            new Handler().postDelayed(new DelayedRunnable(this, 1), 1000);
            return;
        }

        if (callSettings.firstTime)
        {
            showDialog(DIALOG_INFO);
        }
        else
        {
            if (!adDisplayed)
            {
                SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
                // The counter is incremented in onCreate, so the first launch reads 1. For
                // example, on the third launch with rated false and ratedLastTime at its default
                // -1, the rate dialog appears; ratedLastTime is then set to now, so another resume
                // within 20 minutes (1,200,000 ms) skips it.
                int runCounter = sp.getInt("FakeCallPro.appRunCounter", 0);

                if (runCounter > 1 && !callSettings.rated && (System.currentTimeMillis() - callSettings.ratedLastTime) > 20 * 60 * 1000)
                {
                    callSettings.ratedLastTime = System.currentTimeMillis();
                    showDialog(DIALOG_RATE);
                }
                else if (runCounter > 3 && System.currentTimeMillis() - sp.getLong("FakeCallPro.otherGamesLastTime", 0) > 48 * 60 * 60 * 1000)
                {
                    long time = System.currentTimeMillis();
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putLong("FakeCallPro.otherGamesLastTime", time);
                    ed.commit();
                    showDialog(DIALOG_OTHER_GAMES);
                }
                else
                {
                    // An interstitial is considered only when no prompt was shown and the activity
                    // is returning from a call, as stopServiceOnResume marks.
                    if (stopServiceOnResume)
                    {
                        scheduleInterstitial();
                    }
                }
            }
        }

        // Cleared before stopping so later resumes of this instance do not stop the service again.
        if (stopServiceOnResume)
        {
            stopServiceOnResume = false;
            stopService(new Intent(this, BackgroundService.class));
        }
    }

    /**
     * Shows the loading overlay and schedules InterstitialDelayTask, limited by lastTimeAd, which
     * is written whenever an ad is displayed. Example: an ad shown 90 s ago gives 90,000 ms, not
     * above 120,000, so nothing happens.
     */
    public final void scheduleInterstitial()
    {
        // Show at most one interstitial every two minutes
        long nowTime = System.currentTimeMillis();
        SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
        long lastTime = sp.getLong("FakeCallPro.lastTimeAd", 0);

        if ((nowTime - lastTime) <= 2 * 60 * 1000)
        {
            return;
        }

        // --- SHOW LOADING OVERLAY ---
        View loadingAd = findViewById(R.id.ad_loading);
        loadingAd.setVisibility(View.VISIBLE);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.parseColor("#3A3A3A"));

        // Any earlier timer is cancelled so only one delayed task is pending; onStop cancels under
        // the same lock, so the two cannot interleave.
        synchronized (mTimerLock) {
            if (interstitialTimer != null) {
                interstitialTimer.cancel();
                interstitialTimer = null;
            }
            interstitialTimer = new Timer();
            TimerTask delayTask = new InterstitialDelayTask(this);
            // A ready interstitial waits 2 s, otherwise 5 s, which leaves time for the load
            // started below.
            long delay = (IronSource.isInterstitialReady()) ? 2000 : 5000;
            interstitialTimer.schedule(delayTask, delay);
        }

        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
    }

    public final void loadHouseAd() {
        // Loads a house ad only when the manager's adState is above zero and it holds no ad yet,
        // so repeated calls never stack loads on a held ad.
        if (mobiAdManager != null && mobiAdManager.adState > 0) {
            if (mobiAdManager.activeAd != null) {
                return;
            }

            mobiAdManager.loadAd();
        }
    }

    /**
     * Undoes the loading overlay and restores the light navigation bar used in onCreate; onStop
     * calls it so the overlay is gone when the user comes back.
     */
    public final void hideAdView() {

        View loadingAd = findViewById(R.id.ad_loading);
        loadingAd.setVisibility(View.GONE);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.parseColor("#FFE3E3E3")); // System gray color
    }

    @Override
    public final void onPause()
    {
        // Saves callSettings through saveTo with the primary preferences editor, so edits made on
        // this screen are written even if the process ends while it is in the background.
        super.onPause();

        IronSource.onPause(this);
        if (mobiAdManager != null) mobiAdManager.visible = false;

        SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        callSettings.saveTo(ed);
    }

    /**
     * Restores settings, sets up the window and views, decides whether a finished call's service
     * must be stopped, counts the launch, starts ad SDKs, and finally handles shortcut actions
     * that start a call without the button.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        callSettings = new CallInfo();

        // Load settings
        {
            SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName", Context.MODE_PRIVATE);
            // Stored values are used only when bundleVersion is exactly 1; any other value,
            // including a missing key, resets to defaults.
            if (sp.getInt("FakeCallPro.bundleVersion", 0) != 1)
            {
                // version mismatch, ignore old settings
                callSettings.reset();
            }
            else
            {
                callSettings.pageType = (byte)sp.getInt("FakeCallPro.dialogCallPage", 2);
                callSettings.triggerType = (byte) sp.getInt("FakeCallPro.dialogCallTrigger", 0);
                // A stored trigger type of 4 is not restored and becomes "now" (0).
                if (callSettings.triggerType == 4)
                {
                    callSettings.triggerType = 0;
                }
                callSettings.photoSource = (byte)sp.getInt("FakeCallPro.dialogPhotoSrc", 3);

                callSettings.timeOption = (byte)sp.getInt("FakeCallPro.dialogTime", 1);
                callSettings.voiceType = (byte)sp.getInt("FakeCallPro.dialogVoice", 0);

                // triggerTime is kept in milliseconds; the default of 10,000 ms means a 10-second
                // delay.
                callSettings.triggerTime = sp.getInt("FakeCallPro.triggerTime", 10 * 1000);
                callSettings.triggerDate = sp.getLong("FakeCallPro.triggerDate", 0);

                callSettings.callerName = sp.getString("FakeCallPro.callerName", null);
                callSettings.callerPhone = sp.getString("FakeCallPro.callerPhone", null);
                callSettings.callerPhotoUri = sp.getString("FakeCallPro.callerPhotoUri", null);
                callSettings.callerVoiceUri = sp.getString("FakeCallPro.callerVoiceUri", null);

                callSettings.ringtoneUri = sp.getString("FakeCallPro.ringtone", null);
                callSettings.vibration = sp.getBoolean("FakeCallPro.vibration", true);

                callSettings.firstTime = sp.getBoolean("FakeCallPro.firstTime", true);

                callSettings.rated = sp.getBoolean("FakeCallPro.rated", false);
                // The default of -1 makes the 20-minute check in onResume pass on the first
                // eligible resume.
                callSettings.ratedLastTime = sp.getLong("FakeCallPro.ratedLastTime", -1);
            }
        }

        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.parseColor("#FFE3E3E3"));

        resources = getResources();

        {
            // A flag left from an earlier call start is reset here, and stopServiceOnResume makes
            // onResume stop BackgroundService.
            boolean started = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE).getBoolean("FakeCallPro.serviceWasStarted", false);
            if (started)
                AppPrefs.setServiceStarted(this, false);

            boolean removeCall = false;

            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("Bundle.removeCall"))
            {
                Bundle extras = intent.getExtras();
                if (extras != null)
                {
                    removeCall = extras.getBoolean("Bundle.removeCall");
                    // The extra is removed from this activity's intent so later reads of
                    // getIntent() in this instance no longer see the request.
                    intent.removeExtra("Bundle.removeCall");
                }
            }

            stopServiceOnResume = started || removeCall;
        }

        // Update run counter
        {
            // Launch counter used by the rate and other-apps thresholds in onResume; commit writes
            // it before onResume reads it.
            SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
            int runCount = sp.getInt("FakeCallPro.appRunCounter", 0);
            ++runCount;

            SharedPreferences.Editor ed = sp.edit();
            ed.putInt("FakeCallPro.appRunCounter", runCount);
            ed.commit();
        }

        // The back-reference lets the ad-result branch of onActivityResult reach this activity's
        // fields and preferences.
        mobiAdManager = new AdManager(this);
        mobiAdManager.host = this;

        List<LevelPlay.AdFormat> legacyAdFormats = Collections.singletonList(LevelPlay.AdFormat.INTERSTITIAL);
        // LevelPlay is initialised with interstitials as a legacy format; InterstitialInitListener
        // receives the result of initialisation.
        LevelPlay.init(this, new LevelPlayInitRequest.Builder("YOUR_LEVELPLAY_APP_KEY")
                        .withLegacyAdFormats(legacyAdFormats)
                        .build(),
                new InterstitialInitListener(this));

        nameEdit = findViewById(R.id.name_edit);
        // Listener argument 0 marks the name field and 1 the phone field.
        nameEdit.setOnFocusChangeListener(new FocusChangeListener(this, 0));
        phoneEdit = findViewById(R.id.number_edit);
        phoneEdit.setOnFocusChangeListener(new FocusChangeListener(this, 1));

        photoView = findViewById(R.id.add_photo_view);

        triggerButton = findViewById(R.id.call_button0);
        callPageButton = findViewById(R.id.call_button1);
        voiceButton = findViewById(R.id.call_button2);
        ringtoneButton = findViewById(R.id.call_button3);
        vibrationButton = findViewById(R.id.call_button4);

        // 0x1F has all five label bits set, so the first updateLabels builds every button text.
        pendingRefreshFlags = 0x1F;
        updateLabels();
        // Runs before layout, so the photo view usually reports zero width here and the
        // half-screen-width fallback applies.
        updatePhotoAndFields();
        // Shortcut actions set the trigger and start the call as if the button were pressed, but
        // they skip startCall: no name or phone check, no confirmation toast and no save. An
        // unknown action returns and leaves the screen as it is.
        String action = getIntent().getAction();
        if (action != null)
        {
            switch (action)
            {
                case "RUN.NOW":
                    callSettings.triggerType = 0;
                    break;
                case "RUN.IN.5SEC":
                    callSettings.triggerType = 1;
                    callSettings.triggerTime = 5 * 1000;
                    break;
                case "RUN.IN.10SEC":
                    callSettings.triggerType = 1;
                    callSettings.triggerTime = 10 * 1000;
                    break;
                case "RUN.IN.20SEC":
                    callSettings.triggerType = 1;
                    callSettings.triggerTime = 20 * 1000;
                    break;
                default:
                    return;
            }
            // Simulate the Start Call button press
            if (callSettings.triggerType == 0)
            {
                Intent intent = new Intent(this, CallingScreen.class);
                intent.putExtras(callSettings.toBundle());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
            }
            else
            {
                // Example: RUN.IN.5SEC gives 5000 ms, which is not above 5000, so the service
                // starts even without overlay permission; 10 or 20 seconds on Android 10 or later
                // without it only show a toast asking the user to start manually.
                if (callSettings.triggerTime > 5 * 1000 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(this))
                {
                    Toast.makeText(this, "First use: Set call trigger to "+(callSettings.triggerTime/1000)+" sec. and press \"START CALL\"", Toast.LENGTH_LONG).show();
                }
                else
                    startBackgroundService();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Back from the overlay settings screen. From Android 8 on, the re-check is left to
        // ClockTask after 500 ms; earlier versions check at once and show the explanation dialog
        // if still denied, unless the activity is finishing.
        if (requestCode == REQUEST_OVERLAY_PERMISSION)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                new Handler().postDelayed(new ClockTask(this, 0), 500);
            }
            else
            {
                if(!Settings.canDrawOverlays(this))
                {
                    if (!this.isFinishing())
                    {
                        showDialog(DIALOG_DRAW_OVER_OTHER_APP_PERMISSION);
                    }
                }
                else
                {
                    startCallFlow();
                }
            }
            return;
        }
        else if (mobiAdManager != null && requestCode == REQUEST_AD_RESULT && resultCode == Activity.RESULT_OK)
        {
            // House-ad result. extra_backResult 1 means an impression and 2 an impression with a
            // click; both count an impression, load the next ad and send the matching event. Any
            // other value or missing data sets adState to 4.
            boolean impressionCounted = false;
            if (data != null)
            {
                int adResult = data.getIntExtra("extra_backResult", -1);
                if (adResult == 1 || adResult == 2)
                {
                    impressionCounted = true;

                    mobiAdManager.setImpressionCount(mobiAdManager.impressionCount + 1);
                    mobiAdManager.loadAd();
                    String adPackageName = data.getStringExtra("extra_adPackageName");
                    // A fallback package name is used when the ad activity did not report one.
                    if (adPackageName == null) adPackageName = "com.ad.client.na";
                    new AdEventTask(mobiAdManager.activity, mobiAdManager)
                            .execute(AdManager.buildUrl((adResult == 1) ? "ADIMPRESSION" : "ADIMPREANDCLICK",
                                    mobiAdManager.activity.getPackageName(), adPackageName, mobiAdManager.appKey));

                    // host is this activity, so these lines set this activity's adDisplayed and
                    // record lastTimeAd, which keeps scheduleInterstitial quiet for the next two
                    // minutes.
                    if (mobiAdManager.host != null)
                    {
                        mobiAdManager.host.adDisplayed = true;

                        // Save the ad display timestamp
                        long time = System.currentTimeMillis();
                        SharedPreferences sp = mobiAdManager.host.getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putLong("FakeCallPro.lastTimeAd", time);
                        ed.commit();
                        if (mobiAdManager.host.mLevelPlayInterstitialAd != null) {
                            mobiAdManager.host.mLevelPlayInterstitialAd.loadAd();
                        } else {
                            mobiAdManager.host.loadHouseAd();
                        }
                    }

                }
            }
            if (!impressionCounted)
            {
                mobiAdManager.adState = 4;
            }
            return;
        }

        switch (requestCode) {
            case RESULT_CHOOSE_PHOTO_DIALOG:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    // The dialog answer is read into a throwaway CallInfo so callSettings only
                    // changes once the chosen source actually delivers a photo.
                    CallInfo result = new CallInfo();
                    result.readFrom(data.getExtras());

                    switch (result.photoSource)
                    {
                        case 0: // take a photo
                        {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Ensure that there's a camera activity to handle the intent
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null)
                            {
                                // Create the File where the photo should go
                                try
                                {
                                    // The path is saved in preferences before the camera opens
                                    // because this activity can be recreated while the camera is
                                    // in front; RESULT_TAKE_PHOTO reads it back from there.
                                    File photoFile = createImageFile();

                                    String path = photoFile.getAbsolutePath();

                                    SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor ed = sp.edit();
                                    ed.putString("FakeCallPro.photoPath", path);
                                    ed.commit();

                                    // Continue only if the File was successfully created
                                    Uri photoURI;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    {
                                        // note the ".fileprovider" string needs to be same as: android:authorities from manifest
                                        photoURI = FileProvider.getUriForFile(this,
                                                getPackageName() + ".fileprovider",
                                                photoFile);
                                    }
                                    else
                                    {
                                        photoURI = Uri.fromFile(photoFile);
                                    }

                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                                    // The grant flags let the camera app write into and read the
                                    // URI it was given.
                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    startActivityForResult(takePictureIntent, RESULT_TAKE_PHOTO);
                                }
                                catch (Exception e)
                                {
                                    // On any failure while preparing the capture, a toast is shown
                                    // and the file at the stored photo path is deleted.
                                    Toast.makeText(this, R.string.photo_error_camera, Toast.LENGTH_SHORT).show();

                                    SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
                                    String path = sp.getString("FakeCallPro.photoPath", null);
                                    if (path != null)
                                    {
                                        ImageFiles.delete(path);
                                    }
                                }
                            }
                            break;
                        }
                        case 1: // gallery
                        {
                            // Gallery pick through ACTION_PICK; if nothing handles it, a
                            // GET_CONTENT chooser for images is opened instead with the same
                            // result code.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            try
                            {
                                startActivityForResult(intent, RESULT_PICK_PHOTO);
                            }
                            catch (ActivityNotFoundException ex)
                            {
                                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                getContentIntent.setType("image/*");
                                getContentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivityForResult(Intent.createChooser(getContentIntent, getString(R.string.gallery_intent_msg)),
                                        RESULT_PICK_PHOTO);
                            }
                            break;
                        }
                        case 2: // contact list
                        {
                            // Contact photos need READ_CONTACTS, so this goes through the
                            // permission path with the photo-list mode.
                            requestPermissionForMode(PERMISSION_MODE_PHOTO_LIST);
                            break;
                        }
                        case 3: // default photo
                        {
                            // Default photo chosen: the stored photo is cleared and the view
                            // refreshed.
                            callSettings.photoSource = 3;
                            callSettings.setPhoto(null, null);

                            updatePhotoAndFields();
                            break;
                        }
                    }

                }
                break;
            }
            case RESULT_CONTACT_LIST:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    loadContact(data, false);
                }
                break;
            }
            case RESULT_CONTACT_LIST_IMG:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    loadContact(data, true);
                }
                break;
            }
            case RESULT_CALL_PAGE_DIALOG:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    // The call page answer is applied directly and only the call page label (bit
                    // 2) is rebuilt.
                    callSettings.readFrom(data.getExtras());
                    pendingRefreshFlags = pendingRefreshFlags | 2;

                    updateLabels();
                }
                break;
            }
            case RESULT_CALL_TRIGGER_DIALOG:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    CallInfo result = new CallInfo();
                    result.readFrom(data.getExtras());

                    // Delay and date triggers need a follow-up dialog; the answer's extras are
                    // forwarded so it starts from those choices, and callSettings stays unchanged
                    // until the follow-up returns OK. Other trigger types are applied at once.
                    switch (result.triggerType)
                    {
                        case 1: // after a delay
                        {
                            Intent intent = new Intent(this, PickTimeDialog.class);
                            intent.putExtras(data.getExtras());
                            startActivityForResult(intent, RESULT_PICK_TIME_DIALOG);
                            break;
                        }
                        case 2: // on date
                        {
                            Intent intent = new Intent(this, PickDateDialog.class);
                            intent.putExtras(data.getExtras());
                            startActivityForResult(intent, RESULT_PICK_DATE_DIALOG);
                            break;
                        }
                        default:
                            callSettings.readFrom(data.getExtras());
                            pendingRefreshFlags = pendingRefreshFlags | 1;

                            updateLabels();
                            break;
                    }
                }
                break;
            }
            case RESULT_PICK_TIME_DIALOG:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    CallInfo result = new CallInfo();
                    result.readFrom(data.getExtras());

                    // Fixed delay options map to seconds: 0→5, 1→10, 2→20, 3→30, 4→45, 5→60; for
                    // example option 4 stores 45,000 ms. Option 6 opens the custom time dialog and
                    // leaves callSettings unchanged for now.
                    switch (result.timeOption)
                    {
                        case 0:
                            callSettings.readFrom(data.getExtras());
                            callSettings.triggerTime = 5 * 1000;
                            break;
                        case 1:
                            callSettings.readFrom(data.getExtras());
                            callSettings.triggerTime = 10 * 1000;
                            break;
                        case 2:
                            callSettings.readFrom(data.getExtras());
                            callSettings.triggerTime = 20 * 1000;
                            break;
                        case 3:
                            callSettings.readFrom(data.getExtras());
                            callSettings.triggerTime = 30 * 1000;
                            break;
                        case 4:
                            callSettings.readFrom(data.getExtras());
                            callSettings.triggerTime = 45 * 1000;
                            break;
                        case 5:
                            callSettings.readFrom(data.getExtras());
                            callSettings.triggerTime = 60 * 1000;
                            break;
                        case 6: // custom time
                        {
                            Intent intent = new Intent(this, CustomTimeDialog.class);
                            intent.putExtras(data.getExtras());
                            startActivityForResult(intent, RESULT_CUSTOM_TIME_DIALOG);
                            break;
                        }
                    }
                    // The trigger label is rebuilt for every option, including 6, where it still
                    // shows the unchanged trigger.
                    pendingRefreshFlags = pendingRefreshFlags | 1;
                    updateLabels();
                }
                break;
            }
            case RESULT_PICK_DATE_DIALOG:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    callSettings.readFrom(data.getExtras());
                    pendingRefreshFlags = pendingRefreshFlags | 1;
                    updateLabels();
                }
                break;
            }
            case RESULT_CUSTOM_TIME_DIALOG:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    callSettings.readFrom(data.getExtras());
                    pendingRefreshFlags = pendingRefreshFlags | 1;
                    updateLabels();
                }
                break;
            }
            case RESULT_VOICE_DIALOG:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    CallInfo result = new CallInfo();
                    result.readFrom(data.getExtras());

                    // Voice choices: 2 opens the document picker for audio, 1 records after
                    // RECORD_AUDIO is held, and 0 clears the voice and rebuilds only the voice
                    // label.
                    switch (result.voiceType)
                    {
                        case 2: // pick an audio file
                        {
                            // OPEN_DOCUMENT is used so a persistable read grant can be taken on
                            // the result in RESULT_PICK_VOICE.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.setType("audio/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, RESULT_PICK_VOICE);
                            break;
                        }
                        case 1: // record a voice
                        {
                            // Held in a static field because the record dialog may only start
                            // after RECORD_AUDIO is granted, which can arrive in a later callback.
                            // continueAfterPermission launches it for the record-voice mode.
                            pendingRecordIntent = new Intent(this, RecordVoiceDialog.class);
                            pendingRecordIntent.putExtras(data.getExtras());

                            requestPermissionForMode(PERMISSION_MODE_RECORD_VOICE);
                            break;
                        }
                        case 0: // no voice
                        {
                            callSettings.voiceType = 0;
                            callSettings.setVoice(null);

                            pendingRefreshFlags = pendingRefreshFlags | 8;
                            updateLabels();
                            break;
                        }
                    }
                }
                break;
            }
            case RESULT_RECORD_VOICE_DIALOG:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    CallInfo result = new CallInfo();
                    result.readFrom(data.getExtras());

                    // A recording is accepted only if a MediaPlayer can be built for it; the probe
                    // player is released at once and the real settings come from the same extras.
                    MediaPlayer player = result.createPlayer(this, getContentResolver());

                    if (player == null)
                    {
                        Toast.makeText(this, R.string.recorded_voice_error, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        player.release();
                        callSettings.readFrom(data.getExtras());
                        pendingRefreshFlags = pendingRefreshFlags | 8;
                        updateLabels();
                    }
                }
                break;
            }
            case RESULT_PICK_PHOTO:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null)
                    {
                        String imagePath = null;
                        try
                        {
                            // The picked image is copied to a local file path, since the crop tool
                            // is given a path rather than a URI.
                            imagePath = ImageFiles.copyPickedImage(this,
                                    selectedImage);
                        } catch (IOException e)
                        {
                            Toast.makeText(this, R.string.photo_error_crop, Toast.LENGTH_SHORT).show();
                        }

                        if (imagePath == null || imagePath.isEmpty())
                        {
                            Toast.makeText(this, R.string.photo_error_crop, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        // Saved so the crop result can pass the uncropped original to setPhoto.
                        ed.putString("FakeCallPro.photoPathGallery", imagePath);
                        ed.commit();

                        // Start cropping
                        Intent cropIntent = new Intent(this, CropImage.class);
                        cropIntent.putExtra("image-path", imagePath);
                        cropIntent.putExtra("scale", true);
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);

                        // photoSourceType is set only after the crop activity starts; if it cannot
                        // start, the uncropped copy is used directly with source 1.
                        try
                        {
                            startActivityForResult(cropIntent, RESULT_CROP_PHOTO);
                            photoSourceType = 1;
                        }
                        catch (Exception e)
                        {
                            callSettings.photoSource = 1;
                            callSettings.setPhoto(Uri.fromFile(new File(imagePath)).toString(), imagePath);

                            updatePhotoAndFields();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.photo_error_crop, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case RESULT_TAKE_PHOTO:
            {
                if (resultCode == RESULT_OK)
                {
                    // The capture path comes from preferences, where it was stored before the
                    // camera opened.
                    SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
                    String path = sp.getString("FakeCallPro.photoPath", null);
                    if (path != null)
                    {
                        // Start cropping
                        Intent cropIntent = new Intent(this, CropImage.class);
                        cropIntent.putExtra("image-path", path);
                        cropIntent.putExtra("scale", true);
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);
                        // Same pattern as the gallery: source 0 is remembered for the crop result,
                        // or the uncropped capture is used if cropping cannot start.
                        try
                        {
                            startActivityForResult(cropIntent, RESULT_CROP_PHOTO);
                            photoSourceType = 0;
                        }
                        catch (Exception e)
                        {
                            callSettings.photoSource = 0;
                            callSettings.setPhoto(Uri.fromFile(new File(path)).toString(), path);

                            updatePhotoAndFields();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.photo_error_crop, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case RESULT_CROP_PHOTO:
            {
                if (resultCode == RESULT_OK)
                {
                    // The crop tool returns the cropped image's path. Example: after a gallery
                    // pick photoSourceType is 1, so photoSource becomes 1 and the original comes
                    // from photoPathGallery.
                    String newPath = data.getStringExtra("image-path");
                    callSettings.photoSource = photoSourceType;
                    if (photoSourceType == 0)
                    {
                        SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
                        callSettings.setPhoto(newPath, sp.getString("FakeCallPro.photoPath", null));
                    }
                    else if (photoSourceType == 1)
                    {
                        SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
                        callSettings.setPhoto(newPath, sp.getString("FakeCallPro.photoPathGallery", null));
                    }

                    updatePhotoAndFields();
                }
                break;
            }
            case RESULT_PICK_VOICE:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    Uri uri = data.getData();
                    if (uri != null)
                    {
                        // Keeps read access to the document after restarts, so the stored voice
                        // URI stays readable later.
                        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        callSettings.voiceType = 2;
                        callSettings.setVoice(uri.toString());

                        pendingRefreshFlags = pendingRefreshFlags | 8;
                        updateLabels();
                    }
                    else
                    {
                        Toast.makeText(this, R.string.read_voice_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case RESULT_RINGTONE_PICKER:
            {
                if (resultCode == RESULT_OK)
                {
                    if (data != null)
                    {
                        // The picked URI is stored as a string, or null when the picker returned
                        // none; ringtoneUri is checked after getRingtone runs, and a null value
                        // shows a toast.
                        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        callSettings.ringtoneUri = uri != null ? uri.toString() : null;

                        callSettings.getRingtone(this);
                        if (callSettings.ringtoneUri == null)
                            Toast.makeText(this, R.string.select_ringtone_error, Toast.LENGTH_SHORT).show();
                    }
                    // The ringtone bit is set even when data is null, so the label is rebuilt from
                    // the current settings.
                    pendingRefreshFlags = pendingRefreshFlags | 4;
                    updateLabels();
                }
                break;
            }
        }
    }

    /**
     * Reads the picked contact and copies its photo into internal storage; in full mode it also
     * takes the display name and the first phone number. The photo view and fields are refreshed
     * only when the contact row has an _ID column.
     */
    @SuppressWarnings("deprecation")
    public final void loadContact(Intent data, boolean photoOnly)
    {
        // Source 2 is set first, even if the query below finds nothing; updatePhotoAndFields turns
        // it back into the default when no photo loads.
        callSettings.photoSource = 2; // contact photo

        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(data.getData(), null, null, null, null);
        if (cur != null)
        {
            if (cur.getCount() > 0)
            {
                if (cur.moveToFirst())
                {
                    int idx = cur.getColumnIndex(ContactsContract.Contacts._ID);
                    if (idx >= 0)
                    {
                        int id = cur.getInt(idx);

                        if (!photoOnly)
                        {
                            idx = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                            if (idx >= 0)
                                callSettings.callerName = cur.getString(idx);
                            idx = cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                            // HAS_PHONE_NUMBER is read as a string and parsed, so "0" means none;
                            // any other number leads to a query of the phone table.
                            if (idx >= 0 && Integer.parseInt(cur.getString(idx)) != 0)
                            {
                                // Phone rows are selected by CONTACT_ID equal to the picked
                                // contact's id, and only the first row's number is used.
                                Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                                if (phoneCursor != null)
                                {
                                    if ((phoneCursor.getCount() > 0))
                                    {
                                        if (phoneCursor.moveToFirst())
                                        {
                                            idx = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                            if (idx >= 0)
                                                callSettings.callerPhone = phoneCursor.getString(idx);
                                        }
                                    }
                                    phoneCursor.close();
                                }
                            }
                            else
                            {
                                // A contact without a number clears the phone, so the previous
                                // caller's number is not kept with the new name.
                                callSettings.callerPhone = null;
                            }
                        }

                        try
                        {
                            // preferHighres true asks for the full-size photo. When the contact
                            // has no photo, input is null and the read below throws, which the
                            // existing catch handles by deleting the empty file.
                            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), true);

                            // The file name is unique per second in the app's internal files
                            // directory. If that file already exists, nothing is copied, path
                            // stays null and the photo setting is left as it was.
                            String photoName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_contactPhoto.jpg";

                            File file = new File(getFilesDir(), photoName);

                            String path = null;
                            if (!file.exists())
                            {
                                try (FileOutputStream outputStream = new FileOutputStream(file))
                                {
                                    byte[] buf = new byte[1024]; int len;
                                    while ((len = input.read(buf, 0, buf.length)) > 0) {
                                        outputStream.write(buf, 0, len);
                                    }
                                    path = file.getAbsolutePath();
                                }
                                catch (Exception e)
                                {
                                    // no contact photo or the copy failed: the partial file goes
                                    file.delete();
                                }
                            }

                            if (path != null)
                            {
                                // Both arguments are the same plain file path of the copied photo.
                                callSettings.setPhoto(new File(path).toString(), path);
                            }

                            if (input != null)
                                input.close();
                        }
                        catch (IOException e)
                        {
                            callSettings.setPhoto(null, null);
                        }

                        // Refreshes the view; if loadPhoto cannot read the new file,
                        // updatePhotoAndFields resets the source to the default.
                        updatePhotoAndFields();
                    }
                }
            }
        }
        if (cur != null) cur.close();
    }

    /**
     * Rebuilds only the button labels whose bit is set in pendingRefreshFlags and then clears
     * every bit, so a handler must set its bit before each call.
     */
    public final void updateLabels()
    {
        if ((pendingRefreshFlags & 1) != 0)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(resources.getString(R.string.call_trigger_label));
            sb.append(" ");
            switch (callSettings.triggerType)
            {
                case 3: // custom
                {
                    sb.append(resources.getString(R.string.label_custom_called));
                    break;
                }
                case 2: // on date
                {
                    sb.append(resources.getString(R.string.label_on_date_called));
                    sb.append(" ");

                    // The label shows the date to the minute, while the startCall toast includes
                    // seconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                    sb.append(sdf.format(new Date(callSettings.triggerDate)));
                    break;
                }
                case 0: // now
                {
                    sb.append(resources.getString(R.string.label_now_called));
                    break;
                }
                case 1: // after a delay
                {
                    sb.append(resources.getString(R.string.label_in_time_called));
                    sb.append(" ");
                    sb.append(callSettings.triggerTime / 1000);
                    sb.append(" ");
                    sb.append(resources.getString(R.string.label_in_time_called_seconds));
                    break;
                }
            }

            triggerButton.setText(sb.toString());

            triggerButton.postInvalidate();
        }
        if ((pendingRefreshFlags & 2) != 0)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(resources.getString(R.string.call_page_label));
            sb.append(": ");
            // Page types 0 to 5 each have a label, with 4 and 5 sharing one; any other value
            // leaves only the prefix.
            switch (callSettings.pageType)
            {
                case 0:
                {
                    sb.append(resources.getString(R.string.call_page_old));
                    break;
                }
                case 1:
                {
                    sb.append(resources.getString(R.string.call_page_simple));
                    break;
                }
                case 2:
                {
                    sb.append(resources.getString(R.string.call_page_samsung));
                    break;
                }
                case 3:
                {
                    sb.append(resources.getString(R.string.call_page_new));
                    break;
                }
                case 4:
                case 5:
                {
                    sb.append(resources.getString(R.string.call_page_mobile));
                    break;
                }
            }

            callPageButton.setText(sb.toString());

            callPageButton.postInvalidate();
        }
        if ((pendingRefreshFlags & 4) != 0)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(resources.getString(R.string.ringtone_label));
            sb.append(": ");

            // The default label is used when no URI is stored or getRingtone returns null.
            Ringtone ringtone = callSettings.getRingtone(this);

            if (callSettings.ringtoneUri == null || ringtone == null)
            {
                sb.append(resources.getString(R.string.ringtone_default));
            }
            else
            {
                sb.append(ringtone.getTitle(this));
            }

            ringtoneButton.setText(sb.toString());

            ringtoneButton.postInvalidate();
        }
        if ((pendingRefreshFlags & 8) != 0)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(resources.getString(R.string.label_caller_voice));
            sb.append(": ");

            boolean voiceShown = false;
            try
            {
                switch (callSettings.voiceType)
                {
                    case 2: // picked audio file
                    {
                        // The voice file name is resolved in order: the document's display name,
                        // then the legacy media DATA column, then the URI's last path segment.
                        // Each lookup failure is absorbed so the next one can try.
                        String voiceUri = callSettings.callerVoiceUri;
                        if (voiceUri != null)
                        {
                            Uri uri = Uri.parse(voiceUri);
                            String fileName = null;
                            String[] projection = {OpenableColumns.DISPLAY_NAME};
                            Cursor cursor = null;

                            try
                            {
                                cursor = getContentResolver().query(uri, projection, null, null, null);
                                if (cursor != null && cursor.moveToFirst())
                                {
                                    int idx = cursor.getColumnIndexOrThrow(projection[0]);
                                    fileName = cursor.getString(idx);
                                }
                            } catch (Exception e) {
                                fileName = null;
                            } finally
                            {
                                if (cursor != null) cursor.close();
                            }

                            if (fileName == null)
                            {
                                // retry old way
                                projection = new String[]{MediaStore.Audio.Media.DATA};
                                cursor = null;
                                try
                                {
                                    cursor = getContentResolver().query(uri, projection, null, null, null);
                                    if (cursor != null && cursor.moveToFirst())
                                    {
                                        int idx = cursor.getColumnIndexOrThrow(projection[0]);
                                        fileName = cursor.getString(idx);
                                    }
                                }
                                catch (Exception e) {
                                    // keep the file name unresolved
                                }
                                finally
                                {
                                    if (cursor != null) cursor.close();
                                }
                            }

                            if (fileName == null)
                            {
                                fileName = uri.getLastPathSegment();
                            }
                            sb.append(fileName);
                        }
                        voiceShown = true;
                        break;
                    }
                    case 1: // recorded voice
                    {
                        // try to see if file is accessible by reading its duration
                        MediaPlayer player = callSettings.createPlayer(this, getContentResolver());
                        int duration = player.getDuration();
                        player.release();
                        if (duration >= 0)
                        {
                            sb.append(duration / 1000);
                            sb.append(" ");
                            sb.append(resources.getString(R.string.recorded_voice_seconds));
                            voiceShown = true;
                        }
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                Toast.makeText(this, R.string.read_voice_error, Toast.LENGTH_SHORT).show();
            }

            // A voice that cannot be shown is dropped from the settings: voiceType becomes 0, so
            // the label and the saved settings agree.
            if (!voiceShown)
            {
                callSettings.voiceType = 0;
                sb.append(resources.getString(R.string.no_voice));
            }

            voiceButton.setText(sb.toString());

            voiceButton.postInvalidate();
        }
        if ((pendingRefreshFlags & 0x10) != 0)
        {
            vibrationButton.setText(resources.getString((callSettings.vibration) ?
                    R.string.vibration_on :
                    R.string.vibration_off));

            vibrationButton.postInvalidate();
        }

        pendingRefreshFlags = 0;
    }

    /**
     * Legacy managed dialogs: the activity creates each id once and caches it, and onPrepareDialog
     * runs before every show, which is where the permission dialogs get their current message.
     */
    @Override
    public final Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case DIALOG_INFO:            // info dialog box
            {
                builder.setTitle(R.string.info_title);
                builder.setIcon(R.drawable.phone_info);
                builder.setMessage(R.string.init_info);
                builder.setPositiveButton(R.string.buttonStartSet, new DialogClickListener(this, 2));

                return builder.create();
            }
            case DIALOG_OK:
            {
                builder.setTitle(R.string.permission_error);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // An empty message is set at creation so the dialog has a message area that
                // onPrepareDialog can fill later.
                builder.setMessage("");
                builder.setPositiveButton(R.string.ok,
                        new DialogClickListener(this, 3));
                builder.setNegativeButton(R.string.cancel, null);

                return builder.create();
            }
            case DIALOG_RATE:
            {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.custom_rate, null);

                builder.setTitle(R.string.rate_dialog_title);
                builder.setIcon(R.drawable.phone_rate);
                builder.setView(view);
                builder.setPositiveButton(R.string.rate_dialog_rate, new DialogClickListener(this, 5));
                builder.setNegativeButton(R.string.rate_dialog_later, new DialogClickListener(this, 6));

                return builder.create();
            }
            case DIALOG_DRAW_OVER_OTHER_APP_PERMISSION:
            {
                builder.setTitle(R.string.permission_needed);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(String.format(getString(R.string.permission_request_overlay), getString(R.string.app_shortname)));
                builder.setPositiveButton(R.string.permission_request_grant, new DialogClickListener(this, 7));
                builder.setNegativeButton(R.string.permission_request_deny, null);

                return builder.create();
            }
            case DIALOG_OTHER_GAMES:
            {
                builder.setTitle(R.string.otherapps_title);
                builder.setIcon(R.drawable.phone_rate);
                builder.setMessage(R.string.otherapps_msg);
                builder.setPositiveButton(R.string.button_moregames,
                        new DialogClickListener(this, 8));
                builder.setNegativeButton(R.string.button_moregames_no, new DialogClickListener(this, 0));

                return builder.create();
            }
            case DIALOG_ALARM_PERMISSION:
            {
                builder.setTitle(R.string.alarm_permission_title);
                builder.setIcon(R.drawable.phone_info);
                builder.setMessage(String.format(getString(R.string.alarm_permission_msg), getString(R.string.app_shortname)));
                builder.setPositiveButton(R.string.alarm_permission_allow, new DialogClickListener(this, 1));
                builder.setNegativeButton(R.string.alarm_permission_cancel, null);

                return builder.create();
            }
            case DIALOG_PERMISSIONS:
            {
                builder.setTitle(R.string.permission_error);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage("");
                // This dialog is used when no rationale is shown; its positive button carries the
                // settings label.
                builder.setPositiveButton(R.string.permission_request_settings,
                        new DialogClickListener(this, 4));
                builder.setNegativeButton(R.string.cancel, null);

                return builder.create();
            }
        }

        return null;
    }

    /**
     * Fills the two permission dialogs from the saved permission mode. DIALOG_PERMISSIONS appends
     * permission_error_msg2 to the base text; DIALOG_OK uses the base text alone.
     */
    @Override
    public final void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_PERMISSIONS:
            {
                String msg = "";
                int mode = AppPrefs.getLastPermissionMode(this);
                switch (mode)
                {
                    case PERMISSION_MODE_PHOTO_LIST:
                    {
                        msg = String.format(getString(R.string.permission_error_msg_photo_list), getString(R.string.app_shortname)) + getString(R.string.permission_error_msg2);
                        break;
                    }
                    case PERMISSION_MODE_SINGLE_CONTACT:
                    {
                        msg = String.format(getString(R.string.permission_error_msg_contact), getString(R.string.app_shortname)) + getString(R.string.permission_error_msg2);
                        break;
                    }
                    case PERMISSION_MODE_RECORD_VOICE:
                    {
                        msg = String.format(getString(R.string.permission_error_msg_microphone), getString(R.string.app_shortname)) + getString(R.string.permission_error_msg2);
                        break;
                    }
                    case PERMISSION_MODE_EXACT_ALARM:
                    {
                        // The notification text takes no app name, unlike the other three modes.
                        msg = getString(R.string.permission_error_msg_notifications) + getString(R.string.permission_error_msg2);
                        break;
                    }
                }

                ((AlertDialog) dialog).setMessage(msg);
                break;
            }
            case DIALOG_OK:
            {
                String msg = "";
                int mode = AppPrefs.getLastPermissionMode(this);
                switch (mode)
                {
                    case PERMISSION_MODE_PHOTO_LIST:
                    {
                        msg = String.format(getString(R.string.permission_error_msg_photo_list), getString(R.string.app_shortname));
                        break;
                    }
                    case PERMISSION_MODE_SINGLE_CONTACT:
                    {
                        msg = String.format(getString(R.string.permission_error_msg_contact), getString(R.string.app_shortname));
                        break;
                    }
                    case PERMISSION_MODE_RECORD_VOICE:
                    {
                        msg = String.format(getString(R.string.permission_error_msg_microphone), getString(R.string.app_shortname));
                        break;
                    }
                    case PERMISSION_MODE_EXACT_ALARM:
                    {
                        msg = getString(R.string.permission_error_msg_notifications);
                        break;
                    }
                }
                ((AlertDialog) dialog).setMessage(msg);
                break;
            }
        }
    }

    @Override
    public final void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
        // LevelPlay: ad loaded
    }

    /**
     * Records adDisplayed and the display time, which blocks prompts in onResume and keeps
     * scheduleInterstitial quiet for two minutes.
     */
    @Override
    public final void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
        // LevelPlay: ad displayed: save display timestamp
        adDisplayed = true;
        long time = System.currentTimeMillis();
        SharedPreferences sp = getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong("FakeCallPro.lastTimeAd", time);
        ed.commit();
    }

    @Override
    public final void onAdDisplayFailed(LevelPlayAdError levelPlayAdError, LevelPlayAdInfo levelPlayAdInfo) {
        // LevelPlay: show failed: fall back to the own ad manager
        if (mobiAdManager != null && mobiAdManager.activeAd != null) {
            mobiAdManager.showPendingAd();
        }
    }

    @Override
    public final void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
        // LevelPlay: ad closed: reload or fall back to the own ad manager
        if(mLevelPlayInterstitialAd != null)
            mLevelPlayInterstitialAd.loadAd();
        else
            loadHouseAd();
    }


    @Override
    public final void onAdLoadFailed(LevelPlayAdError adError) {
        // LevelPlay: load failed: handled on the UI thread
        runOnUiThread(new DelayedRunnable(this, 0));
    }

    @Override
    public final void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {
        // LevelPlay: ad info changed
    }

    @Override
    public final void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
        // LevelPlay: ad clicked
    }

    /**
     * Hides the loading overlay and cancels any pending interstitial delay, so the delayed task
     * cannot fire after the activity has left the screen.
     */
    @Override
    public final void onStop()
    {
        super.onStop();

        hideAdView();

        // Clean up interstitial timer and views
        synchronized (mTimerLock) {
            if (interstitialTimer != null) {
                interstitialTimer.cancel();
            }
            interstitialTimer = null;
        }

    }

    /**
     * Only the first entry of each array is examined, since every request here carries exactly one
     * permission.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
            {
                // A denied permission, or a request that arrives with empty arrays, never reaches
                // continueAfterPermission. Empty arrays mean the request was interrupted. In that case the
                // permission is rebuilt from the permission mode, so an explanation is still
                // shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    continueAfterPermission();
                }
                else if (permissions.length > 0)
                {
                    showPermissionDialog(permissions[0]);
                }
                else
                {
                    // fallback if permissions array is empty
                    String perm = null;
                    switch (AppPrefs.getLastPermissionMode(this))
                    {
                        case PERMISSION_MODE_PHOTO_LIST:
                        case PERMISSION_MODE_SINGLE_CONTACT:
                            perm = Manifest.permission.READ_CONTACTS;
                            break;
                        case PERMISSION_MODE_RECORD_VOICE:
                            perm = Manifest.permission.RECORD_AUDIO;
                            break;
                        case PERMISSION_MODE_EXACT_ALARM:
                            perm = Manifest.permission.POST_NOTIFICATIONS;
                            break;
                    }
                    if (perm != null) showPermissionDialog(perm);
                }
            }
        }
    }

    /**
     * Picks the explanation dialog. When the system would show a rationale, DIALOG_OK is shown;
     * otherwise DIALOG_PERMISSIONS with its settings button. Below Android 13 a POST_NOTIFICATIONS
     * refusal, and any refusal below Android 6, leaves showRationale false and therefore leads to
     * DIALOG_PERMISSIONS. A null permission goes to DIALOG_OK.
     */
    public final void showPermissionDialog(String permission)
    {
        if (permission != null)
        {
            boolean showRationale = false;
            // POST_NOTIFICATIONS is only a runtime permission from Android 13 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission))
            {
                // The rationale check is split by version: one helper for Android 12L and later,
                // one for Android 12 exactly, and one for Android 6 to 11.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2)
                {
                    showRationale = RationaleCompat32.shouldShowRequestPermissionRationale(this, permission);
                }
                else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S)
                {
                    showRationale = RationaleCompat31.shouldShowRequestPermissionRationale(this, permission);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    showRationale = RationaleCompat23.shouldShowRequestPermissionRationale(this, permission);
                }
            }
            if (!showRationale)
            {
                showDialog(DIALOG_PERMISSIONS);
                return;
            }
        }
        showDialog(DIALOG_OK);
    }
}
