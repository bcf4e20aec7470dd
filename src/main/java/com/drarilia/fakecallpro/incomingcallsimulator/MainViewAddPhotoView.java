/*
 * Image view that shows a photo clipped by a RoundCornerDrawable, or cross-fades to a placeholder
 * when the photo is cleared, and keeps an optional label in step. setPhoto and setTextView both
 * end in refreshState, which reads the hasPhoto and placeholderShown flags. Its size is capped by
 * a width scaled from the device screen width.
 */
package com.drarilia.fakecallpro.incomingcallsimulator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import compat.DrawableLoader;

import drawable.RoundCornerDrawable;

import widget.CompatImageView;

public class MainViewAddPhotoView extends CompatImageView {
	/** Bounding box of the view */
    public Rect bounds;
	public int maxWidth;
	public boolean hasPhoto;
	public boolean placeholderShown;

	public TextView textView;
    
	public MainViewAddPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
        
        if (isInEditMode()) {
            return;
        }
        
        bounds = new Rect();
        placeholderShown = true;

        Resources res = context.getResources();
        float screenWidth = MainActivity.screenWidth;
        // Scales the reference width to this screen. With a 1080 px screen, a reference width of
        // 720 and a max of 200, factor is 1.5 and maxWidth is 300.
        float factor = screenWidth / res.getInteger(R.integer.screen_width);
        maxWidth = (int)(factor * res.getInteger(R.integer.add_photo_max_width));
    }
	
    @Override
    public final void onLayout(boolean changed, int left, int top, int r, int b) {
    	super.onLayout(changed, left, top, r, b);
        
        if (isInEditMode()) {
            return;
        }
        
    	// bounds tracks the size from the most recent layout, and setPhoto uses it as the rounded
    	// drawable's bounds.
    	bounds.right = getWidth();
		bounds.bottom = getHeight();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
    	if (isInEditMode()) {
            return;
        }
    	
    	int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		// Once the measured width reaches the cap, the view is forced square at maxWidth by
		// maxWidth; narrower widths keep their measured size.
		if (width >= maxWidth) {
			width = maxWidth;
			height = maxWidth;
		}
		this.setMeasuredDimension(width, height);
    }
	
	public void setPhoto(Bitmap bitmap) {
		if (bitmap==null) {
			// clear photo
			hasPhoto = false;
			refreshState();
			return;
		}
		Resources res = getResources();
		RoundCornerDrawable rcDrawable = new RoundCornerDrawable(res, bitmap);
        rcDrawable.setBounds(bounds);
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
    	String cornerRadiusRatioStr = getResources().getString(2131624026);
    	float cornerRadiusRatio = Float.parseFloat(cornerRadiusRatioStr);
    	// Radius scales with the bitmap's shorter side: a 400 by 300 bitmap with a ratio of 0.1
    	// gets a radius of 30.
    	float cornerRadius = size * cornerRadiusRatio;
    	// The bitmap shader is only used for a radius above 0.05
        if (rcDrawable.cornerRadius != cornerRadius) {
        	if (cornerRadius > 0.05F) {
        		rcDrawable.paint.setShader(rcDrawable.bitmapShader);
        	} else {
        		rcDrawable.paint.setShader(null);
        	}
        	rcDrawable.cornerRadius = cornerRadius;
        	rcDrawable.invalidateSelf();
        }
        hasPhoto = true;
        setImageDrawable(rcDrawable);
        placeholderShown = false;
        refreshState();
	}
	
	public void setTextView(TextView textView) {
		this.textView = textView;
		refreshState();
	}
	
	public final void refreshState() {
		if (hasPhoto) {
			if (textView!=null) {
				textView.setText(null);
			}
		} else {
			// placeholderShown starts true and only setPhoto clears it. So the fade runs only when
			// a shown photo is removed, not on the initial state and not on repeated clears.
			if (!placeholderShown) {
				if (textView!=null) {
					textView.setText(getResources().getString(R.string.change_photo_button_title));
				}
				// Fades from whatever drawable is currently set to the nophoto image over 300 ms.
				Drawable[] layers = new Drawable[2];
				layers[0] = getDrawable();
				layers[1] = DrawableLoader.load(getResources(), R.drawable.nophoto, null);
				TransitionDrawable trd = new TransitionDrawable(layers);
				setImageDrawable(trd);
				trd.setCrossFadeEnabled(true);
				int duration = 300;
				trd.startTransition(duration);
				placeholderShown = true;
			}
		}
	}
}
