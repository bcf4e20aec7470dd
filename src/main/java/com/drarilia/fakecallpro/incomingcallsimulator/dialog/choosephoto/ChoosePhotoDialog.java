/*
 * Follows the same pattern as CallTriggerDialog, for choosing a photo: four toggle buttons with
 * PhotoToggleListener instances, a screen-scaled title and rows, and finishWithResult sending the
 * whole CallInfo back as RESULT_OK. Here state is read from the intent before setContentView, and
 * no view lookup depends on that order.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog.choosephoto;

import photochoices.PhotoToggleListener;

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

public class ChoosePhotoDialog extends Activity {
	
	public ToggleButton[] toggleButtons;
	public CallInfo state;
	
	/**
	 * If the activity closes without this call, the caller sees the default RESULT_CANCELED and no
	 * extras.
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
		
		if(state==null) state = new CallInfo();
		state.readFrom(getIntent().getExtras());
		setContentView(2131427371);

		ToggleButton toggleButton0 = findViewById(2131230828);
		ToggleButton toggleButton1 = findViewById(2131230830);
		ToggleButton toggleButton2 = findViewById(2131230829);
		ToggleButton toggleButton3 = findViewById(2131230831);
		// The index passed to each listener is the toggle's position in this array.
		toggleButtons = new ToggleButton[]{toggleButton0, toggleButton1, toggleButton2, toggleButton3};
		toggleButton0.setOnCheckedChangeListener(new PhotoToggleListener(this, 0));
		toggleButton1.setOnCheckedChangeListener(new PhotoToggleListener(this, 1));
		toggleButton2.setOnCheckedChangeListener(new PhotoToggleListener(this, 2));
		toggleButton3.setOnCheckedChangeListener(new PhotoToggleListener(this, 3));
		
		Resources resources = getResources();
		float coef = (float)MainActivity.screenWidth / resources.getInteger(2131296417);
		// Row height is scaled like every other size; for example, a screenWidth twice the base
		// integer turns a value of 50 into 100 pixels.
		int rowHeight = (int)(resources.getInteger(2131296404) * coef);
		
		TextView textView = findViewById(2131230832);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getInteger(2131296415) * coef);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(resources.getInteger(2131296416) * coef)));
		
		for(int i=0; i<toggleButtons.length; i++) {
			
			toggleButtons[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
			// Toggle text reuses the title's text-size resource.
			toggleButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getInteger(2131296415) * coef);
		}
	}

	@Override
	public final void onStart() {

		super.onStart();
	}

}
