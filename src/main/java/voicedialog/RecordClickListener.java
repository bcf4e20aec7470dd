/*
 * Toggles a voice recording for RecordVoiceDialog through the dialog's shared state field. State 2
 * means a recording is running, and a click hands over to the dialog's stopTask; any other state
 * starts a new recording. On success the recorder and file stay on the dialog for stopTask to
 * finish; on failure both are undone and an error is shown.
 */
package voicedialog;

import android.media.MediaRecorder;
import android.view.View;

import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.voice.RecordVoiceDialog;

/**
 * The record button of RecordVoiceDialog (kind 0, its only kind). In state 1 it starts recording
 * into a new file in the files dir and posts the automatic stop after maxVoiceRecordSeconds; in
 * state 2 it stops at once.
 */
public final class RecordClickListener implements View.OnClickListener
{
    private final RecordVoiceDialog dialog;

    public RecordClickListener(RecordVoiceDialog dialog, int kind)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        RecordVoiceDialog d = dialog;
        if (d.state == 2)
        {
            d.stopTask.run();
            return;
        }
        // MediaRecorder needs this order: source, format, encoder, file, prepare, start. Calling
        // them out of order throws IllegalStateException.
        try
        {
            d.outputFile = d.createOutputFile();
            d.recorder = new MediaRecorder();
            d.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            d.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            d.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            d.recorder.setOutputFile(d.outputFile.getAbsolutePath());
            d.recorder.prepare();
            d.recorder.start();
        }
        catch (Exception e)
        {
            // A recording that cannot start leaves neither a recorder nor a file behind.
            if (d.recorder != null)
            {
                d.recorder.release();
                d.recorder = null;
            }
            if (d.outputFile != null)
            {
                d.outputFile.delete();
                d.outputFile = null;
            }
            d.statusView.setText(R.string.record_voice_failed);
            return;
        }
        // The state changes only after start succeeds, so a failed start never leaves the dialog
        // in recording state.
        d.state = 2;
        d.recordButton.setText(R.string.record_voice_stop);
        d.statusView.setText(R.string.record_voice_recording);
        // Seconds are multiplied by 1000L so the delay is in long milliseconds; 60 seconds becomes
        // 60000 ms.
        d.handler.postDelayed(d.stopTask, d.getResources().getInteger(R.integer.maxVoiceRecordSeconds) * 1000L);
    }
}
