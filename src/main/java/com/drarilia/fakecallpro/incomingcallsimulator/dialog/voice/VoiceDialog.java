/*
 * Offers three voice sources as toggle buttons, each given a VoiceToggleListener with its own
 * index, and returns the CallInfo from the launching intent through returnResult. onCreate fills
 * the CallInfo from the extras and scales the header and each toggle to the screen width; nothing
 * else happens on start.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog.voice;

import voicedialog.VoiceToggleListener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;

import core.CallInfo;

public class VoiceDialog extends Activity {

    /**
     * Ordered as the listener indices: button_tts at 0, button_record at 1 and button_pick at 2.
     */
    public ToggleButton[] toggleButtons;
    public CallInfo settings;

    /**
     * Copies the current settings into the result and finishes; nothing here reads the toggles, so
     * any choice must already be written into settings.
     */
    public final void returnResult()
    {
        Intent returnIntent = new Intent(this, MainActivity.class);
        returnIntent.putExtras(settings.toBundle());
        this.setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.voice_dialog);

        // A new instance starts with settings null, so a CallInfo is created and filled from the
        // launching intent's extras.
        if (settings == null)
            settings = new CallInfo();
        settings.readFrom(getIntent().getExtras());

        final ToggleButton button_tts = findViewById(R.id.Voice_Tts);
        final ToggleButton button_record = findViewById(R.id.Voice_Recording);
        final ToggleButton button_pick = findViewById(R.id.Voice_Choice);


        toggleButtons = new ToggleButton[] {button_tts, button_record, button_pick};

        button_tts.setOnCheckedChangeListener(new VoiceToggleListener(this, 0));
        button_record.setOnCheckedChangeListener(new VoiceToggleListener(this, 1));
        button_pick.setOnCheckedChangeListener(new VoiceToggleListener(this, 2));

        final Resources resources = getResources();

        // Float ratio of screen width to the dialog-width resource; each size below is a resource
        // integer times it, in pixels.
        final float ratio = ((float) MainActivity.screenWidth)
                / resources.getInteger(R.integer.ratioScreenWidthDialogWidth);

        final int field_height = (int) (resources.getInteger(R.integer.ratioScreenWidthEditTextHeight) * ratio);

        final TextView textView = findViewById(R.id.Voice_Header);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.settingsTextSize) * ratio);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (resources.getInteger(R.integer.settingsHeight) * ratio)));

        // Each toggle gets the same fixed height and text size.
        for (int i = 0; i < toggleButtons.length; ++i) {
            toggleButtons[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, field_height));
            toggleButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getInteger(R.integer.settingsTextSize) * ratio);
        }
    }

    @Override
    public final void onStart() {

        super.onStart();
    }
}
