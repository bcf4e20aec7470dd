/*
 * Hosts the page grid and OK button. onCreate reads a CallInfo from the launching intent and sizes
 * the title and button text. onStart marks the grid item whose pageId equals state.pageType, and
 * the OK click copies the grid's current page id into state and finishes. onDestroy recycles the
 * grid's bitmaps and nulls the adapter's references to them.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog.callpage;

import callpages.PageAdapter;
import callpages.PageItem;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;

import core.CallInfo;

/**
 * Lets the user pick a page and returns the whole CallInfo, with the new pageType, to the caller as
 * RESULT_OK.
 */
public class CallPageDialog extends Activity implements View.OnClickListener {
	
	public CallInfo state;
	public CallPageGridView pageGrid;
	/**
	 * Static, so each onCreate overwrites these values for every reader of the class.
	 */
	public static float textSize;
	public static int gridPadding;
	
	@Override
	public void onClick(View v) {
		
		state.pageType = pageGrid.getPageId();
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
		// State must be read here, before onStart takes the selected page from it.
		state.readFrom(getIntent().getExtras());

		setContentView(2131427369);

		// find our GridView from our layout
		pageGrid = findViewById(2131230834);

		Button okButton = findViewById(2131230833);
		okButton.setOnClickListener(this);
		
		Resources resources = getResources();
		// Each integer resource is multiplied by screenWidth over the base integer, the same
		// scaling the other dialogs use.
		float coef = (float)MainActivity.screenWidth / resources.getInteger(2131296417);
		gridPadding = (int)(resources.getInteger(2131296414) * coef);
		
		TextView textView = findViewById(2131230835);
		textSize = resources.getInteger(2131296415) * coef;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		int titleHeight = (int)(resources.getInteger(2131296416) * coef);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight));
		
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getInteger(2131296409) * coef);
	}

	@Override
	public final void onDestroy() {
		
		super.onDestroy();

		// release the page bitmaps
		PageAdapter adapter = pageGrid.adapter;
		PageItem[] items = adapter.items;
		if(items!=null) {
			for(PageItem item : items) {
				Bitmap bitmap = item.bitmap;
				if(bitmap!=null) bitmap.recycle();
				// References are cleared after recycling, so the adapter holds no recycled bitmap.
				item.bitmap = null;
			}
		}
		adapter.items = null;
		Bitmap background = adapter.backgroundBitmap;
		if(background!=null) background.recycle();
		adapter.backgroundBitmap = null;
		// This is only a request to the collector; it does not guarantee that memory is reclaimed
		// at once.
		System.gc();
	}

	@Override
	public final void onStart() {

		super.onStart();
		
		CallPageGridView grid = pageGrid;
		if(grid!=null) {
			
			byte pageId = state.pageType;
			PageAdapter adapter = grid.adapter;
			// Re-synced on every start, so the grid shows state again after the user returns to
			// this activity.
			adapter.pageId = pageId;

			for(int i=0; i<adapter.items.length; i++) {

				PageItem item = adapter.items[i];
				item.selected = pageId==item.pageId;
			}

			int count = grid.getChildCount();
			for (int i=0; i < count; i++) {
				
				View view = grid.getChildAt(i);
				// Existing cells are only invalidated, not rebound, so they redraw with the new
				// selected flags.
				view.postInvalidate();
			}            
		}
	}
}
