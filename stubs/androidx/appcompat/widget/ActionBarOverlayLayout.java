// Stands in for androidx.appcompat.widget.ActionBarOverlayLayout (appcompat): lays the action bar over the content.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Layout holding the action bar, which may hide as the content scrolls. */
public class ActionBarOverlayLayout extends FrameLayout {
    public boolean hideOnContentScroll;

    public ActionBarOverlayLayout(Context context) {
        super(context);
    }

    /** Turning it off brings a bar hidden by scrolling back into place. */
    public void setHideOnContentScrollEnabled(boolean enabled) {
        hideOnContentScroll = enabled;
        if (!enabled && getChildCount() > 0) {
            getChildAt(0).setTranslationY(0f);
        }
    }
}
