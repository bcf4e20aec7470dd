// Stands in for androidx.appcompat.widget.ActionBarContainer (appcompat): the frame holding the action bar.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Action bar frame that ignores touches and focus while it animates. */
public class ActionBarContainer extends FrameLayout {
    private boolean transitioning;

    public ActionBarContainer(Context context) {
        super(context);
    }

    public void setTransitioning(boolean transitioning) {
        this.transitioning = transitioning;
        setDescendantFocusability(transitioning ? FOCUS_BLOCK_DESCENDANTS : FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return transitioning || super.onInterceptTouchEvent(ev);
    }
}
