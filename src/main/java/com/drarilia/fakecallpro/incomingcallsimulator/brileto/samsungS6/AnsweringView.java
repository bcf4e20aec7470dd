/*
 * Lays out and paints a full-width call screen: a coloured top band with an optional avatar and
 * two text lines centred in it, a coloured bottom band with a shadow image centred in it, a name
 * and a status line near the top, and one square button. The constructor derives a pixel scale
 * from the screen width and loads bitmaps and paints. onFinishInflate finds the children and sizes
 * their text, onMeasure forces some child heights, and onLayout places the children and fills the
 * rectangles that dispatchDraw paints behind them. Each override returns early in edit mode, where
 * none of this state is built.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.AnsweringScreen;

public class AnsweringView extends RelativeLayout {

    /**
     * Read from AnsweringScreen.displayWidth, not from this view's measured width; both bands, the
     * shadow and the centred text views span exactly this many pixels.
     */
    public int screenWidth;
    public Resources resources;
    public float scale;
    /**
     * After construction this is always a mutable bitmap, because an immutable decode is copied
     * below.
     */
    public Bitmap backgroundBitmap;

    /**
     * Null unless assigned elsewhere; when set, dispatchDraw draws it into avatarRect and onLayout
     * reserves avatarRect's current height in the top band, so that height must be set before
     * layout (a fresh Rect gives zero).
     */
    public Bitmap avatarBitmap;
    public Rect avatarRect;

    public Bitmap shadowBitmap;

    public Paint topPaint;
    public Rect topRect;

    public Paint bottomPaint;
    public Rect bottomRect;

    public Rect shadowRect;

    public TextView callerNameView;
    public TextView statusView;
    public TextView phoneNumberView;
    public TextView labelView;
    public Button actionButton;

    /**
     * dispatchDraw holds this while it reads avatarBitmap, bottomRect and shadowBitmap.
     */
    public final Object lock = new Object();

    public AnsweringView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;

        screenWidth = AnsweringScreen.displayWidth;
        resources = getResources();
        // scale maps design units to pixels: every integer resource below is multiplied by it.
        // For example, a 1080 px screen over a reference of 360 gives 3.0, so 20 units become 60
        // px.
        scale = screenWidth / (float) resources.getInteger(2131296417);

        backgroundBitmap = BitmapFactory.decodeResource(resources, 2131165324);
        // A Canvas can only wrap a mutable bitmap, so an immutable decode is copied onto a
        // transparent ARGB_8888 bitmap of the same size; the original is then dropped and a
        // collection is requested.
        if (!backgroundBitmap.isMutable()) {
            Bitmap mut = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            mut.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(mut);
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            backgroundBitmap = mut;
            System.gc();
        }

        shadowBitmap = BitmapFactory.decodeResource(resources, 2131165314);

        avatarRect = new Rect();

        topPaint = new Paint();
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setColor(resources.getColor(2131034176));
        topRect = new Rect();

        bottomPaint = new Paint();
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(resources.getColor(2131034171));
        bottomRect = new Rect();

        shadowRect = new Rect();

    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.dispatchDraw(canvas);
            return;
        }
        canvas.drawRect(topRect, topPaint);

        synchronized (lock) {
            if (avatarBitmap != null) canvas.drawBitmap(avatarBitmap, null, avatarRect, null);

            canvas.drawRect(bottomRect, bottomPaint);

            if (shadowBitmap != null) {
                canvas.drawBitmap(shadowBitmap, null, shadowRect, null);
            }
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        callerNameView = findViewById(2131230788);
        statusView = findViewById(2131230784);
        phoneNumberView = findViewById(2131230785);
        labelView = findViewById(2131230786);
        actionButton = findViewById(2131230787);

        // Text sizes are in pixels, an integer resource times scale truncated to int; for example
        // 18 at a scale of 2.25 gives 40.5, so 40 px.
        callerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (resources.getInteger(2131296371) * scale));

        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (resources.getInteger(2131296365) * scale));

        phoneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (resources.getInteger(2131296381) * scale));

        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (resources.getInteger(2131296383) * scale));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isInEditMode()) return;

        // The RelativeLayout measures all children first; then these three are measured again with
        // exact heights, and the button as a square, so onLayout reads the forced sizes.
        labelView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (resources.getInteger(2131296384) * scale), MeasureSpec.EXACTLY));

        phoneNumberView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (resources.getInteger(2131296382) * scale), MeasureSpec.EXACTLY));

        actionButton.measure(MeasureSpec.makeMeasureSpec((int) (resources.getInteger(2131296370) * scale), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (resources.getInteger(2131296370) * scale), MeasureSpec.EXACTLY));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isInEditMode()) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        // super.onLayout is skipped outside edit mode, so only the five children found in
        // onFinishInflate are placed, by hand, at scaled offsets.
        int height = getMeasuredHeight();

        {
            int width = callerNameView.getMeasuredWidth();
            int callerNameHeight = callerNameView.getMeasuredHeight();
            // The caller name is right-aligned: its right edge sits a scaled inset to the left of
            // screenWidth.
            int l = screenWidth - width - (int) (resources.getInteger(2131296372) * scale);
            int t = (int) (resources.getInteger(2131296373) * scale);
            callerNameView.layout(l, t, l + width, t + callerNameHeight);
        }

        {
            int l = (int) (resources.getInteger(2131296366) * scale);
            int t = (int) (resources.getInteger(2131296367) * scale);
            int w = statusView.getMeasuredWidth();
            int h = statusView.getMeasuredHeight();

            statusView.layout(l, t, l + w, t + h);

        }

        // The top band is a whole-number percentage of the measured height; for example a height
        // of 2000 and a resource of 40 give 800.
        int topHeight = height * resources.getInteger(2131296374) / 100;

        // The shadow is stretched to full width with its aspect ratio kept: a 100x20 bitmap on a
        // 1080 px screen becomes 216 px tall. If the bottom band would be shorter than that, the
        // top band shrinks so that the shadow fits.
        int shadowHeight = shadowBitmap.getHeight() * screenWidth / shadowBitmap.getWidth();
        if (height - topHeight < shadowHeight) topHeight = height - shadowHeight;

        topRect.set(0, 0, screenWidth, topHeight);

        bottomRect.set(0, topHeight, screenWidth, height);

        // The shadow is centred vertically in the bottom band: with topHeight 800, a bottom band
        // of 1200 and a shadow of 216, it spans 1292 to 1508.
        int shadowTop = (topHeight + ((bottomRect.height() - shadowHeight) / 2));
        int shadowBottom = topHeight + ((bottomRect.height() - shadowHeight) / 2) + shadowHeight;

        shadowRect.set(0, shadowTop, screenWidth, shadowBottom);

        int
                totalHeight = phoneNumberView.getMeasuredHeight() + labelView.getMeasuredHeight()
        ;
        int avatarHeight = 0;
        if (avatarBitmap != null) {
            avatarHeight = avatarRect.height();
            totalHeight += avatarHeight;
        }

        // The avatar and the two text views are stacked and centred in the top band; for example a
        // band of 800 and a stack of 300 give t = 250. A stack taller than the band gives a
        // negative start.
        int t = (topRect.height() - totalHeight) >> 1;
        if (avatarBitmap != null) {
            avatarRect.top = t;
            t += avatarHeight;
            avatarRect.bottom = t;
        }

        // The assignment inside the call moves t to the bottom of the phone number, so the label
        // starts directly below it.
        phoneNumberView.layout(0, t, screenWidth, t += phoneNumberView.getMeasuredHeight());

        labelView.layout(0, t, screenWidth, t += labelView.getMeasuredHeight());

        {
            int l = (int) (resources.getInteger(2131296368) * scale);
            // The button's top is measured from the shadow's top, so it moves with the shadow when
            // the band heights change.
            t = shadowRect.top + (int) (resources.getInteger(2131296369) * scale);
            actionButton.layout(l, t, l + actionButton.getMeasuredWidth(), t + actionButton.getMeasuredHeight());
        }

    }

}
