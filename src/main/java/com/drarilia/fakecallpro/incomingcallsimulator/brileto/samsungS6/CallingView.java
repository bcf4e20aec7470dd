/*
 * Paints a call screen with a name, a row of dots, an optional avatar, two rows of slot icons and
 * accept and decline buttons, and turns presses on the buttons into calls on a CallingScreen. The
 * constructor loads bitmaps and paints, builds two RippleAnimation objects and four RingAnimator
 * runnables, and posts a DelayedAction. onFinishInflate, onMeasure and onLayout size and place the
 * children and fill the rectangles that dispatchDraw paints. Index fields pick rows of the dot and
 * icon tables, and dispatchDraw reads them while holding lock. onTouch remembers which button a
 * press began on and acts on it when the finger is released.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6;

import app.brileto.DelayedAction;

import app.brileto.RippleAnimation;

import animators.RingAnimator;

import util.Interpolator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class CallingView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Value of touchState when a press starts outside both buttons; 1 marks the accept button and
     * 2 the decline button.
     */
    public static final int DEFAULT_MODE = 0;

    public int screenWidth;
    public Resources resources;
    public float scale;
    public Bitmap backgroundBitmap;
    public Bitmap bottomShadowBitmap;
    public Bitmap acceptIconBitmap;
    public Bitmap declineIconBitmap;

    public Bitmap[] rightIcons;
    public Rect[] rightIconRects;
    public int[][] rightIconMap;
    /**
     * Selects a row of rightIconMap, so it must stay within 0..4 or dispatchDraw throws.
     */
    public int rightStateIndex;

    public Bitmap[] leftIcons;
    public Rect[] leftIconRects;
    public int[][] leftIconMap;
    /**
     * Selects a row of leftIconMap and likewise must stay within 0..4.
     */
    public int leftStateIndex;

    public Paint dotPaint;
    public boolean[][] dotStates;
    /**
     * Selects a row of dotStates, within 0..4.
     */
    public int dotStateIndex;
    public RectF[] dotRects;

    public Bitmap avatarBitmap;
    public Rect avatarRect;
    public Paint topPaint;
    public Rect topRect;
    public Paint bottomPaint;
    public Rect bottomRect;
    public Rect statusRect;
    public Rect shadowRect;
    public Rect acceptRect;
    public Rect declineRect;

    public int delay;

    public TextView nameView;
    public TextView statusView;
    public TextView phoneNumberView;
    public byte touchState;

    public RippleAnimation answerButton;
    public RippleAnimation declineButton;

    public RingAnimator answerShowAction;
    public RingAnimator answerHideAction;
    public RingAnimator declineShowAction;
    public RingAnimator declineHideAction;

    public final Object lock = new Object();
    public CallingScreen screen;

    public CallingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;

        screenWidth = CallingScreen.getScreenWidth();
        resources = getResources();
        scale = screenWidth / (float) resources.getInteger(2131296417);
        delay = resources.getInteger(2131296266);

        bottomShadowBitmap = BitmapFactory.decodeResource(resources, 2131165321);
        acceptIconBitmap = BitmapFactory.decodeResource(resources, 2131165322);
        declineIconBitmap = BitmapFactory.decodeResource(resources, 2131165323);

        backgroundBitmap = BitmapFactory.decodeResource(resources, 2131165324);
        // A Canvas can only wrap a mutable bitmap, so an immutable decode is copied onto a
        // transparent ARGB_8888 bitmap of the same size.
        if (!backgroundBitmap.isMutable()) {
            Bitmap mut = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            mut.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(mut);
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            backgroundBitmap = mut;
        }

        int[] resIds = new int[]{2131165315, 2131165316,
                2131165317};

        rightIcons = new Bitmap[resIds.length];
        rightIconRects = new Rect[resIds.length];
        for (int i = 0; i < rightIconRects.length; i++) {
            rightIcons[i] = BitmapFactory.decodeResource(resources, resIds[i]);
            rightIconRects[i] = new Rect();
        }
        // Each row is one state; entry i names the icon drawn in rightIconRects[i], and -1 leaves
        // that slot empty. Row 1, {1, 0, -1}, draws icon 1 in slot 0 and icon 0 in slot 1. Rows 3
        // and 4 draw nothing.
        rightIconMap = new int[][]{{0, -1, -1}, {1, 0, -1}, {2, 1, 0}, {-1, -1, -1}, {-1, -1, -1},};

        resIds = new int[]{2131165318, 2131165319,
                2131165320};
        leftIcons = new Bitmap[resIds.length];
        leftIconRects = new Rect[resIds.length];
        for (int i = 0; i < leftIconRects.length; i++) {
            leftIcons[i] = BitmapFactory.decodeResource(resources, resIds[i]);
            leftIconRects[i] = new Rect();
        }
        // Mirrors the right-hand table from the other end: row 1, {-1, 0, 1}, leaves slot 0 empty
        // and draws icons 0 and 1 in slots 1 and 2.
        leftIconMap = new int[][]{{-1, -1, 0}, {-1, 0, 1}, {0, 1, 2}, {-1, -1, -1}, {-1, -1, -1},};

        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(resources.getColor(2131034175));
        // For rows 0 to 2, row k fills the first k+1 dots; rows 3 and 4 fill none. Only three
        // entries per row are read.
        dotStates = new boolean[][]{{true, false, false}, {true, true, false}, {true, true, true},
                {false, false, false}, {false, false, false},};
        dotRects = new RectF[5];
        for (int i = 0; i < dotRects.length; i++) {
            dotRects[i] = new RectF();
        }

        // The DelayedAction runs on the UI thread after delay milliseconds, a value read from an
        // integer resource.
        postDelayed(new DelayedAction(this, 1), delay);

        avatarRect = new Rect();

        topPaint = new Paint();
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setColor(resources.getColor(2131034176));
        topRect = new Rect();

        bottomPaint = new Paint();
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(resources.getColor(2131034171));
        bottomRect = new Rect();

        statusRect = new Rect();
        shadowRect = new Rect();
        acceptRect = new Rect();
        declineRect = new Rect();

        int duration = resources.getInteger(2131296265);
        int fadeDuration = resources.getInteger(2131296263);
        // Both ripples share the same duration and fade duration and differ only in colour.
        answerButton = new RippleAnimation(this, resources.getColor(2131034173), duration, fadeDuration);
        declineButton = new RippleAnimation(this, resources.getColor(2131034174), duration, fadeDuration);

        answerShowAction = new RingAnimator(this, answerButton, 0);
        answerHideAction = new RingAnimator(this, answerButton, 1);
        declineShowAction = new RingAnimator(this, declineButton, 0);
        declineHideAction = new RingAnimator(this, declineButton, 1);

        // The view handles its own touches; because onTouch returns true, the events of a gesture
        // after ACTION_DOWN keep arriving here.
        this.setOnTouchListener(this);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.dispatchDraw(canvas);
            return;
        }
        // Drawing order sets the stacking: top band, dots, avatar, bottom band, shadow, slot
        // icons, finished ripple ovals, then the accept and decline icons, and finally the
        // children through super.
        canvas.drawRect(topRect, topPaint);

        synchronized (lock) {
            boolean[] states = dotStates[dotStateIndex];
            for (int i = 0; i < states.length; i++) {
                if (states[i]) canvas.drawOval(dotRects[i], dotPaint);
            }
            if (avatarBitmap != null) canvas.drawBitmap(avatarBitmap, null, avatarRect, null);

            canvas.drawRect(bottomRect, bottomPaint);

            if (bottomShadowBitmap != null) canvas.drawBitmap(bottomShadowBitmap, null, shadowRect, null);

            int[] rightMap = rightIconMap[rightStateIndex];
            Paint paint = declineButton.overlayPaint;
            // Right-hand slot icons are drawn with the decline ripple's overlayPaint and left-hand
            // ones with the answer ripple's.
            if (rightIcons != null) for (int i = 0; i < rightMap.length; i++) {
                if (rightMap[i] != -1) canvas.drawBitmap(rightIcons[rightMap[i]], null, rightIconRects[i], paint);
            }

            int[] leftMap = leftIconMap[leftStateIndex];
            paint = answerButton.overlayPaint;
            if (leftIcons != null) for (int i = 0; i < leftMap.length; i++) {
                if (leftMap[i] != -1) canvas.drawBitmap(leftIcons[leftMap[i]], null, leftIconRects[i], paint);
            }

            // A ripple's oval is filled only once its finished flag is set.
            if (answerButton.finished)
                canvas.drawOval(answerButton.bounds, answerButton.paint);

            if (declineButton.finished)
                canvas.drawOval(declineButton.bounds, declineButton.paint);

            if (acceptIconBitmap != null)
                canvas.drawBitmap(acceptIconBitmap, null, acceptRect, declineButton.overlayPaint);

            if (declineIconBitmap != null)
                canvas.drawBitmap(declineIconBitmap, null, declineRect, answerButton.overlayPaint);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        nameView = findViewById(2131230813);
        statusView = findViewById(2131230811);
        phoneNumberView = findViewById(2131230812);

        // Text sizes are pixels computed as an integer resource times scale, truncated to int;
        // scale must already be set by the constructor.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (resources.getInteger(2131296394) * scale));

        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (resources.getInteger(2131296381) * scale));

        phoneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (resources.getInteger(2131296383) * scale));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isInEditMode()) return;

        // Both text views keep the parent's width spec but are given exact heights, which onLayout
        // uses to stack them.
        phoneNumberView.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (resources.getInteger(2131296384) * scale), MeasureSpec.EXACTLY));

        statusView.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (resources.getInteger(2131296382) * scale), MeasureSpec.EXACTLY));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isInEditMode()) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        int height = getMeasuredHeight();

        {
            int l = (int) (resources.getInteger(2131296395) * scale);
            int t = (int) (resources.getInteger(2131296396) * scale);
            int nameViewWidth = nameView.getMeasuredWidth();
            int nameViewHeight = nameView.getMeasuredHeight();

            // The dots start a scaled gap to the right of the name. Each is a dotsSize square, and
            // their left edges are dotsMargin apart. They are centred on the name's height: a name
            // 60 px tall with 12 px dots gives an offset of 24.
            nameView.layout(l, t, l + nameViewWidth, t + nameViewHeight);

            l = l + nameViewWidth + (int) (resources.getInteger(2131296387) * scale);

            int dotsMargin = (int) (resources.getInteger(2131296388) * scale);
            int dotsSize = (int) (resources.getInteger(2131296386) * scale);
            t = t + ((nameViewHeight - dotsSize) >> 1);

            for (RectF rect : dotRects) {
                rect.set(l, t, l + dotsSize, t + dotsSize);
                l += dotsMargin;
            }

        }

        // Both bands are whole-number percentages of the height. If the bottom part will not fit
        // below the top band, the top band shrinks: with a height of 2000, 60% and 45% give 1200
        // and 900, so topHeight becomes 1100.
        int topHeight = height * resources.getInteger(2131296403) / 100;
        int bottomHeight = height * resources.getInteger(2131296397) / 100;

        if (height - topHeight < bottomHeight) topHeight = height - bottomHeight;

        topRect.set(0, 0, screenWidth, topHeight);

        bottomRect.set(0, topHeight, screenWidth, height);

        // statusRect is the last bottomHeight pixels of the view. The shadow, buttons and slot
        // icons are all placed from its top or bottom.
        statusRect.set(0, bottomRect.bottom - bottomHeight, screenWidth, bottomRect.bottom);

        int shadowHeight = bottomShadowBitmap.getHeight() * screenWidth / bottomShadowBitmap.getWidth();
        // The shadow is scaled to full width with its aspect ratio kept and is aligned to the
        // bottom of statusRect.
        shadowRect.set(0, statusRect.bottom - shadowHeight, screenWidth, statusRect.bottom);

        {
            int actionButtonSize = (int) (resources.getInteger(2131296377) * scale);
            int rippleMaxSize = (int) (resources.getInteger(2131296364) * scale);
            int l = (int) (resources.getInteger(2131296375) * scale);
            int t = statusRect.top + (int) (resources.getInteger(2131296376) * scale);
            answerButton.setBounds(l, t, actionButtonSize, rippleMaxSize);
            // acceptRect is the square with the same left, top and size, and onTouch tests presses
            // against it.
            acceptRect.set(l, t, l + actionButtonSize, t + actionButtonSize);

            actionButtonSize = (int) (resources.getInteger(2131296380) * scale);
            rippleMaxSize = (int) (resources.getInteger(2131296364) * scale);// same value as accept button
            l = (int) (resources.getInteger(2131296378) * scale);
            t = statusRect.top + (int) (resources.getInteger(2131296379) * scale);
            declineButton.setBounds(l, t, actionButtonSize, rippleMaxSize);
            declineRect.set(l, t, l + actionButtonSize, t + actionButtonSize);
        }

        int leftIconMargin = (int) (resources.getInteger(2131296401) * scale);
        int t = statusRect.top + (int) (resources.getInteger(2131296400) * scale);
        int iconSize = (int) (resources.getInteger(2131296402) * scale);
        int tabHeight = (int) (resources.getInteger(2131296398) * scale);
        int l = (int) (resources.getInteger(2131296399) * scale);
        // Three slot rectangles are built for each side, each iconSize wide and tabHeight tall,
        // with left edges stepped by that side's margin.
        for (int i = 0; i < leftIconRects.length; i++) {
            leftIconRects[i].set(l, t, l + iconSize, t + tabHeight);
            l += leftIconMargin;
        }

        l = (int) (resources.getInteger(2131296390) * scale);
        int iconMargin = (int) (resources.getInteger(2131296392) * scale);
        t = statusRect.top + (int) (resources.getInteger(2131296391) * scale);
        iconSize = (int) (resources.getInteger(2131296393) * scale);
        tabHeight = (int) (resources.getInteger(2131296389) * scale);
        for (int i = 0; i < rightIconRects.length; i++) {
            rightIconRects[i].set(l, t, l + iconSize, t + tabHeight);
            l += iconMargin;
        }

        int totalHeight = statusView.getMeasuredHeight() + phoneNumberView.getMeasuredHeight();

        int avatarHeight = 0;
        if (avatarBitmap != null) {
            avatarHeight = avatarRect.height();
            totalHeight += avatarHeight;
        }

        // The avatar, status and phone number are stacked and centred in the top band, as in
        // onLayout's halving of the free space; a stack taller than the band starts above zero.
        t = (topRect.height() - totalHeight) >> 1;
        if (avatarBitmap != null) {
            avatarRect.top = t;
            t += avatarHeight;
            avatarRect.bottom = t;
        }

        // The assignment inside the call moves t to the bottom of the status view, so the phone
        // number starts right below it.
        statusView.layout(0, t, screenWidth, t += statusView.getMeasuredHeight());

        phoneNumberView.layout(0, t, screenWidth, t += phoneNumberView.getMeasuredHeight());
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();


        // Only ACTION_DOWN and ACTION_UP are handled. A release acts on the button chosen at the
        // press even if the finger has moved, and move or cancel events change nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (acceptRect.contains(x, y)) {
                    touchState = 1;
                    // Pending show and hide runnables for this button are removed before the show
                    // one is started and posted, so a hide still queued cannot run after it.
                    removeCallbacks(answerShowAction);
                    removeCallbacks(answerHideAction);
                    answerShowAction.start();
                    post(answerShowAction);
                } else if (declineRect.contains(x, y)) {
                    touchState = 2;
                    removeCallbacks(declineShowAction);
                    removeCallbacks(declineHideAction);
                    declineShowAction.start();
                    post(declineShowAction);
                } else touchState = DEFAULT_MODE;
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == 1) {
                    removeCallbacks(answerShowAction);
                    removeCallbacks(answerHideAction);
                    answerHideAction.start();
                    post(answerHideAction);

                    RippleAnimation rippleButton = this.answerButton;
                    // A release counts only when y lies between centerY and centerY + sizeOffset
                    // inclusive; otherwise break ends handling, with the hide animation already
                    // posted.
                    if (y < rippleButton.centerY ||
                            y > rippleButton.centerY + rippleButton.sizeOffset)
                        break;

                    // x must reach a point a quarter of the way back from centerX + sizeOffset
                    // toward centerX + startSize; for example centerX 100, sizeOffset 200 and
                    // startSize 40 give 300 - 40 = 260.
                    if (x >= rippleButton.centerX + rippleButton.sizeOffset -
                            (rippleButton.sizeOffset - rippleButton.startSize) * 0.25F) {
                        // screen is never assigned in this class, so it must be set before a
                        // qualifying release, or this call throws NullPointerException.
                        screen.onAnswerCall(null);
                    }
                } else if (touchState == 2) {
                    removeCallbacks(declineShowAction);
                    removeCallbacks(declineHideAction);
                    declineHideAction.start();
                    post(declineHideAction);

                    RippleAnimation rippleButton = declineButton;
                    if (y < rippleButton.centerY ||
                            y > rippleButton.centerY + rippleButton.sizeOffset)
                        break;

                    // A decline press counts only when x is at or left of the value from
                    // Interpolator.interpolate with factor 0.25.
                    if (x <= Interpolator.interpolate(
                            rippleButton.sizeOffset, rippleButton.startSize,
                            0.25F, rippleButton.centerX)) {
                        screen.onCancelCall(null);
                    }
                }
        }
        // Returning true consumes every event, including presses outside both buttons.
        return true;
    }

}
