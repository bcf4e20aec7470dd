/*
 * Draws a scaled incoming-call screen with a tiled or photo background, layered dot and frame
 * sequences, and two touch targets that answer or decline the call. The constructor computes the
 * scale from the display width and decodes every bitmap. It also builds the frame-order tables,
 * creates the two ripple sliders with press and release runners, posts a ClockTask and registers
 * the view as its own touch listener. onLayout fills all rectangles from scaled base resources and
 * the measured height, and dispatchDraw uses them with the current dotCount and rotation indices
 * under lock. onTouch records which target a press began on and, on release past a threshold,
 * calls onAnswerCall or onCancelCall on callingScreen.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3;

import app.brileto.RippleAnimation;

import util.Interpolator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;

import core.ClockTask;

import app.animation.AnimationRunner;

public class CallingView extends RelativeLayout implements View.OnTouchListener {

	public Resources res;
	public int screenWidth;
	public float scale;
	public int rightEdge;
	/**
	 * Number of dot frames drawn on top of dotFrames[0]. dispatchDraw draws frames 1 to dotCount,
	 * so the value must stay between 0 and 4 for the five-entry array.
	 */
	public int dotCount = 1;
	/**
	 * Row index into arrowOrders; it must be 0 to 3 or dispatchDraw throws.
	 */
	public int ringRotation;
	/**
	 * Row index into spinnerOrders; it must be 0 to 3 or dispatchDraw throws.
	 */
	public int dotsRotation;
	public int fastDelay, slowDelay;

	public BitmapDrawable backgroundDrawable;
	public Bitmap bottomShade;
	public Bitmap[] dotFrames;
	public Bitmap[] spinnerFrames;
	public int[][] spinnerOrders;
	public Paint topPaint;
	public Paint bottomPaint;
	public int iconSize;
	public Bitmap declineIcon;
	public Bitmap answerIcon;
	public Bitmap[] arrowFrames;
	public int[][] arrowOrders;

	public RippleAnimation answerSlider;
	public RippleAnimation declineSlider;
	public AnimationRunner answerPressAnim;
	public AnimationRunner answerReleaseAnim;
	public AnimationRunner declinePressAnim;
	public AnimationRunner declineReleaseAnim;

	/**
	 * Square hit areas that onTouch tests on press, set in onLayout.
	 */
	public Rect answerTouchRect;
	public Rect declineTouchRect;

	//for scaling
	public Rect[] declineRects;
	public Rect backgroundRect;
	public Rect bottomBand;
	public Rect topBand;
	public Rect photoRect;
	public Rect dotsRect;
	public Rect shadowRect;
	public Rect drawableBounds;
	public Rect[] answerRects;

	public TextView nameText;
	public TextView numberText;
	public TextView timeText;

	/**
	 * dispatchDraw reads photo only while holding this lock.
	 */
	public final Object lock = new Object();
	public Bitmap photo;
	
	/**
	 * Set on ACTION_DOWN and read on ACTION_UP: 0 when the press began outside both targets, 1 on
	 * the answer target, 2 on the decline target.
	 */
	public byte touchState;
	
	/**
	 * Not assigned in this class. It must be set before the first release inside a target, or
	 * onTouch throws a NullPointerException.
	 */
	public CallingScreen callingScreen;
	
	public CallingView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		if(isInEditMode())
			return;

		screenWidth = CallingScreen.getScreenWidth();

		res = getResources();

		fastDelay = res.getInteger(R.integer.fast_delay);
		slowDelay = res.getInteger(R.integer.slow_delay);

		scale = ((float)screenWidth / (float)res.getInteger(R.integer.base_screen_width));
		rightEdge = screenWidth - (int)((float)res.getInteger(R.integer.base_calling_timetext_xright) * scale);

		iconSize = (int)((float)res.getInteger(R.integer.base_status_icon_size) * scale);

		// The background image is resized once to its scaled tile size and then repeated across
		// its bounds.
		final int scaledwidth = (int)((float)res.getInteger(R.integer.base_calling_background_width) * scale);
		final int scaledheight = (int)((float)res.getInteger(R.integer.base_calling_background_height) * scale);

		final Bitmap originalbackground = BitmapFactory.decodeResource(res, R.drawable.calling_background);
		// If scaling throws a RuntimeException, backgroundDrawable stays null, and onLayout and
		// dispatchDraw both skip it in that case.
		try {
			final Bitmap bitmap = Bitmap.createScaledBitmap(originalbackground, scaledwidth, scaledheight, false);
			backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
			backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		} catch (RuntimeException err) { }
		bottomShade = BitmapFactory.decodeResource(res, R.drawable.calling_bottom_shade);
		declineIcon = BitmapFactory.decodeResource(res, R.drawable.calling_decline_icon);
		answerIcon = BitmapFactory.decodeResource(res, R.drawable.calling_answer_icon);

		// Frame 0 is the base dot image; frames 1 to 4 are layered over it according to dotCount.
		dotFrames = new Bitmap[5];
		dotFrames[0] = BitmapFactory.decodeResource(res, R.drawable.calling_dot_1_0);
		dotFrames[1] = BitmapFactory.decodeResource(res, R.drawable.calling_dot_2);
		dotFrames[2] = BitmapFactory.decodeResource(res, R.drawable.calling_dot_3);
		dotFrames[3] = BitmapFactory.decodeResource(res, R.drawable.calling_dot_4);
		dotFrames[4] = BitmapFactory.decodeResource(res, R.drawable.calling_dot_5);

		spinnerFrames = new Bitmap[4];
		spinnerFrames[0] = BitmapFactory.decodeResource(res, R.drawable.calling_spinner_0);
		spinnerFrames[1] = BitmapFactory.decodeResource(res, R.drawable.calling_spinner_1);
		spinnerFrames[2] = BitmapFactory.decodeResource(res, R.drawable.calling_spinner_2);
		spinnerFrames[3] = BitmapFactory.decodeResource(res, R.drawable.calling_spinner_3);

		// Each row is the previous one shifted right by one, so slot i in row r shows frame (3 - i
		// + r) mod 4; for example, row 1 gives 0, 3, 2, 1.
		spinnerOrders = new int[4][4];
		spinnerOrders[0][0] = 3; spinnerOrders[0][1] = 2; spinnerOrders[0][2] = 1; spinnerOrders[0][3] = 0;
		spinnerOrders[1][0] = 0; spinnerOrders[1][1] = 3; spinnerOrders[1][2] = 2; spinnerOrders[1][3] = 1;
		spinnerOrders[2][0] = 1; spinnerOrders[2][1] = 0; spinnerOrders[2][2] = 3; spinnerOrders[2][3] = 2;
		spinnerOrders[3][0] = 2; spinnerOrders[3][1] = 1; spinnerOrders[3][2] = 0; spinnerOrders[3][3] = 3;

		arrowFrames = new Bitmap[4];
		arrowFrames[0] = BitmapFactory.decodeResource(res, R.drawable.calling_arrow_0);
		arrowFrames[1] = BitmapFactory.decodeResource(res, R.drawable.calling_arrow_1);
		arrowFrames[2] = BitmapFactory.decodeResource(res, R.drawable.calling_arrow_2);
		arrowFrames[3] = BitmapFactory.decodeResource(res, R.drawable.calling_arrow_3);

		// Row r shows frame (i + r) mod 4 in slot i; for example, row 2 gives 2, 3, 0, 1.
		arrowOrders = new int[4][4];
		arrowOrders[0][0] = 0; arrowOrders[0][1] = 1; arrowOrders[0][2] = 2; arrowOrders[0][3] = 3;
		arrowOrders[1][0] = 1; arrowOrders[1][1] = 2; arrowOrders[1][2] = 3; arrowOrders[1][3] = 0;
		arrowOrders[2][0] = 2; arrowOrders[2][1] = 3; arrowOrders[2][2] = 0; arrowOrders[2][3] = 1;
		arrowOrders[3][0] = 3; arrowOrders[3][1] = 0; arrowOrders[3][2] = 1; arrowOrders[3][3] = 2;

		// The ClockTask's first run is posted fastDelay milliseconds after construction.
		postDelayed(new ClockTask(this, 6), fastDelay);

		topPaint = new Paint();
		topPaint.setColor(res.getColor(R.color.calling_status_bar_color));
		topPaint.setStyle(Paint.Style.FILL);
		int dim = (int)((float)res.getInteger(R.integer.base_status_height) * scale);
		topBand = new Rect(0, 0, screenWidth, dim);

		bottomPaint = new Paint();
		bottomPaint.setColor(res.getColor(R.color.large_button_background));
		bottomPaint.setStyle(Paint.Style.FILL);

		bottomBand = new Rect();
		backgroundRect = new Rect();

		drawableBounds = new Rect();
		photoRect = new Rect();
		shadowRect = new Rect();
		dotsRect = new Rect();

		// One rectangle per frame slot, so dispatchDraw can index them by slot; onLayout sets
		// their positions.
		declineRects = new Rect[arrowFrames.length];
		for (int i = 0; i < declineRects.length; i++)
			declineRects[i] = new Rect();

		answerRects = new Rect[spinnerFrames.length];
		for (int i = 0;i < answerRects.length; i++)
			answerRects[i] = new Rect();

		answerTouchRect = new Rect();
		declineTouchRect = new Rect();

		int transdur = res.getInteger(R.integer.touch_transition_duration);
		int revdur = res.getInteger(R.integer.touch_reverse_duration);

		// Each slider gets its own color and the shared transition and reverse durations. A press
		// runner and a release runner are built on each slider, passed 0 and 1 respectively.
		answerSlider = new RippleAnimation(this, res.getColor(R.color.incoming_call_answer), transdur, revdur);
		declineSlider = new RippleAnimation(this, res.getColor(R.color.incoming_call_decline), transdur, revdur);

		answerPressAnim = new AnimationRunner(this, answerSlider, 0);
		answerReleaseAnim = new AnimationRunner(this, answerSlider, 1);

		declinePressAnim = new AnimationRunner(this, declineSlider, 0);
		declineReleaseAnim = new AnimationRunner(this, declineSlider, 1);

		setOnTouchListener(this);
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode())
			return;

		nameText = findViewById(R.id.calling_name);
		numberText = findViewById(R.id.calling_number);
		timeText = findViewById(R.id.calling_time);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)res.getInteger(R.integer.base_header_name_text_height) * scale));
		numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)res.getInteger(R.integer.base_header_number_text_height) * scale));
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)res.getInteger(R.integer.base_calling_timetext_text_height) * scale));
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isInEditMode())
			return;

		// Re-measures the name and number views at exact scaled heights after RelativeLayout's own
		// pass; onLayout places them using these sizes.
		int spec = MeasureSpec.makeMeasureSpec((int)((float)res.getInteger(R.integer.base_header_number_height) * scale), MeasureSpec.EXACTLY);
		numberText.measure(widthMeasureSpec, spec);
		nameText.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)((float)res.getInteger(R.integer.base_header_name_height) * scale), MeasureSpec.EXACTLY));
	}

	@Override
	public final void onLayout (boolean changed, int left, int top, int right, int bottom) {
		if (isInEditMode()) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		// dim is the top of the lower button band. The incoming coordinates are ignored and the
		// parameters are reused as scratch values.
		int dim = getMeasuredHeight() - (int)((float)res.getInteger(R.integer.base_lockscreen_button_height) * scale);
		bottomBand.set(0, dim, screenWidth, getMeasuredHeight());
		backgroundRect.set(0, 0, screenWidth, dim);

		// The shade keeps its bitmap's aspect ratio at full width and is anchored to the view's
		// bottom; a 720x200 shade on a 1080-pixel display is 300 pixels high.
		top = getMeasuredHeight() - (int)((float)bottomShade.getHeight() / (float)bottomShade.getWidth() * (float)screenWidth);
		bottom = getMeasuredHeight();
		shadowRect.set(0, top, screenWidth, bottom);

		left = (int)((float)res.getInteger(R.integer.base_calling_dots_xleft) * scale);
		top = (int)((float)res.getInteger(R.integer.base_calling_dots_ytop) * scale);
		right = left + (int)((float)res.getInteger(R.integer.base_calling_dots_width) * scale);
		bottom = top + (int)((float)res.getInteger(R.integer.base_calling_dots_height) * scale);
		dotsRect.set(left, top, right, bottom);

		// Here right and bottom carry a scaled width and touch height rather than coordinates, and
		// setBounds receives them in that form. The touch rectangle is a square whose side is that
		// width, starting at left, top.
		left = (int)((float)res.getInteger(R.integer.base_calling_slider_xleft) * scale);
		top = bottomBand.top + (int)((float)res.getInteger(R.integer.base_calling_slider_ytop) * scale);
		right = (int)((float)res.getInteger(R.integer.base_calling_slider_width) * scale);
		bottom = (int)((float)res.getInteger(R.integer.base_calling_slider_touch_height) * scale);
		answerSlider.setBounds(left, top, right, bottom);
		answerTouchRect.set(left, top, left + right, top + right);

		left = (int)((float)res.getInteger(R.integer.base_calling_slider_alt_xleft) * scale);
		top = bottomBand.top + (int)((float)res.getInteger(R.integer.base_calling_slider_alt_ytop) * scale);
		right = (int)((float)res.getInteger(R.integer.base_calling_slider_alt_width) * scale);
		bottom = (int)((float)res.getInteger(R.integer.base_calling_slider_touch_height) * scale);
		declineSlider.setBounds(left, top, right, bottom);
		declineTouchRect.set(left, top, left + right, top + right);

		// The tiled background and the photo both cover the whole area above the lower band.
		drawableBounds.set(0, 0, screenWidth, dim);
		if (backgroundDrawable != null)
			backgroundDrawable.setBounds(drawableBounds);

		photoRect.set(0, 0, screenWidth, dim);

		// Four equal arrow rectangles step right by x_diff; a start of 30 and a step of 40 give
		// left edges of 30, 70, 110 and 150.
		int x_start = 0, x_diff, y_start;
		x_start = (int)((float)res.getInteger(R.integer.base_calling_arrows_xleft) * scale);
		x_diff = (int)((float)res.getInteger(R.integer.base_calling_arrows_xdiff) * scale);
		y_start = dim + (int)((float)res.getInteger(R.integer.base_calling_arrows_ytop) * scale);
		int width = (int)((float)res.getInteger(R.integer.base_calling_arrows_width) * scale);
		int height = (int)((float)res.getInteger(R.integer.base_calling_arrows_height) * scale);
		for (int i = 0; i < declineRects.length; i++) {
			declineRects[i].set(x_start, y_start, x_start + width, y_start + height) ;
			x_start += x_diff;
		}

		// The spinner rectangles step the same way, measured from the lower band's top.
		x_start = (int)((float)res.getInteger(R.integer.base_calling_slider_x_xleft) * scale);
		x_diff = (int)((float)res.getInteger(R.integer.base_calling_slider_x_step) * scale);
		y_start = bottomBand.top + (int)((float)res.getInteger(R.integer.base_calling_slider_x_ytop) * scale);
		width = (int)((float)res.getInteger(R.integer.base_calling_slider_x_width) * scale);
		height = (int)((float)res.getInteger(R.integer.base_calling_slider_x_height) * scale);
		for (int i = 0; i < answerRects.length; i++) {
			answerRects[i].set(x_start, y_start, x_start + width, y_start + height);
			x_start += x_diff;
		}

		int numberHeight = numberText.getMeasuredHeight();
		int nameHeight = nameText.getMeasuredHeight();
		// Centers the stacked name and number vertically within the status band height.
		int text_y = (topBand.bottom - numberHeight - nameHeight) / 2;
		left = (int)((float)res.getInteger(R.integer.base_offset_left) * scale);
		right = left + nameText.getMeasuredWidth();
		top = text_y;
		bottom = top + nameHeight;
		nameText.layout(left, top, right, bottom);

		left = (int)((float)res.getInteger(R.integer.base_header_number_xleft) * scale);
		right = left + numberText.getMeasuredWidth();
		top = bottom;
		bottom = top + numberHeight;
		numberText.layout(left, top, right, bottom);

		// The time text is right-aligned against rightEdge at a fixed scaled top.
		top = (int)((float)res.getInteger(R.integer.base_calling_timetext_ytop) * scale);
		bottom = top + timeText.getMeasuredHeight();
		left = rightEdge - timeText.getMeasuredWidth();
		right = rightEdge;
		timeText.layout(left, top, right, bottom);
	}

	@Override public final void dispatchDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.dispatchDraw(canvas);
			return;
		}
		// Filled first so that any area the background leaves uncovered shows the button-band
		// color.
		canvas.drawRect(backgroundRect, bottomPaint);

		synchronized(lock) {
			if (photo == null) {
				if (backgroundDrawable != null)
					backgroundDrawable.draw(canvas);
			} else
				canvas.drawBitmap(photo, null, photoRect, null);

			// Dots are drawn only over the default background, never over a caller photo.
			if (photo == null) {
				canvas.drawBitmap(dotFrames[0], null, dotsRect, null);

				if (dotCount > 0) {
					// Frames accumulate: dotCount 3 draws frames 1, 2 and 3 over frame 0.
					for(int i = 1; i <= dotCount; i++) {
						canvas.drawBitmap(dotFrames[i], null, dotsRect, null);
					}
				}
			}

			canvas.drawRect(topBand, topPaint);

			// Slot i receives frame spinnerOrder[i], so changing dotsRotation moves each frame to
			// a different slot.
			int[] spinnerOrder = spinnerOrders[dotsRotation];
			if (spinnerFrames != null) {
				for (int i = 0; i < spinnerOrder.length; i++)
					canvas.drawBitmap(spinnerFrames[spinnerOrder[i]], null, answerRects[i], declineSlider.overlayPaint);
			}

			int[] arrowOrder = arrowOrders[ringRotation];
			if (arrowFrames != null) {
				for(int i = 0; i < arrowOrder.length; i++) 
					canvas.drawBitmap(arrowFrames[arrowOrder[i]], null, declineRects[i], answerSlider.overlayPaint);
			}
			// Each slider's oval is drawn only while its finished flag is set.
			if (answerSlider.finished)
				canvas.drawOval(answerSlider.bounds, answerSlider.paint);
			if (declineSlider.finished)
				canvas.drawOval(declineSlider.bounds, declineSlider.paint);
			// The shade and the two icons are drawn after the ovals so they sit on top of them;
			// the child texts draw last through super.
			if (bottomShade != null)
				canvas.drawBitmap(bottomShade, null, shadowRect, null);

			if(answerIcon != null)
				canvas.drawBitmap(answerIcon, null, answerTouchRect, declineSlider.overlayPaint);

			if(declineIcon != null)
				canvas.drawBitmap(declineIcon, null, declineTouchRect, answerSlider.overlayPaint);
		}

		super.dispatchDraw(canvas);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motion) {
		// Coordinates are truncated to ints for the Rect hit tests.
		final int x = (int)motion.getX();
		final int y = (int)motion.getY();

		switch (motion.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// Answer wins where the two targets overlap. Any pending press and release runners for
			// that slider are removed before the reset press runner is posted, so nothing from an
			// earlier gesture stays queued.
			if (answerTouchRect.contains(x, y)) {
				touchState = 1;
				removeCallbacks(answerPressAnim);
				removeCallbacks(answerReleaseAnim);
				answerPressAnim.resetState();
				post(answerPressAnim);
			} else if (declineTouchRect.contains(x, y)) {
				touchState = 2;
				removeCallbacks(declinePressAnim);
				removeCallbacks(declineReleaseAnim);
				declinePressAnim.resetState();
				post(declinePressAnim);
			} else {
				// A press outside both targets clears the state, so the matching release does
				// nothing.
				touchState = 0;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// A release always posts the reverse runner for the pressed target before the hit
			// test.
			switch (touchState) {
			case 1: {
				removeCallbacks(answerPressAnim);
				removeCallbacks(answerReleaseAnim);
				answerReleaseAnim.resetState();
				post(answerReleaseAnim);
				// Answer fires when y lies within sizeOffset below centerY and x reaches centerX +
				// sizeOffset - 0.25 * (sizeOffset - startSize). For example, centerX 100,
				// sizeOffset 200 and startSize 40 give a threshold of 260.
				if (y >= answerSlider.centerY && y <= answerSlider.centerY + answerSlider.sizeOffset) {
					if (x >= answerSlider.centerX + answerSlider.sizeOffset - (answerSlider.sizeOffset - answerSlider.startSize) * 0.25f) {
						callingScreen.onAnswerCall(null);
						return true;
					}
				}
				break;
			}
			case 2: {
				removeCallbacks(declinePressAnim);
				removeCallbacks(declineReleaseAnim);
				declineReleaseAnim.resetState();
				post(declineReleaseAnim);
				// Decline uses the same vertical band, but x must be at or left of the value
				// Interpolator.interpolate returns for these slider fields and a weight of 0.25.
				if (y >= declineSlider.centerY && y <= declineSlider.centerY + declineSlider.sizeOffset) {
					if (x <= Interpolator.interpolate(declineSlider.sizeOffset, declineSlider.startSize, 0.25f, declineSlider.centerX)) {
						callingScreen.onCancelCall(null);
						return true;
					}
				}
				break;
			}
			}
			break;
		}
		}
		// Every event is consumed, so the view keeps receiving the rest of each gesture; moves are
		// ignored, and only down and up change anything.
		return true;
	}
}
