/*
 * Draws a screen-scaled background bitmap behind its first child, an OK button, and uses a pressed
 * bitmap while the button is held. The constructor scales all sizes once. onMeasure centers the
 * background and fixes the button's size, and onLayout places the button inside it. The touch
 * listener triggers the redraw that swaps the bitmaps.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;

public class DialogLayoutForButtonOk extends RelativeLayout implements View.OnTouchListener {

	public Button okButton;

	public Rect backgroundRect;
	public Bitmap normalBitmap;
	public Bitmap pressedBitmap;
	
	public int layoutHeight, backgroundWidth;
	public int buttonWidth, buttonHeight, topInset, leftInset;
	public int measuredWidth;

	public DialogLayoutForButtonOk(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		// Editor previews skip resource loading and the MainActivity.screenWidth read, so every
		// field stays null or zero.
		if(isInEditMode()) return;
		
		Resources resources = context.getResources();

		normalBitmap = BitmapFactory.decodeResource(resources, 2131165353);
		pressedBitmap = BitmapFactory.decodeResource(resources, 2131165354);

		// Scale factor: if screenWidth is twice the base integer, a resource value of 40 becomes
		// 80 pixels.
		float coef = (float)MainActivity.screenWidth / resources.getInteger(2131296417);
		buttonWidth = (int)(resources.getInteger(2131296411) * coef);
		buttonHeight = (int)(resources.getInteger(2131296410) * coef);
		leftInset = (int)(resources.getInteger(2131296407) * coef);

		topInset = (int)(resources.getInteger(2131296408) * coef);
		backgroundWidth = (int)(resources.getInteger(2131296406) * coef);
		layoutHeight = (int)(resources.getInteger(2131296405) * coef);

		backgroundRect = new Rect();
		// Top stays 0 from the empty Rect; left and right are set in onMeasure.
		backgroundRect.bottom = layoutHeight;
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {

		if(isInEditMode()) super.dispatchDraw(canvas);
		else {

			//-- отрисовка бекграунда

			Bitmap background;
			if(okButton.isPressed()) background = pressedBitmap;
			else background = normalBitmap;
			// A null source rect stretches the whole bitmap into backgroundRect, and drawing it
			// before super keeps the button on top.
			canvas.drawBitmap(background, null, backgroundRect, null);

			super.dispatchDraw(canvas);
		}
	}

	@Override
	public final void onFinishInflate() {

		super.onFinishInflate();
		if(isInEditMode()) return;

		okButton = (Button)this.getChildAt(0);
		okButton.setOnTouchListener(this);
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {

		if(isInEditMode()) super.onLayout(changed, l, t, r, b);
		else {
			// The passed-in l is ignored; this relies on onMeasure having already set
			// backgroundRect.left.
			l = backgroundRect.left + leftInset;
			okButton.layout(l, topInset, l + buttonWidth, topInset + buttonHeight);
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if(isInEditMode()) return;

		measuredWidth = getMeasuredWidth();
		// Centers the background: a 1000 px width with an 800 px background gives left 100 and
		// right 900.
		int left = (measuredWidth - backgroundWidth) >> 1;
		backgroundRect.left = left;
		backgroundRect.right = left + backgroundWidth;

		int wSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
		int hSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY);
		okButton.measure(wSpec, hSpec);

		setMeasuredDimension(measuredWidth, layoutHeight);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		// Posted, so the redraw happens after this event reaches the button; returning false lets
		// the button still handle the touch and update its pressed state, which dispatchDraw
		// reads.
		postInvalidate();
		return false;
	}
}
