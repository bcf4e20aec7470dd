/*
 * Implements CallingUi for two calling views selected by kind. Kind 5 uses calling_s6 and the
 * samsungS6 CallingView; any other kind uses calling_s5 and the samsungS5 CallingView.
 * showCallerInfo stores the view it finds in view, which getTimeoutView and destroy read later, so
 * it must run first. Bitmaps are swapped under each view's lock because the views draw from them.
 */
package ringui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;

import screenui.CallingUi;

/**
 * Ringing screen of the samsungS5 look (kind 1) and the samsungS6 look (kind 5). With noTimeout
 * set the call rings until the user acts.
 */
public final class CallScreenLayout implements CallingUi
{
    public final int kind;
    public final boolean noTimeout;
    public View view;

    public CallScreenLayout(int kind, boolean noTimeout)
    {
        this.kind = kind;
        this.noTimeout = noTimeout;
    }

    @Override
    public int getContentLayout()
    {
        return kind == 5 ? R.layout.calling_s6 : R.layout.calling_s5;
    }

    @Override
    public void showCallerInfo(CallingScreen screen, Bitmap photo, String name, String number)
    {
        view = screen.findViewById(R.id.view_calling);
        if (kind == 5)
        {
            com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView v =
                    (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView) view;
            v.screen = screen;
            synchronized (v.lock)
            {
                if (photo != null)
                {
                    // A square of the avatar size, centred; the view places it vertically.
                    int size = (int) (v.resources.getInteger(2131296385) * v.scale);
                    // Halving the leftover width centres the square: screenWidth 1080 and size 400
                    // give left 340.
                    int left = (v.screenWidth - size) >> 1;
                    v.avatarRect.set(left, 0, left + size, size);
                    // maskPhoto draws into backgroundBitmap itself, so afterwards the avatar and
                    // the background are the same bitmap.
                    v.avatarBitmap = maskPhoto(v.backgroundBitmap, photo);
                }
            }
            v.statusView.setText(name);
            // The number is preceded by a string from resources and a space.
            v.phoneNumberView.setText(v.resources.getString(2131623998) + " " + number);
        }
        else
        {
            com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView v =
                    (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView) view;
            v.callingScreen = screen;
            synchronized (v.lock)
            {
                // The samsungS5 view takes the photo as it is; a null photo clears one set
                // earlier.
                v.photo = photo;
            }
            v.nameText.setText(name);
            v.numberText.setText(number);
        }
        // Redraws once the bitmap and texts are set; postInvalidate works from any thread.
        view.postInvalidate();
    }

    @Override
    public View getTimeoutView()
    {
        // view stays null until showCallerInfo runs, so this returns null before then even without
        // noTimeout.
        return noTimeout ? null : view;
    }

    @Override
    public void destroy()
    {
        // The view's actual class decides here, not kind; a null view means showCallerInfo never
        // ran, and nothing is cleared.
        if (view instanceof com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView)
        {
            com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView v =
                    (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.CallingView) view;
            synchronized (v.lock)
            {
                v.avatarBitmap = null;
            }
        }
        else if (view != null)
        {
            com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView v =
                    (com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.CallingView) view;
            synchronized (v.lock)
            {
                v.photo = null;
            }
        }
    }

    /**
     * Draws the photo into the mask where the mask is opaque, scaled to cover it and centred, and
     * returns the mask.
     */
    public static Bitmap maskPhoto(Bitmap mask, Bitmap photo)
    {
        Paint paint = new Paint();
        // SRC_IN keeps the photo's pixels only where the mask already has alpha, and takes that
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The photo is first fitted to the mask's width; if it is then too short, it is fitted to
        // the height instead, so it covers the whole mask. A 200x200 mask and a 400x300 photo give
        // 200x150, which is too short, so the photo becomes 266x200.
        int w = mask.getWidth();
        int h = photo.getHeight() * w / photo.getWidth();
        if (h < mask.getHeight())
        {
            h = mask.getHeight();
            w = photo.getWidth() * h / photo.getHeight();
        }
        // Negative offsets centre the overflow: the 266-wide photo starts at left -33, so equal
        // strips are cut off both sides.
        int l = (mask.getWidth() - w) >> 1;
        int t = (mask.getHeight() - h) >> 1;
        // The mask is drawn into in place, so it must be mutable or the Canvas constructor throws.
        new Canvas(mask).drawBitmap(photo, null, new Rect(l, t, l + w, t + h), paint);
        return mask;
    }
}
