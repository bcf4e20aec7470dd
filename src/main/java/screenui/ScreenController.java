/*
 * One class serves two roles. Kind 6 uses the AnsweringUi half on the android6 AnsweringView, and
 * kind 8 uses the CallingUi half on the samsungS3 CallingView. Both halves store the view they
 * find in view; getTimerView, getTimeoutView and destroy read it, so the binding call must run
 * first. Bitmaps change under each view's lock because the view draws from them.
 */
package screenui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.AnsweringScreen;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.AnsweringView;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.CallingView;

import ringui.CallScreenLayout;

import widget.TypefaceReceiver;

/**
 * Call-screen controller chosen by kind: 6 is the answered screen of the android6 look, 8 the
 * ringing screen of the samsungS3 look.
 */
public final class ScreenController implements AnsweringUi, CallingUi
{
    public final int kind;
    /** Typeface receiver slot read by DispatchTask kind 14; null drops the typeface. */
    public TypefaceReceiver typefaceReceiver;
    public View view;

    public ScreenController(int kind)
    {
        this.kind = kind;
    }

    @Override
    public int getContentLayout()
    {
        // Any kind other than 6 gets the calling layout.
        return kind == 6 ? R.layout.answering_android6 : R.layout.calling_s3;
    }

    /** Kind 6: name and number under the avatar, which shows the photo in the round mask. */
    @Override
    public void bindCallerInfo(AnsweringScreen screen, Bitmap photo, String name, String number)
    {
        AnsweringView v = screen.findViewById(R.id.view_answering);
        view = v;
        synchronized (v.lock)
        {
            if (photo != null)
            {
                // A centred square of the avatar size: screenWidth 720 and size 300 give left 210.
                int size = (int) (v.resources.getInteger(2131296385) * v.scale);
                int left = (v.screenWidth - size) >> 1;
                v.avatarRect.set(left, 0, left + size, size);
                // maskPhoto paints the photo into backgroundBitmap in place, so the avatar and the
                // background are one bitmap.
                v.avatarBitmap = CallScreenLayout.maskPhoto(v.backgroundBitmap, photo);
            }
        }
        v.statusText.setText(name);
        v.footerText.setText(number);
        v.postInvalidate();
    }

    @Override
    public TextView getTimerView()
    {
        // Casts the stored view; before bindCallerInfo runs, view is null and reading detailText
        // throws a NullPointerException.
        return ((AnsweringView) view).detailText;
    }

    @Override
    public void release(AnsweringScreen screen)
    {
        // Looks the view up again instead of reading view, so it does not depend on bindCallerInfo
        // having run; a missing view is skipped.
        AnsweringView v = screen.findViewById(R.id.view_answering);
        if (v != null)
        {
            synchronized (v.lock)
            {
                // All three bitmaps are cleared, including the background, which holds the masked
                // photo.
                v.avatarBitmap = null;
                v.backgroundBitmap = null;
                v.footerBitmap = null;
            }
        }
    }

    /** Kind 8: name and number in the top band, the photo over the art. */
    @Override
    public void showCallerInfo(CallingScreen screen, Bitmap photo, String name, String number)
    {
        CallingView v = screen.findViewById(R.id.view_calling);
        view = v;
        v.callingScreen = screen;
        synchronized (v.lock)
        {
            v.photo = photo;
        }
        v.nameText.setText(name);
        v.numberText.setText(number);
        v.postInvalidate();
    }

    @Override
    public View getTimeoutView()
    {
        // Null until showCallerInfo runs; after that this controller always gives a timeout view.
        return view;
    }

    @Override
    public void destroy()
    {
        // A null view means showCallerInfo never ran, so there is nothing to clear.
        if (view != null)
        {
            synchronized (((CallingView) view).lock)
            {
                ((CallingView) view).photo = null;
            }
        }
    }
}
