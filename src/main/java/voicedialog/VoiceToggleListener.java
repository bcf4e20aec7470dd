/*
 * Keeps VoiceDialog's toggles mutually exclusive and stores the checked toggle's index in
 * settings.voiceType before calling the dialog's returnResult.
 */
package voicedialog;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.drarilia.fakecallpro.incomingcallsimulator.dialog.voice.VoiceDialog;

/**
 * One of VoiceDialog's toggles: checking it unchecks the others, stores its index as the voice
 * type and returns the result.
 */
public final class VoiceToggleListener implements CompoundButton.OnCheckedChangeListener
{
    private final VoiceDialog dialog;
    private final int index;

    public VoiceToggleListener(VoiceDialog dialog, int index)
    {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Listeners of buttons unchecked in the loop below receive false and stop here, so only
        // the newly checked toggle stores a value and returns.
        if (!isChecked)
            return;
        ToggleButton[] buttons = dialog.toggleButtons;
        for (int i = 0; i < buttons.length; i++)
            if (i != index)
                buttons[i].setChecked(false);
        dialog.settings.voiceType = (byte) index;
        dialog.returnResult();
    }
}
