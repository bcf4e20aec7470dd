/*
 * Records a voice clip into the app's private files directory. When a recording is kept, it stores
 * the file's URI in the CallInfo read from the launching intent. A RecordClickListener on the
 * record button and a RecordTimerTask both get this activity, and its recorder, outputFile,
 * handler and state fields are public. stopRecording stops the recorder, removes a pending
 * stopTask, and either keeps the file and reports its length in a toast or deletes it. Pausing or
 * resuming the activity discards any recording in progress, and nothing here sets a result or
 * finishes the activity.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog.voice;

import voicedialog.RecordClickListener;
import voicedialog.RecordTimerTask;

import android.app.Activity;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import core.CallInfo;

public class RecordVoiceDialog extends Activity {

    public int state = 1;
    public final Handler handler = new Handler();
    /**
     * Built once with this activity; stopRecording removes it from the handler so a scheduled stop
     * cannot fire after the recording has already ended.
     */
    public final RecordTimerTask stopTask = new RecordTimerTask(this);
    /**
     * Non-null only while a recording is active; stopRecording returns at once when it is null, so
     * a repeated call only removes stopTask.
     */
    public MediaRecorder recorder;
    public File outputFile;
    public Button recordButton;
    public TextView statusView;
    public CallInfo settings;

    public final File createOutputFile() throws IOException {
        // The timestamp goes down to the second, using a fixed US locale so the digits stay ASCII.
        // Two calls within the same second produce the same name; createNewFile then returns false
        // and the method throws.
        final String filename = "voice_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".3gp";
        final File audioFile = new File(getFilesDir(), filename);
        if (audioFile.createNewFile() && audioFile.isFile())
            return audioFile;
        throw new IOException("Could not create audio file to record voice");
    }

    public final void stopRecording(final boolean success) {
        handler.removeCallbacks(stopTask);
        if (recorder == null)
            return;
        try {
            // stop can throw, for example when no data was captured; the catch then deletes the
            // file and releases the recorder.
            recorder.stop();
            recorder.release();
            recorder = null;
            if (success) {
                // The kept file is stored as a file-scheme URI string.
                settings.setVoice(Uri.fromFile(outputFile).toString());
                MediaPlayer mediaPlayer = settings.createPlayer(this, getContentResolver());
                // The player from settings is used only to read the length and is released right
                // away; integer division truncates, so 4700 ms is reported as 4 seconds.
                int seconds = mediaPlayer.getDuration() / 1000;
                mediaPlayer.release();
                final Resources resources = getResources();
                Toast.makeText(this,
                        resources.getString(R.string.voice_message_recorded) + " "
                                + seconds + " " + resources.getString(R.string.seconds),
                        Toast.LENGTH_LONG).show();
            } else {
                // A recording that is not kept leaves no file behind.
                outputFile.delete();
            }
            // Cleared on both outcomes so that a later stop does not touch this file again.
            outputFile = null;
        } catch (final Exception e) {
            // clean up
            if (outputFile != null)
                if (outputFile.exists() && outputFile.isFile())
                    outputFile.delete();
            // Reached when stop or release threw before the field was cleared; release frees the
            // native recorder.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            outputFile = null;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.record_voice_dialog);

        if (settings == null)
            settings = new CallInfo();
        settings.readFrom(getIntent().getExtras());

        statusView = findViewById(R.id.RecordVoice_Status);
        recordButton = findViewById(R.id.RecordVoice_Begin);
        recordButton.setOnClickListener(new RecordClickListener(this, 0));

        final Resources resources = getResources();

        final float ratio = ((float) MainActivity.screenWidth)
                / resources.getInteger(R.integer.ratioScreenWidthDialogWidth);

        final int field_height = (int) (resources.getInteger(R.integer.ratioScreenWidthEditTextHeight) * ratio);

        final TextView textView = findViewById(R.id.RecordVoice_Header);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.settingsTextSize) * ratio);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (resources.getInteger(R.integer.settingsHeight) * ratio)));

        statusView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, field_height));

        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.settingsTextSize) * ratio);

        recordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.applyTextSize) * ratio);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen discards an unfinished recording together with its file.
        stopRecording(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resuming calls it too; with no active recorder, this only removes stopTask.
        stopRecording(false);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
