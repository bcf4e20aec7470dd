/*
 * Shows four toggle buttons over a CallInfo read from the launching intent and scales the title
 * and rows to the screen width. Each toggle gets a TriggerToggleListener that holds this activity
 * and the toggle's index. finishWithResult returns state to the caller as RESULT_OK, with any
 * changes made to it.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog.calltrigger;

import calltriggers.TriggerToggleListener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;

import core.CallInfo;

public class CallTriggerDialog extends Activity {
	
	public ToggleButton[] toggleButtons;
	public CallInfo state;
	
	/**
	 * The whole state is packed into the result extras, not only the trigger choice.
	 */
	public final void finishWithResult() {
		
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtras(state.toBundle());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must come before the findViewById calls below.
		setContentView(2131427370);

		if(state==null) state = new CallInfo();
		state.readFrom(getIntent().getExtras());

		ToggleButton toggleButton0 = findViewById(2131230837);
		ToggleButton toggleButton1 = findViewById(2131230839);
		ToggleButton toggleButton2 = findViewById(2131230836);
		ToggleButton toggleButton3 = findViewById(2131230838);
		// Indexes 0 to 3 follow this array order, and each listener receives the matching index.
		toggleButtons = new ToggleButton[]{toggleButton0, toggleButton1, toggleButton2, toggleButton3};
		toggleButton0.setOnCheckedChangeListener(new TriggerToggleListener(this, 0));
		toggleButton1.setOnCheckedChangeListener(new TriggerToggleListener(this, 1));
		toggleButton2.setOnCheckedChangeListener(new TriggerToggleListener(this, 2));
		toggleButton3.setOnCheckedChangeListener(new TriggerToggleListener(this, 3));
		
		Resources resources = getResources();
		float coef = (float)MainActivity.screenWidth / resources.getInteger(2131296417);
		int rowHeight = (int)(resources.getInteger(2131296404) * coef);
		
		TextView textView = findViewById(2131230840);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getInteger(2131296415) * coef);
		// Title text size and height use the same integer resources as CallPageDialog's title.
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(resources.getInteger(2131296416) * coef)));
		
		for(int i=0; i<toggleButtons.length; i++) {
			
			// Every row gets the same scaled height and text size, so all four rows are equal.
			toggleButtons[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
			toggleButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getInteger(2131296415) * coef);
		}
	}
	
}
