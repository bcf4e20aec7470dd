/*
 * Draws a fixed incoming-call answering screen, with all geometry scaled from base design units to
 * the current display width. The constructor computes the scale factor, decodes the bitmaps and
 * builds the rectangles that do not depend on the view height. onFinishInflate finds the child
 * text views and button and sizes their text, and onMeasure forces exact heights on them. onLayout
 * derives the height-dependent rectangles and places each child by hand. dispatchDraw paints the
 * backgrounds, an optional caller photo read under lock, and the overlays, and then lets the
 * children draw on top; in layout-editor mode every step defers to RelativeLayout.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.AnsweringScreen;

public class AnsweringView extends RelativeLayout {
	public Resources res;
	public int screenWidth;
	/**
	 * X coordinate that onLayout aligns the time text's right side to.
	 */
	public int rightEdge;
	/**
	 * Ratio of the display width to the base design width, and every base_ integer resource is
	 * multiplied by it. For example, a base width of 720 on a 1080-pixel display gives 1.5, so a
	 * base offset of 20 becomes 30 pixels.
	 */
	public float scale;

	public Bitmap background;
	public Bitmap bottomShade;
	public Bitmap iconTop;
	public Bitmap bandBitmap;
	public Paint topBandPaint;
	public Paint bottomPaint;

	//for scaling
	public Rect topBand;
	public Rect iconRect;
	public Rect bottomRect;
	public Rect backgroundRect;
	public Rect photoRect;
	public Rect photoRectFull;
	public Rect bandRect;

	public TextView nameText;
	public TextView numberText;
	public TextView timeText;
	public Button answerButton;

	/**
	 * Guards photo: dispatchDraw reads it only while holding this lock, so a writer holding the
	 * same lock cannot replace it mid-frame.
	 */
	public final Object lock = new Object();
	/**
	 * Caller picture; when null, the background bitmap is drawn in its place.
	 */
	public Bitmap photo;

	public AnsweringView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// In edit mode this returns early and leaves every field null, so each override below
		// checks isInEditMode before touching them.
		if (isInEditMode())
			return;

		screenWidth = AnsweringScreen.displayWidth;

		res = getResources();

		scale = (float)screenWidth / (float)res.getInteger(R.integer.base_screen_width);

		rightEdge = screenWidth - (int)((float)res.getInteger(R.integer.base_answering_timetext_xright) * scale);

		background = BitmapFactory.decodeResource(res, R.drawable.answering_background);
		bottomShade = BitmapFactory.decodeResource(res, R.drawable.answering_bottom_shade);
		iconTop = BitmapFactory.decodeResource(res, R.drawable.answering_icon_top);
		bandBitmap = BitmapFactory.decodeResource(res, R.drawable.answering_band);

		topBandPaint = new Paint();
		topBandPaint.setColor(res.getColor(R.color.status_bar_color));
		topBandPaint.setStyle(Paint.Style.FILL);

		int left, top, right, bottom;

		// topBand spans the full width at the scaled status-bar height, and onLayout centers the
		// name and number text within its height.
		bottom = (int)((float)res.getInteger(R.integer.base_status_height) * scale);
		topBand = new Rect(0, 0, screenWidth, bottom);

		left = (int)((float)res.getInteger(R.integer.base_answering_icontop_xleft) * scale);
		top = (int)((float)res.getInteger(R.integer.base_answering_icontop_ytop) * scale);
		right = left + (int)((float)res.getInteger(R.integer.base_answering_icontop_width) * scale);
		bottom = top + (int)((float)res.getInteger(R.integer.base_answering_icontop_height) * scale);
		iconRect = new Rect(left, top, right, bottom);

		bottomPaint = new Paint();
		bottomPaint.setColor(res.getColor(R.color.large_button_background));
		bottomPaint.setStyle(Paint.Style.FILL);

		// These depend on the measured height, so they stay empty until onLayout fills them.
		bottomRect = new Rect();
		backgroundRect = new Rect();

		photoRect = new Rect();
		photoRectFull = new Rect();

		bandRect = new Rect();
	}

	@Override public final void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode())
			return;

		nameText = findViewById(R.id.name);
		numberText = findViewById(R.id.number);
		timeText = findViewById(R.id.time);
		answerButton = findViewById(R.id.answer);

		// Sizes are set in raw pixels so the already scaled values are not scaled again by display
		// density.
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)res.getInteger(R.integer.base_header_name_text_height) * scale));
		numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)res.getInteger(R.integer.base_header_number_text_height) * scale));
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)res.getInteger(R.integer.base_answering_timetext_text_height) * scale));
	}

	@Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isInEditMode())
			return;

		// After RelativeLayout's own pass, the number and name views are re-measured at exact
		// scaled heights and the button at an exact square of the scaled diameter; onLayout
		// positions them with these sizes.
		int spec = MeasureSpec.makeMeasureSpec((int)((float)res.getInteger(R.integer.base_header_number_height) * scale), MeasureSpec.EXACTLY);
		numberText.measure(widthMeasureSpec, spec);
		nameText.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)((float)res.getInteger(R.integer.base_header_name_height) * scale), MeasureSpec.EXACTLY));
		spec = MeasureSpec.makeMeasureSpec((int)((float)res.getInteger(R.integer.base_answering_answer_button_diameter) * scale), MeasureSpec.EXACTLY);
		answerButton.measure(spec, spec);
	}

	@Override public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (isInEditMode()) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		// The incoming coordinates are ignored and the parameters are reused as scratch values.
		// top becomes the top of the lower button band, whose height is the scaled
		// base_lockscreen_button_height.
		top = getMeasuredHeight() - (int)((float)res.getInteger(R.integer.base_lockscreen_button_height) * scale);
		bottom = getMeasuredHeight();
		bottomRect.set(0, top, screenWidth, bottom);

		backgroundRect.set(0, 0, screenWidth, top);

		// The band keeps its bitmap's aspect ratio at full width and sits directly above the lower
		// band; for example, a 720x100 band on a 1080-pixel display is 150 pixels high.
		int photo_height = (int)((float)bandBitmap.getHeight() / (float)bandBitmap.getWidth() * (float)screenWidth);
		int band_top = top - photo_height;
		int band_bottom = top;
		bandRect.set(0, band_top, screenWidth, band_bottom);

		// The background gets the same aspect-preserving height and is anchored to the lower
		// band's top, so a tall image starts above the view's top edge.
		photo_height = ((background.getHeight() * screenWidth) / background.getWidth());
		photoRect.set(0, top - photo_height, screenWidth, top);
		// A caller photo is instead stretched over the whole area above the lower band.
		photoRectFull.set(0, 0, screenWidth, top);

		// Centers the stacked name and number vertically within the status band; a 75-pixel band
		// with 35- and 20-pixel texts gives a name top of 10.
		int text_y = topBand.bottom - numberText.getMeasuredHeight() - nameText.getMeasuredHeight();
		text_y /= 2;
		left = (int)((float)res.getInteger(R.integer.base_offset_left) * scale);
		right =  left + nameText.getMeasuredWidth();
		top = text_y;
		bottom = top + nameText.getMeasuredHeight();
		nameText.layout(left, top, right, bottom);

		// The number is placed directly below the name, with its own left offset.
		left = (int)((float)res.getInteger(R.integer.base_header_number_xleft) * scale);
		right = left + numberText.getMeasuredWidth();
		top = bottom;
		bottom = top + numberText.getMeasuredHeight();
		numberText.layout(left, top, right, bottom);

		int dim = (int)((float)res.getInteger(R.integer.base_answering_timetext_ytop) * scale);
		left = rightEdge - timeText.getMeasuredWidth();
		right = rightEdge;
		top = dim;
		bottom = top + timeText.getMeasuredHeight();
		timeText.layout(left, top, right, bottom);

		// The answer button is offset from the top of the lower band.
		dim = getMeasuredHeight() - (int)((float)res.getInteger(R.integer.base_lockscreen_button_height) * scale);
		left = (int)((float)res.getInteger(R.integer.base_answering_button_left) * scale);
		top = dim + (int)((float)res.getInteger(R.integer.base_answering_button_top) * scale);
		right = left + answerButton.getMeasuredWidth();
		bottom = top + answerButton.getMeasuredHeight();
		answerButton.layout(left, top, right, bottom);
	}

	@Override public final void dispatchDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.dispatchDraw(canvas);
			return;
		}
		// Filled first so that any area the background bitmap leaves uncovered shows the
		// button-band color.
		canvas.drawRect(backgroundRect, bottomPaint);

		// Drawing order sets the stacking: picture, status band, top icon, band, then bottom
		// shade.
		synchronized(lock) {
			if (photo == null) {
				if (background != null)
					canvas.drawBitmap(background, null, photoRect, null);
			} else {
				canvas.drawBitmap(photo, null, photoRectFull, null);
			}

			canvas.drawRect(topBand, topBandPaint);

			if (iconTop != null)
				canvas.drawBitmap(iconTop, null, iconRect, null);

			if (bandBitmap != null)
				canvas.drawBitmap(bandBitmap, null, bandRect, null);

			if (bottomShade != null)
				canvas.drawBitmap(bottomShade, null, bottomRect, null);
		}

		// The children (texts and button) draw last, above everything painted here.
		super.dispatchDraw(canvas);
	}

}
