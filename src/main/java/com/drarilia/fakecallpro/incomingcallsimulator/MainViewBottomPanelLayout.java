/*
 * Lays out a bottom panel of five equal buttons stacked in a centred column plus one separate
 * centre button, each drawn over a highlight bitmap that switches with its pressed state. The
 * constructor scales every size from reference resource integers by the ratio of screen width to a
 * reference width. onFinishInflate collects the buttons and pairs each with a Rect, and onLayout
 * positions the buttons and fills those rects. dispatchDraw then paints the bitmaps into the
 * rects. Measuring, layout and drawing all read the arrays onFinishInflate builds, so it must have
 * run first.
 */
package com.drarilia.fakecallpro.incomingcallsimulator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import compat.ValuePair;

public class MainViewBottomPanelLayout extends RelativeLayout implements OnTouchListener {
	public int panelHeight;
	public int buttonSpacing;
	public int buttonWidth;
	public int buttonHeight;
	public int buttonTop;
	public int centerButtonWidth;
	public int centerButtonHeight;
	public int centerButtonTop;
	public int buttonTextSize;
	public int centerTextSize;
	/**
	 * Each highlight rectangle starts this far up and to the left of its button's top-left corner
	 * and has this fixed size, independent of the button's own size.
	 */
	public int touchLeftOffset, touchTopOffset, touchWidth, touchHeight;
	public int centerTouchLeftOffset, centerTouchTopOffset, centerTouchWidth, centerTouchHeight;
	
	public Button[] buttons;
	public Button extraButton;
	public ValuePair<Rect, Button>[] touchAreas;
	public ValuePair<Rect, Button> extraTouchArea;
	public Bitmap normalBitmap, pressedBitmap, centerNormalBitmap, centerPressedBitmap;
	
	public int screenWidth;
	
	public MainViewBottomPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (isInEditMode()) {
            return;
        }
		
		Resources res = context.getResources();
		screenWidth = MainActivity.screenWidth;
		
		// Float division keeps the fraction: a 1080 px screen against a 720 reference gives 1.5,
		// so a reference height of 200 becomes 300 px.
		float screenFactor = (float)screenWidth / res.getInteger(R.integer.screen_width);
		
		panelHeight = (int)(res.getInteger(R.integer.bottom_panel_height) * screenFactor);
		buttonWidth = (int)(res.getInteger(R.integer.bottom_panel_button_width) * screenFactor);
		buttonHeight = (int)(res.getInteger(R.integer.bottom_panel_button_height) * screenFactor);
		buttonTop = (int)(res.getInteger(R.integer.bottom_panel_button_top) * screenFactor);
		buttonSpacing = (int)(res.getInteger(R.integer.bottom_panel_button_spacing) * screenFactor);;
		buttonTextSize = (int)(res.getInteger(R.integer.bottom_panel_button_font_size) * screenFactor);
		centerButtonWidth = (int)(res.getInteger(R.integer.bottom_panel_center_button_width) * screenFactor);
		centerButtonHeight = (int)(res.getInteger(R.integer.bottom_panel_center_button_height) * screenFactor);
		centerButtonTop = (int)(res.getInteger(R.integer.bottom_panel_center_button_top) * screenFactor);
		centerTextSize = (int)(res.getInteger(R.integer.bottom_panel_center_button_font_size) * screenFactor);
		touchLeftOffset = (int)(res.getInteger(R.integer.touch_highlighter_left_offset) * screenFactor);
		touchTopOffset = (int)(res.getInteger(R.integer.touch_highlighter_top_offset) * screenFactor);
		touchWidth = (int)(res.getInteger(R.integer.touch_highlighter_width) * screenFactor);
		touchHeight = (int)(res.getInteger(R.integer.touch_highlighter_height) * screenFactor);
		centerTouchLeftOffset = (int)(res.getInteger(R.integer.touch_highlighter_center_left_offset) * screenFactor);
		centerTouchTopOffset = (int)(res.getInteger(R.integer.touch_highlighter_center_top_offset) * screenFactor);
		centerTouchWidth = (int)(res.getInteger(R.integer.touch_highlighter_center_width) * screenFactor);
		centerTouchHeight = (int)(res.getInteger(R.integer.touch_highlighter_center_height) * screenFactor);
		
		// The five column buttons share the first pair of bitmaps; the centre button uses its own
		// pair in dispatchDraw.
		normalBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_highlight_default_holo_light);
		pressedBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_highlight_focused_holo);
		centerNormalBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_accept);
		centerPressedBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_reject);
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		
		if (isInEditMode()) {
			return;
		}
		
		Button button = findViewById(R.id.call_button0);

		buttons = new Button[] {
				button,
				findViewById(R.id.call_button1),
				findViewById(R.id.call_button2),
				findViewById(R.id.call_button3),
				findViewById(R.id.call_button4)
		}; 
		
		// Each Rect is empty here and is only filled in by onLayout; the same Rect objects are
		// reused on every layout pass.
		touchAreas = new ValuePair[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
			// This layout listens to each button's touches only to repaint the highlights it draws
			// behind them.
			buttons[i].setOnTouchListener(this);
			touchAreas[i] = new ValuePair<Rect, Button>(new Rect(), buttons[i]);
		}
		
		extraButton = findViewById(R.id.center_button);
		extraButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTextSize);
		extraButton.setOnTouchListener(this);
		extraTouchArea = new ValuePair<Rect, Button>(new Rect(), extraButton);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		// Children get exact scaled sizes, and the panel reports screenWidth by panelHeight
		// regardless of what the parent offered.
		int buttonWidthSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
		int buttonHeightSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY);

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].measure(buttonWidthSpec, buttonHeightSpec);
		}
		
		int centerButtonWidthSpec = MeasureSpec.makeMeasureSpec(centerButtonWidth, MeasureSpec.EXACTLY);
		int centerButtonHeightSpec = MeasureSpec.makeMeasureSpec(centerButtonHeight, MeasureSpec.EXACTLY);
		extraButton.measure(centerButtonWidthSpec, centerButtonHeightSpec);

		this.setMeasuredDimension(screenWidth, panelHeight);
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		if (isInEditMode()) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		
		// Buttons are centered horizontally and stacked with a fixed spacing
		int left = (screenWidth - buttonWidth) >> 1;
		int right = left + buttonWidth;
		int top = buttonTop;
		int bottom = top + buttonHeight;

		// buttonSpacing is the step from one button's top to the next, not the gap between them.
		// With a 1080 screen, width 600, buttonTop 100 and spacing 150, the tops are 100, 250,
		// 400, 550 and 700, and every button spans x 240 to 840.
		for (int i = 0; i < buttons.length; i++, top += buttonSpacing, bottom += buttonSpacing) {
			buttons[i].layout(left, top, right, bottom);

			Rect touchArea = touchAreas[i].first;
			touchArea.left = left - touchLeftOffset;
			touchArea.right = touchArea.left + touchWidth; 
			touchArea.top = top - touchTopOffset;
			touchArea.bottom = touchArea.top + touchHeight; 
		}
		
		// The centre button is centred on its own width and placed at its own top, independent of
		// the column above.
		left = (screenWidth - centerButtonWidth) >> 1;
		right = left + centerButtonWidth;
		top = centerButtonTop;
		bottom = top + centerButtonHeight;
		extraButton.layout(left, top, right, bottom);

		Rect touchArea = extraTouchArea.first;
		touchArea.left = left - centerTouchLeftOffset;
		touchArea.right = touchArea.left + centerTouchWidth; 
		touchArea.top = top - centerTouchTopOffset;
		touchArea.bottom = touchArea.top + centerTouchHeight; 
	}
	
	@Override
	public final void dispatchDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.dispatchDraw(canvas);
			return;
		}
		
		// Draw the highlight behind each button, depending on its pressed state
		for (int i = 0; i < touchAreas.length; i++) {
			ValuePair<Rect, Button> buttonInfo = touchAreas[i];
			Bitmap imageToDraw = (buttonInfo.second).isPressed() ? pressedBitmap : normalBitmap;
	        canvas.drawBitmap(imageToDraw, null, buttonInfo.first, null);
		}
		Bitmap imageToDraw = extraTouchArea.second.isPressed() ? centerPressedBitmap : centerNormalBitmap;
        canvas.drawBitmap(imageToDraw, null, extraTouchArea.first, null);
        // Children are drawn after the bitmaps so the buttons appear over their highlights.
        super.dispatchDraw(canvas);
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The listener runs before the button updates its own pressed state, so the redraw is
		// posted for later rather than done now. Returning false lets the button still handle the
		// touch itself.
		this.postInvalidate();
		return false;
	}

}
