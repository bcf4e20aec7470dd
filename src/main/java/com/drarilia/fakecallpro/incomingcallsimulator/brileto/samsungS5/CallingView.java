/*
 * Runs the S5 ringing screen: it paints the status band, the photo and the button band, and turns
 * touches into ripple animations and answer or decline calls. Each button has one RippleAnimation
 * shared by a press ticker and a release ticker. ACTION_DOWN records the hit button in touchState
 * and starts its press ticker. ACTION_UP starts the release ticker and, if the finger ended far
 * enough along, calls callingScreen. The tickers write the ripple state, and dispatchDraw reads it
 * to draw each visible oval and tint the icons.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;

import app.brileto.AnimationTicker;
import app.brileto.RippleAnimation;

import util.Interpolator;

/**
 * Incoming-call screen of the S5 style, on the pattern of the samsungS3 one: a caller band at the
 * top, the photo or the default art below, and an answer and a decline button at the bottom.
 * Pressing a button starts a ripple; releasing far enough along answers or declines. The children
 * are placed by the layout; sizes of the drawn parts are base integer resources times scale.
 */
public class CallingView extends RelativeLayout implements View.OnTouchListener
{
    public Resources resources;
    public int screenWidth;
    public float scale;
    /** Delay between the ripple frames, read by AnimationTicker. */
    public int frameDelay;

    public Bitmap background;
    public Bitmap answerIcon;
    public Bitmap declineIcon;
    public Paint topPaint;
    public Paint bottomPaint;

    public Rect topBand = new Rect();
    public Rect photoRect = new Rect();
    public Rect bottomBand = new Rect();
    public Rect answerTouchRect = new Rect();
    public Rect declineTouchRect = new Rect();

    public RippleAnimation answerSlider;
    public RippleAnimation declineSlider;
    public AnimationTicker answerPressAnim;
    public AnimationTicker answerReleaseAnim;
    public AnimationTicker declinePressAnim;
    public AnimationTicker declineReleaseAnim;

    public TextView nameText;
    public TextView numberText;

    public final Object lock = new Object();
    /**
     * photo is read under lock in dispatchDraw, so code that replaces it should hold the same
     * lock.
     */
    public Bitmap photo;

    /** 0 means no button, 1 answer, 2 decline; set on ACTION_DOWN and read on ACTION_UP. */
    public byte touchState;

    /** Set by the screen's controller before a release can answer or decline. */
    public CallingScreen callingScreen;

    public CallingView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        if (isInEditMode())
            return;

        // The width comes from CallingScreen rather than this view's measure, so scale is known
        // before the first layout.
        screenWidth = CallingScreen.getScreenWidth();
        resources = getResources();
        frameDelay = resources.getInteger(R.integer.slow_delay);
        scale = (float) screenWidth / resources.getInteger(R.integer.base_screen_width);

        background = BitmapFactory.decodeResource(resources, R.drawable.calling_background);
        answerIcon = BitmapFactory.decodeResource(resources, R.drawable.call_answer_icon);
        declineIcon = BitmapFactory.decodeResource(resources, R.drawable.call_decline_icon);

        topPaint = new Paint();
        topPaint.setColor(resources.getColor(R.color.calling_status_bar_color));
        bottomPaint = new Paint();
        bottomPaint.setColor(resources.getColor(R.color.large_button_background));

        // Both ripples use the same show and hide durations; only their colours differ.
        int transdur = resources.getInteger(R.integer.touch_transition_duration);
        int revdur = resources.getInteger(R.integer.touch_reverse_duration);
        answerSlider = new RippleAnimation(this, resources.getColor(R.color.incoming_call_answer), transdur, revdur);
        declineSlider = new RippleAnimation(this, resources.getColor(R.color.incoming_call_decline), transdur, revdur);
        // Each button's two tickers are built on the same RippleAnimation, so its press and
        // release act on one ripple.
        answerPressAnim = new AnimationTicker(this, answerSlider, 0);
        answerReleaseAnim = new AnimationTicker(this, answerSlider, 1);
        declinePressAnim = new AnimationTicker(this, declineSlider, 0);
        declineReleaseAnim = new AnimationTicker(this, declineSlider, 1);

        // The view handles its own touches; onTouch returns true, so the whole gesture is
        // delivered here.
        setOnTouchListener(this);
    }

    @Override
    public final void onFinishInflate()
    {
        super.onFinishInflate();
        if (isInEditMode())
            return;
        nameText = findViewById(R.id.calling_name);
        numberText = findViewById(R.id.calling_number);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (isInEditMode())
            return;
        int height = getMeasuredHeight();
        // bandTop is the button band's top edge: the base button height, scaled, measured up from
        // the bottom.
        int bandTop = height - (int) (resources.getInteger(R.integer.base_lockscreen_button_height) * scale);
        topBand.set(0, 0, screenWidth, (int) (resources.getInteger(R.integer.base_status_height) * scale));
        photoRect.set(0, topBand.bottom, screenWidth, bandTop);
        bottomBand.set(0, bandTop, screenWidth, height);

        // As in the S3 view, the last two arguments are the button side and the ripple's end side.
        int end = (int) (resources.getInteger(R.integer.base_calling_slider_touch_height) * scale);
        // Both buttons share the end side. Each button's left, top and side come from its own
        // resources, with top offset from bandTop.
        left = (int) (resources.getInteger(R.integer.base_calling_slider_xleft) * scale);
        top = bandTop + (int) (resources.getInteger(R.integer.base_calling_slider_ytop) * scale);
        int side = (int) (resources.getInteger(R.integer.base_calling_slider_width) * scale);
        answerSlider.setBounds(left, top, side, end);
        // The touch rect is the button's square, so a press that lands outside it is ignored even
        // where the grown ripple would cover it.
        answerTouchRect.set(left, top, left + side, top + side);

        left = (int) (resources.getInteger(R.integer.base_calling_slider_alt_xleft) * scale);
        top = bandTop + (int) (resources.getInteger(R.integer.base_calling_slider_alt_ytop) * scale);
        side = (int) (resources.getInteger(R.integer.base_calling_slider_alt_width) * scale);
        declineSlider.setBounds(left, top, side, end);
        declineTouchRect.set(left, top, left + side, top + side);
    }

    @Override
    public final void dispatchDraw(Canvas canvas)
    {
        if (isInEditMode())
        {
            super.dispatchDraw(canvas);
            return;
        }
        canvas.drawRect(bottomBand, bottomPaint);
        synchronized (lock)
        {
            if (photo != null)
                canvas.drawBitmap(photo, null, photoRect, null);
            else if (background != null)
                canvas.drawBitmap(background, null, photoRect, null);
            canvas.drawRect(topBand, topPaint);
            // finished serves as the visibility flag here: an oval is drawn only while it is true.
            if (answerSlider.finished)
                canvas.drawOval(answerSlider.bounds, answerSlider.paint);
            if (declineSlider.finished)
                canvas.drawOval(declineSlider.bounds, declineSlider.paint);
            // Icons come after the ovals so they sit on the ripple, and their alpha follows each
            // ripple's overlayPaint.
            if (answerIcon != null)
                canvas.drawBitmap(answerIcon, null, answerTouchRect, answerSlider.overlayPaint);
            if (declineIcon != null)
                canvas.drawBitmap(declineIcon, null, declineTouchRect, declineSlider.overlayPaint);
        }
        // Children are drawn last, over the bands, photo, ripples and icons.
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motion)
    {
        // Coordinates are truncated to whole pixels for the Rect.contains tests and the threshold
        // comparisons.
        final int x = (int) motion.getX();
        final int y = (int) motion.getY();
        switch (motion.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Answer is tested first, so if the two touch rects overlapped, answer would win.
                if (answerTouchRect.contains(x, y))
                {
                    touchState = 1;
                    start(answerPressAnim, answerReleaseAnim);
                }
                else if (declineTouchRect.contains(x, y))
                {
                    touchState = 2;
                    start(declinePressAnim, declineReleaseAnim);
                }
                else
                {
                    // A press outside both buttons clears touchState, so the matching ACTION_UP
                    // does nothing.
                    touchState = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Same thresholds as the S3 view: the release must lie in the ripple's rows and reach
                // three quarters of the way out to its far side.
                if (touchState == 1)
                {
                    // The release animation starts whether or not the release goes on to answer.
                    start(answerReleaseAnim, answerPressAnim);
                    RippleAnimation s = answerSlider;
                    // With centerX 100, sizeOffset 200 and startSize 40, the release must be at x
                    // >= 100 + 200 - (200 - 40) * 0.25 = 260, with y from centerY to centerY +
                    // 200.
                    if (y >= s.centerY && y <= s.centerY + s.sizeOffset
                            && x >= s.centerX + s.sizeOffset - (s.sizeOffset - s.startSize) * 0.25f)
                        callingScreen.onAnswerCall(null);
                }
                else if (touchState == 2)
                {
                    start(declineReleaseAnim, declinePressAnim);
                    RippleAnimation s = declineSlider;
                    // The decline test mirrors answer's: the release must lie in the same rows and
                    // at or left of the point Interpolator gives for these values.
                    if (y >= s.centerY && y <= s.centerY + s.sizeOffset
                            && x <= Interpolator.interpolate(s.sizeOffset, s.startSize, 0.25f, s.centerX))
                        callingScreen.onCancelCall(null);
                }
                break;
        }
        // Returning true for every action, including moves and touches outside the buttons, keeps
        // the gesture here so ACTION_UP arrives.
        return true;
    }

    /** Cancels both tickers of a button and posts the first one afresh. */
    private void start(AnimationTicker run, AnimationTicker other)
    {
        // Both tickers are removed first because they share one RippleAnimation; a queued frame of
        // either could otherwise keep advancing the state after prepare.
        removeCallbacks(run);
        removeCallbacks(other);
        run.prepare();
        // post queues the ticker's first run on the view's thread.
        post(run);
    }
}
