/*
 * Offers a fixed set of delay toggles plus a custom option, each wired to a DelayToggleListener.
 * It returns the CallInfo from the launching intent through returnResult. onCreate fills the
 * CallInfo from the extras and gathers the seven toggles into one array in the same order as the
 * listener indices. It then attaches a listener per button and scales the header and every toggle
 * to the screen width.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog.picktime;

import timedialog.DelayToggleListener;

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

/**
 * Delay chooser. Each ToggleButton gets a DelayToggleListener carrying its own index.
 */
public class PickTimeDialog extends Activity {

    /**
     * Filled once in onCreate and public, so code given this activity can reach each button by its
     * index.
     */
    public ToggleButton[] toggleButtons;
    public CallInfo settings;

    /**
     * Static and taking the dialog, so any code holding a PickTimeDialog can end it. It copies
     * whatever settings holds at that moment into the result and finishes, so triggerTime or any
     * other field must be written before the call.
     */
    public static void returnResult(PickTimeDialog dialog)
    {
        Intent returnIntent = new Intent(dialog, MainActivity.class);
        returnIntent.putExtras(dialog.settings.toBundle());
        dialog.setResult(RESULT_OK, returnIntent);
        dialog.finish();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pick_time_dialog);

        // A new instance starts with settings null, so a CallInfo is created and then filled from
        // the extras.
        if (settings == null)
            settings = new CallInfo();
        settings.readFrom(getIntent().getExtras());


        final ToggleButton delay5 = findViewById(R.id.PickTime_Mon);
        final ToggleButton delay10 = findViewById(R.id.PickTime_Tue);
        final ToggleButton delay20 = findViewById(R.id.PickTime_Wed);
        final ToggleButton delay30 = findViewById(R.id.PickTime_Thu);
        final ToggleButton delay45 = findViewById(R.id.PickTime_Fri);
        final ToggleButton delay60 = findViewById(R.id.PickTime_Sat);
        final ToggleButton custom = findViewById(R.id.PickTime_Sun);

        // Array order matches the index given to each listener: the 5 s delay is 0 through the
        // 60 s delay at 5, and the custom delay is 6.
        toggleButtons = new ToggleButton[] {delay5, delay10, delay20, delay30, delay45, delay60, custom};

        delay5.setOnCheckedChangeListener(new DelayToggleListener(this, 0));
        delay10.setOnCheckedChangeListener(new DelayToggleListener(this, 1));
        delay20.setOnCheckedChangeListener(new DelayToggleListener(this, 2));
        delay30.setOnCheckedChangeListener(new DelayToggleListener(this, 3));
        delay45.setOnCheckedChangeListener(new DelayToggleListener(this, 4));
        delay60.setOnCheckedChangeListener(new DelayToggleListener(this, 5));
        custom.setOnCheckedChangeListener(new DelayToggleListener(this, 6));

        final Resources resources = getResources();


        // Same width-based scale as the other dialogs; field_height gives every toggle one fixed
        // height in pixels.
        final float ratio = ((float) MainActivity.screenWidth)
                / resources.getInteger(R.integer.ratioScreenWidthDialogWidth);

        final int field_height = (int) (resources.getInteger(R.integer.ratioScreenWidthEditTextHeight) * ratio);

        final TextView textView = findViewById(R.id.PickTime_Header);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.settingsTextSize) * ratio);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (resources.getInteger(R.integer.settingsHeight) * ratio)));

        // Every toggle, the custom one included, gets the same height and text size.
        for (int i = 0; i < toggleButtons.length; ++i) {
            toggleButtons[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, field_height));
            toggleButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getInteger(R.integer.settingsTextSize) * ratio);
        }
    }

    @Override
    public final void onStart() {

        // Only the superclass call; unlike the custom-delay dialog, nothing is reset when the
        // activity starts.
        super.onStart();
    }
}
