/*
 * Contract for the look of the ringing screen. Its methods supply the layout, bind the caller,
 * give the timeout view and clean up.
 */
package screenui;

import android.graphics.Bitmap;
import android.view.View;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;

/**
 * Look of the ringing screen: its layout, how the caller is shown and which view carries the ring
 * timeout.
 */
public interface CallingUi
{
    int getContentLayout();

    /** Binds the caller and hands the screen to the layout's view, which answers and declines. */
    void showCallerInfo(CallingScreen screen, Bitmap photo, String name, String number);

    /** The view the ring timeout is posted on; null means the call never times out. */
    View getTimeoutView();

    /**
     * Drops the bitmaps the ringing view holds when the screen goes away.
     */
    void destroy();
}
