/*
 * Draws the S5 answered-call screen's background layers beneath its child views. The constructor
 * decodes the bitmaps and computes scale from the display width. onLayout turns base resource
 * sizes into pixel rects, and dispatchDraw paints those rects and bitmaps before the children.
 * photo is the only state other code writes, and it is read under lock. In edit mode only the
 * super calls run, so the layout preview draws just the children.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.AnsweringScreen;

/**
 * Answered-call screen of the S5 style, on the pattern of the samsungS3 one: caller band at the
 * top, the photo (stretched over the area above the buttons) or the default art kept in aspect at
 * its bottom, then the button band. The children are placed by the layout; sizes of the drawn
 * parts are base integer resources times scale.
 */
public class AnsweringView extends RelativeLayout
{
    public Resources res;
    public int screenWidth;
    public float scale;

    public Bitmap background;
    public Bitmap bottomShade;
    public Bitmap iconTop;
    public Bitmap bandBitmap;
    public Paint topBandPaint;
    public Paint bottomPaint;

    public Rect topBand = new Rect();
    public Rect iconRect = new Rect();
    public Rect bottomRect = new Rect();
    public Rect photoRect = new Rect();
    public Rect photoRectFull = new Rect();
    public Rect bandRect = new Rect();

    public TextView nameText;
    public TextView numberText;

    public final Object lock = new Object();
    public Bitmap photo;

    public AnsweringView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        if (isInEditMode())
            return;

        screenWidth = AnsweringScreen.displayWidth;
        res = getResources();
        // scale maps the base design width onto the screen: a 1080-pixel screen over a base of 720
        // gives 1.5, so a base height of 200 becomes 300 pixels.
        scale = (float) screenWidth / res.getInteger(R.integer.base_screen_width);

        background = BitmapFactory.decodeResource(res, R.drawable.answering_background);
        bottomShade = BitmapFactory.decodeResource(res, R.drawable.answering_bottom_shade);
        iconTop = BitmapFactory.decodeResource(res, R.drawable.answering_icon_top);
        bandBitmap = BitmapFactory.decodeResource(res, R.drawable.answering_band);

        topBandPaint = new Paint();
        topBandPaint.setColor(res.getColor(R.color.status_bar_color));
        bottomPaint = new Paint();
        bottomPaint.setColor(res.getColor(R.color.large_button_background));
    }

    @Override
    public final void onFinishInflate()
    {
        super.onFinishInflate();
        if (isInEditMode())
            return;
        nameText = findViewById(R.id.name);
        numberText = findViewById(R.id.number);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (isInEditMode())
            return;
        // The left and top parameters are reused as scratch values; the rects depend only on the
        // measured height and screenWidth.
        int height = getMeasuredHeight();
        top = height - (int) (res.getInteger(R.integer.base_lockscreen_button_height) * scale);
        bottomRect.set(0, top, screenWidth, height);
        topBand.set(0, 0, screenWidth, (int) (res.getInteger(R.integer.base_status_height) * scale));
        // photoRectFull spans everything between the status band and the button band, and a caller
        // photo is stretched to fill it.
        photoRectFull.set(0, topBand.bottom, screenWidth, top);
        // The default art and the band keep their aspect at full width, bottom-aligned on the
        // button band.
        photoRect.set(0, top - background.getHeight() * screenWidth / background.getWidth(), screenWidth, top);
        // Both heights scale by width, multiplying before dividing to keep integer precision: a
        // 720 by 600 art on a 1080 screen is 600 * 1080 / 720 = 900 tall, so it starts 900 above
        // the button band.
        bandRect.set(0, top - bandBitmap.getHeight() * screenWidth / bandBitmap.getWidth(), screenWidth, top);

        // The top icon's position and size scale from base values, with its top measured from the
        // view's top, not from the button band.
        left = (int) (res.getInteger(R.integer.base_answering_icontop_xleft) * scale);
        top = (int) (res.getInteger(R.integer.base_answering_icontop_ytop) * scale);
        iconRect.set(left, top, left + (int) (res.getInteger(R.integer.base_answering_icontop_width) * scale),
                top + (int) (res.getInteger(R.integer.base_answering_icontop_height) * scale));
    }

    @Override
    public final void dispatchDraw(Canvas canvas)
    {
        if (isInEditMode())
        {
            super.dispatchDraw(canvas);
            return;
        }
        // Filling the photo area and the button band first leaves the button colour wherever the
        // default art, kept in aspect, is shorter than the area.
        canvas.drawRect(photoRectFull, bottomPaint);
        canvas.drawRect(bottomRect, bottomPaint);
        synchronized (lock)
        {
            if (photo != null)
                canvas.drawBitmap(photo, null, photoRectFull, null);
            else if (background != null)
                canvas.drawBitmap(background, null, photoRect, null);
            // The status band is drawn after the photo layer so it covers any art taller than the
            // space below the band.
            canvas.drawRect(topBand, topBandPaint);
            if (iconTop != null)
                canvas.drawBitmap(iconTop, null, iconRect, null);
            if (bandBitmap != null)
                canvas.drawBitmap(bandBitmap, null, bandRect, null);
            // The shade goes over the button band last among the bitmaps, just before the
            // children.
            if (bottomShade != null)
                canvas.drawBitmap(bottomShade, null, bottomRect, null);
        }
        // Children are drawn last so the name and number texts sit on top of every painted layer.
        super.dispatchDraw(canvas);
    }
}
