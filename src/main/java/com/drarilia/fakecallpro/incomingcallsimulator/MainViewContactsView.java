/*
 * Text view with a bitmap behind it that swaps to a second bitmap while pressed. onMeasure sizes a
 * square icon slot, centres it and adds its height to the view, and onTouch triggers the redraw
 * that shows the swap.
 */
package com.drarilia.fakecallpro.incomingcallsimulator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import widget.CompatTextView;

public class MainViewContactsView extends CompatTextView implements OnTouchListener {
	public Rect bounds;
	public int size;
	public Bitmap normalBitmap, pressedBitmap;
	
	public MainViewContactsView(Context context, AttributeSet attrs) {
		super(context, attrs);
        
        if (isInEditMode()) {
            return;
        }
        
        Resources res = this.getResources();
		
		normalBitmap = BitmapFactory.decodeResource(res, R.drawable.r_navbutton);
		pressedBitmap = BitmapFactory.decodeResource(res, R.drawable.r_lightnavbutton);
		float screenWidth = MainActivity.screenWidth;
		float factor = screenWidth / res.getInteger(R.integer.screen_width);
		
		// The icon side scales like the other views: screen width over reference width, times the
		// reference size.
		size = (int)(factor * res.getInteger(R.integer.contacts_firstletter_size));
		bounds = new Rect(0, 0, size, size);

		this.setOnTouchListener(this);
    }
	  
	@Override
	public final void onDraw(Canvas canvas) {
		if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
		Bitmap imageToDraw = isPressed() ? pressedBitmap : normalBitmap;
        // The bitmap is drawn before the text so the text sits over it.
        canvas.drawBitmap(imageToDraw, null, this.bounds, null);
        super.onDraw(canvas);
		
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if (isInEditMode()) {
            return;
        }
        
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		// A 300 px wide view with a 100 px icon puts the icon at x 100 to 200. A view narrower
		// than the icon is widened to the icon's size instead, leaving the icon at x 0.
		if (width > size) {
			// Center the icon horizontally
			int left = (width - size) >> 1;
			bounds.left = left;
			bounds.right = left + size;
		} else {
			width = size;
		}
		// Height grows by one icon side to make room for the icon's slot.
		height += size;
		this.setMeasuredDimension(width, height);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the view's own handling, and the posted redraw picks
		// up the new pressed state.
		this.postInvalidate();
		return false;
	}

}
