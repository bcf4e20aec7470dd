/*
 * Makes ChoosePhotoDialog's toggles act as a single choice. Checking one clears the rest, records
 * the choice in the dialog's state and ends the dialog.
 */
package photochoices;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.drarilia.fakecallpro.incomingcallsimulator.dialog.choosephoto.ChoosePhotoDialog;

/**
 * One of ChoosePhotoDialog's toggles: checking it unchecks the others, stores its index as the
 * photo source and returns the result.
 */
public final class PhotoToggleListener implements CompoundButton.OnCheckedChangeListener
{
    private final ChoosePhotoDialog dialog;
    private final int index;

    public PhotoToggleListener(ChoosePhotoDialog dialog, int index)
    {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Clearing the other toggles calls their listeners with false, and this early return keeps
        // those calls from acting.
        if (!isChecked)
            return;
        ToggleButton[] buttons = dialog.toggleButtons;
        for (int i = 0; i < buttons.length; i++)
            if (i != index)
                buttons[i].setChecked(false);
        // The toggle index is also the photo source code, from 0 camera to 3 default.
        dialog.state.photoSource = (byte) index;
        dialog.finishWithResult();
    }
}
