/*
 * Contract for the look of the answered-call screen. Its methods supply the layout, bind the
 * caller, expose the timer view and drop bitmaps on destroy.
 */
package screenui;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.brileto.AnsweringScreen;

/**
 * Look of the answered-call screen: its layout, how the caller is shown and where the elapsed
 * time goes.
 */
public interface AnsweringUi
{
    int getContentLayout();

    /**
     * Binds the caller to the layout's views once the layout is shown; the photo may be null.
     */
    void bindCallerInfo(AnsweringScreen screen, Bitmap photo, String name, String number);

    /** The view that shows the elapsed call time, or null. */
    TextView getTimerView();

    /** Drops the views' bitmaps when the screen is destroyed. */
    void release(AnsweringScreen screen);
}
