/*
 * Fills the android6 ringing screen. showCallerInfo looks up the calling view in the screen, links
 * it back to the screen, hands it the photo, sets the name and number texts and asks for a redraw.
 * destroy drops the photo again. view stays null until showCallerInfo runs, so getTimeoutView
 * returns null before then.
 */
package app.pool;

import android.graphics.Bitmap;
import android.view.View;

import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.android6.CallingView;

import screenui.CallingUi;

/**
 * Ringing screen of the android6 look: the photo fills the top band, the name and number sit
 * above the buttons.
 */
public final class CallingLayout implements CallingUi
{
    public CallingView view;

    @Override
    public int getContentLayout()
    {
        return R.layout.calling_android6;
    }

    @Override
    public void showCallerInfo(CallingScreen screen, Bitmap photo, String name, String number)
    {
        view = screen.findViewById(R.id.view_calling);
        view.callingScreen = screen;
        synchronized (view.lock)
        {
            // The photo is swapped under the view's lock so a holder of that lock never sees it
            // change midway.
            view.avatarBitmap = photo;
        }
        view.detailText.setText(name);
        view.footerText.setText(number);
        view.postInvalidate();
    }

    @Override
    public View getTimeoutView()
    {
        return view;
    }

    @Override
    public void destroy()
    {
        // destroy may come before showCallerInfo, while view is still null.
        if (view != null)
        {
            synchronized (view.lock)
            {
                view.avatarBitmap = null;
            }
        }
    }
}
