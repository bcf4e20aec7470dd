/*
 * Drives MainActivity's photo and voice choices under Robolectric the way a user would. Each
 * helper calls a MainActivity button handler, takes the start-for-result request it queued, builds
 * that dialog activity from the request, clicks one toggle and hands the dialog's result code and
 * intent back through receiveResult. Later launches (gallery, camera, cropper, document picker,
 * recorder) come off the same queue through next(). Every request must therefore be taken in the
 * order it was started, or a later step reads the wrong intent. Results are checked on
 * main.callSettings and on the voice button's label.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.choosephoto.ChoosePhotoDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.voice.RecordVoiceDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.voice.VoiceDialog;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

/** The photo, voice and recording dialogs, opened from MainActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoVoiceDialogsTest
{
    /** A 2x1 PNG. */
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4zwAE/wEHAAH/4iOeWQAAAABJRU5ErkJggg==", 0);

    /**
     * Rebuilt by setUp before every test, so choices made in one test stay on an activity object
     * the next test never sees.
     */
    MainActivity main;

    @Before
    public void setUp()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    ShadowActivity.IntentForResult next()
    {
        // Robolectric removes the request it returns, so each call takes the oldest one still
        // waiting; the assertion makes a missing launch fail here rather than as a null
        // dereference later.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    /** Opens the photo dialog from MainActivity, taps toggle index and hands the result back. */
    void choosePhoto(int index)
    {
        main.onShowChpDialog(null);
        ShadowActivity.IntentForResult request = next();
        // Built from the request's own intent, so the dialog gets the extras MainActivity sent.
        ChoosePhotoDialog dialog = Robolectric.buildActivity(ChoosePhotoDialog.class, request.intent).setup().get();
        dialog.toggleButtons[index].performClick();
        // The result is read right after the click, so the toggle must already have finished the
        // dialog.
        assertTrue(dialog.isFinishing());
        // receiveResult matches the request intent to the request code MainActivity used, so its
        // result handler can tell which dialog answered.
        shadowOf(main).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** Opens the voice dialog from MainActivity, taps toggle index and hands the result back. */
    void chooseVoice(int index)
    {
        main.onVoiceSelect(null);
        ShadowActivity.IntentForResult request = next();
        VoiceDialog dialog = Robolectric.buildActivity(VoiceDialog.class, request.intent).setup().get();
        dialog.toggleButtons[index].performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void photoSourcesOpenCameraGalleryOrContactsOrTakeTheDefault() throws Exception
    {
        // Gallery: the picked image is copied, cropped 1:1 and shown.
        choosePhoto(1);
        ShadowActivity.IntentForResult pick = next();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Gives the content resolver the PNG bytes for this uri; MainActivity copies from it
        // before cropping, and with no registered stream there would be nothing to read.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = next();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        // The copy must already be on disk when the cropper starts, since the cropper is given
        // only its path.
        assertTrue(new File(crop.intent.getStringExtra("image-path")).isFile());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        // The cropper does not finish within the click, so each round sleeps 20 ms and runs the
        // main looper's posted tasks, for at most 500 rounds, about 10 seconds.
        for (int i = 0; i < 500 && !cropper.isFinishing(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String cropped = shadowOf(cropper).getResultIntent().getStringExtra("image-path");
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The stored photo source is 1, the same index as the gallery toggle that was clicked.
        assertEquals(1, main.callSettings.photoSource);
        assertEquals(cropped, main.callSettings.callerPhotoUri);

        // A crop that comes back without its output leaves the default photo.
        choosePhoto(1);
        // The gallery pick is answered again, and then the crop request gets an intent with no
        // image-path extra.
        shadowOf(main).receiveResult(next().intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(main).receiveResult(next().intent, Activity.RESULT_OK, new Intent());
        // With no cropped file the source falls back to 3, the same value the default toggle at
        // index 3 gives below.
        assertEquals(3, main.callSettings.photoSource);

        // Camera: a new file shared through the FileProvider, then the crop of that file.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Robolectric's package manager resolves no intents by default, so a fake camera activity
        // is registered for ACTION_IMAGE_CAPTURE before the camera toggle is clicked.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        choosePhoto(0);
        ShadowActivity.IntentForResult shot = next();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri's authority is the package name plus ".fileprovider", so the camera app
        // gets a shared content uri rather than a file path.
        assertEquals(main.getPackageName() + ".fileprovider", output.getAuthority());
        // The camera answers with no data intent because the picture goes to the output uri;
        // MainActivity goes on to cropping from that alone.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        crop = next();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertTrue(new File(crop.intent.getStringExtra("image-path")).isFile());

        // Contact photo: the contact picker, once contacts may be read.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        choosePhoto(2);
        assertEquals(Intent.ACTION_PICK, next().intent.getAction());

        choosePhoto(3);
        assertEquals(3, main.callSettings.photoSource);
        assertEquals(null, main.callSettings.callerPhotoUri);
    }

    @Test
    public void voiceNoneOrPickedFile()
    {
        chooseVoice(2);
        // This document request must be taken here, or chooseVoice(0) below would pop it instead
        // of the voice dialog request.
        Intent open = next().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("audio/*", open.getType());

        chooseVoice(0);
        assertEquals(0, main.callSettings.voiceType);
        assertTrue(main.voiceButton.getText().toString().endsWith(main.getString(R.string.no_voice)));
    }

    @Test
    public void recordingStopsByHandOrAfterTheMaximumAndAFailedOneIsDeleted()
    {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chooseVoice(1);
        ShadowActivity.IntentForResult request = next();
        RecordVoiceDialog dialog = Robolectric.buildActivity(RecordVoiceDialog.class, request.intent).setup().get();

        // Not playable: the automatic stop after the maximum deletes it.
        dialog.recordButton.performClick();
        assertEquals(2, dialog.state);
        File failed = dialog.outputFile;
        assertEquals(dialog.getFilesDir(), failed.getParentFile());
        int max = dialog.getResources().getInteger(R.integer.maxVoiceRecordSeconds);
        // Advancing the main looper's clock by the configured maximum runs the automatic stop. No
        // media info is registered for this file, so Robolectric's player cannot open it and the
        // recording counts as failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(max));
        assertFalse(failed.exists());
        assertEquals(1, dialog.state);
        assertEquals(dialog.getString(R.string.record_voice_failed), dialog.statusView.getText().toString());
        // After a failed recording the dialog stays open in state 1, ready for another try with a
        // new output file.
        assertFalse(dialog.isFinishing());

        dialog.recordButton.performClick();
        File kept = dialog.outputFile;
        assertEquals(dialog.getString(R.string.record_voice_stop), dialog.recordButton.getText().toString());
        // Registers a 3000 ms duration for the file's uri so the player can open it; stopping by
        // hand then reports 3000 / 1000 = 3 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.fromFile(kept)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        dialog.recordButton.performClick();
        assertTrue(kept.exists());
        assertEquals(dialog.getString(R.string.voice_message_recorded) + " 3 " + dialog.getString(R.string.seconds),
                ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());

        // Passing the result back stores voice type 1 and the file uri, and the button label shows
        // the same 3 seconds.
        shadowOf(main).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals(1, main.callSettings.voiceType);
        assertEquals(Uri.fromFile(kept).toString(), main.callSettings.callerVoiceUri);
        assertTrue(main.voiceButton.getText().toString().endsWith("3 " + main.getString(R.string.recorded_voice_seconds)));
    }
}
