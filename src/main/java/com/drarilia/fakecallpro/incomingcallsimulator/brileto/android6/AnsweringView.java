/*
 * Draws the screen of a call in progress as a RelativeLayout whose backdrop is painted by hand: a
 * top colour band, an optional avatar, a bottom colour band and a footer image, with the child
 * views drawn over them. Every size is an integer resource multiplied by scale, which comes from
 * AnsweringScreen.displayWidth. The constructor loads paints and bitmaps, onFinishInflate finds
 * the children and sets their text sizes, and onMeasure fixes child heights. onLayout then places
 * the children and fills the rects that dispatchDraw paints. avatarBitmap, avatarRect and
 * footerBitmap are read under lock while drawing.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6;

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

    public int screenWidth;

    public Resources resources;
    public float scale;

    public Bitmap backgroundBitmap;

    public Bitmap footerBitmap;

    public Bitmap avatarBitmap;

    public Paint topPaint;

    public Paint bottomPaint;

    public Rect topRect;

    public Rect bottomRect;

    public Rect footerRect;

    public Rect avatarRect;

    public TextView titleText;

    public TextView detailText;

    public TextView statusText;

    public TextView footerText;

    public Button actionButton;

    /**
     * dispatchDraw holds this monitor while reading avatarBitmap, avatarRect and footerBitmap, so
     * a writer holding the same lock cannot change them partway through a frame.
     */
    public final Object lock = new Object();

    public AnsweringView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor every field stays null, and each override below checks isInEditMode
        // again so it never touches them.
        if (isInEditMode()) return;

        screenWidth = AnsweringScreen.displayWidth;
        resources = getResources();
        // Every size resource is in design units and is multiplied by this scale. A 1080 px screen
        // with a reference width of 360 gives 3, so 20 units become 60 px.
        // AnsweringScreen.displayWidth must already be set, or every size becomes zero.
        scale = (float) screenWidth / resources.getInteger(2131296417);

        // initialize the background
        footerBitmap = BitmapFactory.decodeResource(resources, 2131165314);
        backgroundBitmap = BitmapFactory.decodeResource(resources,
                2131165324);

        // decodeResource can return an immutable bitmap, so it is copied into a new ARGB_8888
        // bitmap of the same size, which can be drawn onto.
        if (!backgroundBitmap.isMutable()) {
            Bitmap bitmap = Bitmap.createBitmap(
                    backgroundBitmap.getWidth(),
                    backgroundBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888
            );

            // Clearing to transparent first means the copy keeps the source's alpha exactly.
            bitmap.eraseColor(Color.TRANSPARENT);
            new Canvas(bitmap).drawBitmap(backgroundBitmap, 0, 0, null);
            backgroundBitmap = bitmap;
        }

        avatarRect = new Rect();

        topPaint = new Paint();
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setColor(resources.getColor(2131034176));
        topRect = new Rect();

        bottomPaint = new Paint();
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(resources.getColor(2131034171));
        bottomRect = new Rect();

        footerRect = new Rect();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Painting order is top band, avatar, bottom band, footer image, then the children through
        // super, so text and the button always sit on top of the backdrop.
        if (isInEditMode()) {
            super.dispatchDraw(canvas);
            return;
        }

        // draw the top
        canvas.drawRect(topRect, topPaint);
        synchronized (lock) {
            if (avatarBitmap != null) {
                // A null source rect scales the whole avatar bitmap into avatarRect.
                canvas.drawBitmap(avatarBitmap, null, avatarRect, null);
            }

            // draw the bottom
            canvas.drawRect(bottomRect, bottomPaint);
            if (footerBitmap != null) {
                canvas.drawBitmap(footerBitmap, null, footerRect, null);
            }
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        // Each child must exist in the inflated layout; if one is missing, findViewById returns
        // null and the setTextSize call below throws NullPointerException.
        titleText = findViewById(2131230788);
        detailText = findViewById(2131230784);
        statusText = findViewById(2131230785);
        footerText = findViewById(2131230786);
        actionButton = findViewById(2131230787);
        // COMPLEX_UNIT_PX applies the scaled value as raw pixels, with no further density or
        // font-scale adjustment.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (resources.getInteger(2131296371) * scale));
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (resources.getInteger(2131296365) * scale));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (resources.getInteger(2131296381) * scale));
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (resources.getInteger(2131296383) * scale));
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isInEditMode()) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        // The l, t, r and b arguments are ignored. Positions come from screenWidth, the measured
        // height and the sizes that onMeasure set.
        final int viewHeight = getMeasuredHeight();

        // layout the title text view
        int l1, t1, r1, b1;
        final int titleTextWidth = titleText.getMeasuredWidth();
        final int titleTextHeight = titleText.getMeasuredHeight();
        // The title is right-aligned. With screenWidth 1080, a title 300 px wide and a margin of
        // 16 units at scale 3, the left edge is 1080 - 300 - 48 = 732.
        l1 = screenWidth - titleTextWidth -
                (int) (resources.getInteger(2131296372) * scale);
        t1 = (int) (resources.getInteger(2131296373) * scale);
        r1 = l1 + titleTextWidth;
        b1 = t1 + titleTextHeight;
        titleText.layout(l1, t1, r1, b1);

        // layout the detail text view
        l1 = (int) (resources.getInteger(2131296366) * scale);
        t1 = (int) (resources.getInteger(2131296367) * scale);
        r1 = l1 + detailText.getMeasuredWidth();
        b1 = t1 + detailText.getMeasuredHeight();
        detailText.layout(l1, t1, r1, b1);

        // divide the screen in top and bottom regions
        int dividerY =  resources.getInteger(2131296374) * viewHeight / 100;
        int footerHeight = footerBitmap.getHeight() * screenWidth / footerBitmap.getWidth();
        if (viewHeight - dividerY < footerHeight) dividerY = viewHeight - footerHeight;

        topRect.set(0, 0, screenWidth, dividerY);
        bottomRect.set(0, dividerY, screenWidth, viewHeight);

        // The footer is centred in the bottom region. A region of 768 px with a 360 px footer
        // gives an offset of 204, so footerRect spans 1356 to 1716.
        t1 = dividerY + ((bottomRect.height() - footerHeight) / 2);
        b1 = dividerY + ((bottomRect.height() - footerHeight) / 2) + footerHeight;
        footerRect.set(0, t1, screenWidth, b1);

        // layout the status, footer and the buttons
        int statusHeight = statusText.getMeasuredHeight();
        statusHeight += footerText.getMeasuredHeight();

        int iconSize = 0;
        if (avatarBitmap != null) {
            // Only the existing height of avatarRect is read. Its top and bottom are moved below,
            // and its left and right are left unchanged.
            iconSize = avatarRect.height();
            statusHeight += iconSize;
        }

        int anchor = ((topRect.height() - statusHeight) >> 1);
        if (avatarBitmap != null) {
            avatarRect.top = anchor;
            anchor += iconSize;
            avatarRect.bottom = anchor;
        }

        t1 = anchor;
        b1 = t1 + statusText.getMeasuredHeight();
        statusText.layout(0, t1, screenWidth, b1);

        t1 = b1;
        b1 = t1 + footerText.getMeasuredHeight();
        footerText.layout(0, t1, screenWidth, b1);

        l1 = (int) (resources.getInteger(2131296368) * scale);
        // The button is offset from footerRect.top, so it moves with the footer when the divider
        // is clamped.
        t1 = footerRect.top + (int) (resources.getInteger(2131296369) * scale);
        r1 = l1 + actionButton.getMeasuredWidth();
        b1 = t1 + actionButton.getMeasuredHeight();
        actionButton.layout(l1, t1, r1, b1);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child first. The three views below are then measured again with
        // exact heights, while titleText and detailText keep RelativeLayout's result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isInEditMode()) return;

        int measureSpecWidth, measureSpecHeight;

        // measure the footer
        measureSpecHeight = MeasureSpec.makeMeasureSpec(
                (int) (resources.getInteger(2131296384) * scale),
                MeasureSpec.EXACTLY);

        footerText.measure(widthMeasureSpec, measureSpecHeight);

        // measure the status text view
        measureSpecHeight = MeasureSpec.makeMeasureSpec(
                (int) (resources.getInteger(2131296382) * scale),
                MeasureSpec.EXACTLY);

        statusText.measure(widthMeasureSpec, measureSpecHeight);

        measureSpecHeight = MeasureSpec.makeMeasureSpec(
                (int) (resources.getInteger(2131296370) * scale),
                MeasureSpec.EXACTLY);

        // Reusing the height spec as the width makes the button square: 56 units at scale 3 gives
        // 168 x 168 px.
        measureSpecWidth = measureSpecHeight;
        actionButton.measure(measureSpecWidth, measureSpecHeight);
    }
}
