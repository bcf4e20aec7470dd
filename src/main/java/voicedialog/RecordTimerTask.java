/*
 * Ends a recording and decides its outcome. After RecordVoiceDialog.stopRecording, a file that
 * still exists counts as kept, and the dialog finishes with its current settings. Otherwise the
 * dialog resets its button and shows an error.
 */
package voicedialog;

import android.app.Activity;
import android.content.Intent;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.voice.RecordVoiceDialog;

import java.io.File;

/**
 * Stops RecordVoiceDialog's recording and keeps it: posted as the automatic stop and run by the
 * stop click. A kept file goes back to the caller as RESULT_OK; a failed one is already deleted by
 * stopRecording, and the dialog is ready to record again.
 */
public final class RecordTimerTask implements Runnable
{
    private final RecordVoiceDialog dialog;

    public RecordTimerTask(RecordVoiceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        RecordVoiceDialog d = dialog;
        // The file is read before stopRecording, which may delete the file and clear the field;
        // the existence check below tells the two outcomes apart.
        File file = d.outputFile;
        d.stopRecording(true);
        // The state is reset before branching, so both outcomes leave the dialog ready to start a
        // new recording.
        d.state = 1;
        if (file != null && file.exists())
        {
            Intent intent = new Intent(d, MainActivity.class);
            intent.putExtras(d.settings.toBundle());
            d.setResult(Activity.RESULT_OK, intent);
            d.finish();
            return;
        }
        d.recordButton.setText(R.string.record_voice_start);
        d.statusView.setText(R.string.record_voice_failed);
    }
}
