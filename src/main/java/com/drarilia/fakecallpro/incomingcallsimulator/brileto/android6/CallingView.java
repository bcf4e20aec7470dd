/*
 * Shows an incoming-call screen with a status line, animated dots, a swipe area and answer and
 * decline buttons. The constructor loads the bitmaps and frame tables, posts a ClockTask after
 * startDelay, builds one RippleAnimation plus two ButtonAnimator runnables per button, and
 * registers the view as its own touch listener. onLayout computes every rect that dispatchDraw
 * paints under lock. dotFrame, leftFrame and rightFrame pick rows in the frame tables for the dots
 * and the side icons. onTouch records which button an ACTION_DOWN hit, and on ACTION_UP posts that
 * button's animator and may call callingScreen.onAnswerCall or onCancelCall, so callingScreen must
 * be set before the user lifts a finger.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6;

import app.brileto.RippleAnimation;

import util.Interpolator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;

import core.ClockTask;

import animator.ButtonAnimator;

public class CallingView extends RelativeLayout implements View.OnTouchListener {

    /**
     * touchState value for a press that hit neither button; onTouch uses the literals 1 for answer
     * and 2 for decline.
     */
    public static final int INITIAL_STATE = 0;

    public CallingScreen callingScreen;

    public int screenWidth;

    public Resources resources;
    public float scale;

    /**
     * Delay in milliseconds passed to postDelayed before the first ClockTask run.
     */
    public int startDelay;

    public Bitmap avatarBitmap;

    /**
     * One row per dotFrame and one column per dot. Rows 0 to 2 show one, two and three dots, and
     * rows 3 and 4 show none.
     */
    public boolean[][] dotVisibility;
    public RectF[] dotRects;
    public Paint dotPaint;

    public TextView titleText;

    public TextView detailText;

    public TextView footerText;

    public Paint topPaint;

    public Paint bottomPaint;

    public Rect topRect;

    public Rect bottomRect;

    public Rect slideRect;

    public Bitmap bottomBitmap;
    public Rect bottomIconRect;

    public Bitmap declineIconBitmap;
    public Rect declineRect;

    public Bitmap answerIconBitmap;
    public Rect answerRect;

    public Bitmap[] rightIconFrames;
    public Rect[] rightIconRects;
    /**
     * One row per rightFrame, one column per slot in rightIconRects; each value is an index into
     * rightIconFrames, or -1 for an empty slot.
     */
    public int[][] rightIconFrameMap;

    public Bitmap[] leftIconFrames;
    public Rect[] leftIconRects;
    public int[][] leftIconFrameMap;

    public byte touchState;

    // Objects used to implement ripple effect.
    public RippleAnimation answerButton;
    public RippleAnimation declineButton;
    public ButtonAnimator answerDownAnimator;
    public ButtonAnimator answerUpAnimator;
    public ButtonAnimator declineDownAnimator;
    public ButtonAnimator declineUpAnimator;

    /**
     * These are row indexes read in dispatchDraw. Each must stay within 0 to 4, the row count of
     * the three tables, or drawing throws ArrayIndexOutOfBoundsException.
     */
    public int dotFrame;
    public int leftFrame;
    public int rightFrame;

    /**
     * dispatchDraw holds this while reading the avatar, the frame indexes and the ripple state, so
     * a writer holding it cannot change them mid-frame.
     */
    public final Object lock = new Object();

    public CallingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;

        screenWidth = CallingScreen.getScreenWidth();
        resources = getResources();
        scale = (float) screenWidth / resources.getInteger(2131296417);
        startDelay = resources.getInteger(2131296266);

        // initialize the bottom and the decline|call icons
        bottomBitmap = BitmapFactory.decodeResource(resources, 2131165321);
        declineIconBitmap = BitmapFactory.decodeResource(resources, 2131165322);
        answerIconBitmap = BitmapFactory.decodeResource(resources, 2131165323);

        rightIconFrames = new Bitmap[3];
        rightIconFrames[0] = BitmapFactory.decodeResource(resources, 2131165315);
        rightIconFrames[1] = BitmapFactory.decodeResource(resources, 2131165316);
        rightIconFrames[2] = BitmapFactory.decodeResource(resources, 2131165317);
        rightIconRects = new Rect[rightIconFrames.length];
        for (int i = 0; i < rightIconRects.length; i++) {
            rightIconRects[i] = new Rect();
        }

        // Row 2, {2, 1, 0}, puts frame 2 in the first slot and frame 0 in the last, so the
        // right-hand icons grow from the left slot outward as the row increases.
        rightIconFrameMap = new int[][] {
                {0, -1, -1},
                {1,  0, -1},
                {2,  1,  0},
                {-1, -1, -1},
                {-1, -1, -1}
        };

        leftIconFrames = new Bitmap[3];
        leftIconFrames[0] = BitmapFactory.decodeResource(resources, 2131165318);
        leftIconFrames[1] = BitmapFactory.decodeResource(resources, 2131165319);
        leftIconFrames[2] = BitmapFactory.decodeResource(resources, 2131165320);
        leftIconRects = new Rect[leftIconFrames.length];
        for (int i = 0; i < leftIconRects.length; i++) {
            leftIconRects[i] = new Rect();
        }

        // This table mirrors the right one: slots fill from the last slot inward, for example row
        // 1 is {-1, 0, 1}.
        leftIconFrameMap = new int[][] {
                {-1, -1,  0},
                {-1,  0,  1},
                { 0,  1,  2},
                {-1, -1, -1},
                {-1, -1, -1}
        };

        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(resources.getColor(2131034175));

        dotVisibility = new boolean[][] {
                {true,  false, false},
                {true,  true,  false},
                {true,  true,  true},
                {false, false, false},
                {false, false, false}
        };
        dotRects = new RectF[5];
        for (int i = 0; i < dotRects.length; i++) {
            dotRects[i] = new RectF();
        }

        // initialize the clock ticker
        postDelayed(new ClockTask(this, 4), startDelay);

        // initialize the background
        topPaint = new Paint();
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setColor(resources.getColor(2131034176));
        topRect = new Rect();

        bottomPaint = new Paint();
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(resources.getColor(2131034171));
        bottomRect = new Rect();

        slideRect = new Rect();
        answerRect = new Rect();
        declineRect = new Rect();
        bottomIconRect = new Rect();

        // initialize the ripple objects and the ripple animators
        int rippleRevealTime = resources.getInteger(2131296265);
        int rippleFadeTime = resources.getInteger(2131296263);
        // Both ripples share the reveal and fade times and differ only in colour.
        answerButton = new RippleAnimation(this, resources.getColor(2131034173),
                rippleRevealTime, rippleFadeTime);
        declineButton = new RippleAnimation(this, resources.getColor(2131034174),
                rippleRevealTime, rippleFadeTime);
        // Each button gets two runnables built with argument 0 or 1. onTouch posts the Down one on
        // ACTION_DOWN and the Up one on ACTION_UP.
        answerDownAnimator = new ButtonAnimator(this, answerButton, 0);
        answerUpAnimator = new ButtonAnimator(this, answerButton, 1);
        declineDownAnimator = new ButtonAnimator(this, declineButton, 0);
        declineUpAnimator = new ButtonAnimator(this, declineButton, 1);

        setOnTouchListener(this);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.dispatchDraw(canvas);
            return;
        }

        // draw the top
        canvas.drawRect(topRect, topPaint);
        synchronized (lock) {
            if (avatarBitmap != null) {
                // A null source rect stretches the avatar over the whole top band, not a separate
                // avatar rect.
                canvas.drawBitmap(avatarBitmap, null, topRect, null);
            }

            // draw the active dots
            boolean[] activeDots = dotVisibility[dotFrame];
            for (int i = 0; i < activeDots.length; i++) {
                if (activeDots[i]) {
                    canvas.drawOval(dotRects[i], dotPaint);
                }
            }

            // draw the bottom
            canvas.drawRect(bottomRect, bottomPaint);
            if (bottomBitmap != null) {
                canvas.drawBitmap(bottomBitmap, null, bottomIconRect, null);
            }

            // draw the swipe handling icons
            int[] rightIconFrameMap = this.rightIconFrameMap[rightFrame];
            // The right-hand icons are drawn with the decline ripple's overlayPaint, and the
            // left-hand ones with the answer ripple's.
            Paint paint = declineButton.overlayPaint;
            if (rightIconFrames != null) {
                for (int i = 0; i < rightIconFrameMap.length; i++) {
                    int index = rightIconFrameMap[i];
                    if (index != -1) {
                        canvas.drawBitmap(rightIconFrames[index], null, rightIconRects[i], paint);
                    }
                }
            }

            int[] leftIconFrameMap = this.leftIconFrameMap[leftFrame];
            paint = answerButton.overlayPaint;
            if (leftIconFrames != null) {
                for (int i = 0; i < leftIconFrameMap.length; i++) {
                    int index = leftIconFrameMap[i];
                    if (index != -1) {
                        canvas.drawBitmap(leftIconFrames[index], null, leftIconRects[i], paint);
                    }
                }
            }

            // A ripple oval is drawn only while its finished flag is true. Ovals come before the
            // button icons so the icons stay on top.
            if (answerButton.finished) {
                canvas.drawOval(answerButton.bounds, answerButton.paint);
            }

            if (declineButton.finished) {
                canvas.drawOval(declineButton.bounds, declineButton.paint);
            }

            if (answerIconBitmap != null) {
                canvas.drawBitmap(answerIconBitmap, null, answerRect, declineButton.overlayPaint);
            }
            if (declineIconBitmap != null) {
                canvas.drawBitmap(declineIconBitmap, null, declineRect, answerButton.overlayPaint);
            }
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        // If any of these children is missing from the layout, findViewById returns null and
        // setTextSize throws NullPointerException.
        titleText = findViewById(2131230813);
        detailText = findViewById(2131230811);
        footerText = findViewById(2131230812);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (resources.getInteger(2131296394) * scale));
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (resources.getInteger(2131296381) * scale));
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (resources.getInteger(2131296383) * scale));
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The l, t, r and b arguments are ignored; every position is computed from screenWidth,
        // the measured height and the scaled resources.
        if (isInEditMode()) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        int viewHeight = getMeasuredHeight();

        // layout the title text view
        int l1, t1, r1, b1;

        l1 = (int) (resources.getInteger(2131296395) * scale);
        t1 = (int) (resources.getInteger(2131296396) * scale);
        r1 = l1 + titleText.getMeasuredWidth();
        b1 = t1 + titleText.getMeasuredHeight();
        titleText.layout(l1, t1, r1, b1);

        // layout the status indicators
        l1 = l1 + titleText.getMeasuredWidth() + (int) (resources.getInteger(2131296387) * scale);
        int horizontalStep = (int) (resources.getInteger(2131296388) * scale);
        int dotWidth = (int) (resources.getInteger(2131296386) * scale);
        // center the dots vertically against the title
        t1 = t1 + ((b1 - t1 - dotWidth) >> 1);

        // Five equal squares are spaced horizontalStep apart. A start of 300 with a step of 30
        // gives left edges of 300, 330, 360, 390 and 420. A 60 px title with 12 px dots gives a
        // vertical offset of (60 - 12) >> 1 = 24.
        for (int i = 0; i < dotRects.length; i++) {
            dotRects[i].set(l1, t1, l1+dotWidth, t1+dotWidth);
            l1 += horizontalStep;
        }

        // divide the screen in top and bottom regions
        int dividerY =  resources.getInteger(2131296403) * viewHeight / 100;
        int swipeFrameHeight = resources.getInteger(2131296397) * viewHeight / 100;
        if (viewHeight - dividerY < swipeFrameHeight) dividerY = viewHeight - swipeFrameHeight;

        topRect.set(0, 0, screenWidth, dividerY);
        bottomRect.set(0, dividerY, screenWidth, viewHeight);
        // slideRect is anchored to the bottom of the view.
        slideRect.set(0, bottomRect.bottom - swipeFrameHeight, screenWidth, bottomRect.bottom);

        // calculate the footer dimensions
        swipeFrameHeight = bottomBitmap.getHeight() * screenWidth / bottomBitmap.getWidth();
        bottomIconRect.set(0, slideRect.bottom-swipeFrameHeight, screenWidth, slideRect.bottom);

        // layout the answer and the decline buttons
        l1 = (int) (resources.getInteger(2131296375) * scale);
        t1 = slideRect.top + (int) (resources.getInteger(2131296376) * scale);
        int buttonSize = (int) (resources.getInteger(2131296377) * scale);
        int buttonBottomPadding = (int) (resources.getInteger(2131296364) * scale);

        answerButton.setBounds(l1, t1, buttonSize, buttonBottomPadding);
        // answerRect is a square of buttonSize at the same origin passed to the ripple.
        // ACTION_DOWN uses it as the hit area.
        answerRect.set(l1, t1, l1+buttonSize, t1+buttonSize);

        l1 = (int) (resources.getInteger(2131296378)  * scale);
        t1 = slideRect.top +
                (int) (resources.getInteger(2131296379) * scale);
        buttonSize = (int) (resources.getInteger(2131296380) * scale);
        buttonBottomPadding = (int) (resources.getInteger(2131296364) * scale);

        declineButton.setBounds(l1, t1, buttonSize, buttonBottomPadding);
        declineRect.set(l1, t1, l1+buttonSize, t1+buttonSize);

        // layout the left side swipe handling icons
        l1 = (int) (resources.getInteger(2131296399) * scale);
        horizontalStep = (int) (resources.getInteger(2131296401) * scale);
        t1 = slideRect.top + (int) (resources.getInteger(2131296400) * scale);
        r1 = l1 + (int) (resources.getInteger(2131296402) * scale);
        b1 = t1 + (int) (resources.getInteger(2131296398) * scale);

        // The three left icon rects share one size and are shifted by horizontalStep, relative to
        // slideRect.top.
        for (int i = 0; i < leftIconRects.length; i++) {
            leftIconRects[i].set(l1, t1, r1, b1);
            l1 += horizontalStep;
            r1 += horizontalStep;
        }

        l1 = (int) (resources.getInteger(2131296390) * scale);
        horizontalStep =  (int) (resources.getInteger(2131296392) * scale);
        t1 = slideRect.top + (int) (resources.getInteger(2131296391) * scale);
        r1 = l1 + (int) (resources.getInteger(2131296393) * scale);
        b1 = t1 + (int) (resources.getInteger(2131296389) * scale);

        for (int i = 0; i < rightIconRects.length; i++) {
            rightIconRects[i].set(l1, t1, r1, b1);
            l1 += horizontalStep;
            r1 += horizontalStep;
        }

        // calculate the anchor position for the textual content layout
        int anchor = detailText.getMeasuredHeight();
        anchor += footerText.getMeasuredHeight();

        anchor = (topRect.height() - anchor) - detailText.getMeasuredHeight();

        t1 = anchor;
        b1 = t1 + detailText.getMeasuredHeight();
        detailText.layout(0, t1, screenWidth, b1);

        t1 = b1;
        b1 = t1 + footerText.getMeasuredHeight();
        footerText.layout(0, t1, screenWidth, b1);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child first. The footer and detail texts are then measured again
        // with exact scaled heights, and titleText keeps RelativeLayout's result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isInEditMode()) return;

        int measureSpecHeight;

        // measure the footer
        measureSpecHeight = MeasureSpec.makeMeasureSpec(
                (int) (resources.getInteger(2131296384) * scale),
                MeasureSpec.EXACTLY);

        footerText.measure(widthMeasureSpec, measureSpecHeight);

        // measure the details text view
        measureSpecHeight = MeasureSpec.makeMeasureSpec(
                (int) (resources.getInteger(2131296382) * scale),
                MeasureSpec.EXACTLY);

        detailText.measure(widthMeasureSpec, measureSpecHeight);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        // The casts truncate the coordinates to whole pixels in this view's space.
        int x = (int) event.getX();
        int y = (int) event.getY();

        int action = event.getActionMasked();

        // Only ACTION_UP and ACTION_DOWN are handled. Other actions do nothing, and touchState
        // keeps its value until the next ACTION_DOWN.
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (touchState == 1) {
                    // Removing both queued runnables first stops a still-pending down animation
                    // from running after the up one. reset is then called before the up animator
                    // is posted again.
                    removeCallbacks(answerDownAnimator);
                    removeCallbacks(answerUpAnimator);
                    answerUpAnimator.reset();
                    post(answerUpAnimator);
                    // Answering needs the lift point at or below centerY, no further than
                    // sizeOffset beneath it, and far enough right. With centerX 200, sizeOffset
                    // 400 and startSize 80, x must reach 200 + 400 - 80 = 520, so pressing and
                    // lifting on the icon alone does not answer.
                    if (y >= answerButton.centerY && y <= (answerButton.centerY+answerButton.sizeOffset) &&
                            x >= (answerButton.centerX + answerButton.sizeOffset -
                                    ((answerButton.sizeOffset - answerButton.startSize) *
                                            0.25F))) {
                        callingScreen.onAnswerCall(null);
                    }
                } else if (touchState == 2) {
                    removeCallbacks(declineDownAnimator);
                    removeCallbacks(declineUpAnimator);
                    declineUpAnimator.reset();
                    post(declineUpAnimator);
                    // Declining mirrors the answer test: the same vertical band, with x at or
                    // below the value Interpolator.interpolate returns for these arguments and the
                    // same 0.25 fraction.
                    if (y >= declineButton.centerY && y <= (declineButton.centerY+declineButton.sizeOffset) &&
                            x <= Interpolator.interpolate(declineButton.sizeOffset, declineButton.startSize,
                                    0.25F, declineButton.centerX)) {
                        callingScreen.onCancelCall(null);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // answerRect is tested first, so if the two rects overlap the answer button takes
                // the press.
                if (answerRect.contains(x, y)) {
                    touchState = 1;
                    removeCallbacks(answerDownAnimator);
                    removeCallbacks(answerUpAnimator);
                    answerDownAnimator.reset();
                    post(answerDownAnimator);
                } else if (declineRect.contains(x, y)) {
                    touchState = 2;
                    removeCallbacks(declineDownAnimator);
                    removeCallbacks(declineUpAnimator);
                    declineDownAnimator.reset();
                    post(declineDownAnimator);
                } else {
                    // A press outside both buttons makes the following ACTION_UP do nothing.
                    touchState = INITIAL_STATE;
                }
                break;
        }

        // Returning true for every event consumes the gesture, so this view keeps receiving events
        // through to ACTION_UP.
        return true;
    }
}
