// Stands in for androidx.appcompat.app.WindowDecorActionBar (appcompat): the window's action bar and the state of its action mode.
package appcompat;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;

import helpers.ModeCallback;

/**
 * Action bar: {@link #containerView} holds the bar and {@link #contextView} the action mode, both
 * inside {@link #overlayLayout} above {@link #contentView}.
 */
public class DecorActionBar {
    public final Context context;
    public final ActionBarOverlayLayout overlayLayout;
    public final ActionBarContainer containerView;
    public final ActionBarContextView contextView;
    public View contentView;
    public ActionModeWrapper actionMode;
    /** True while the app keeps the bar hidden: leaving a mode then hides the bar and destroys the mode at the end. */
    public boolean deferDestroy;
    public ActionModeWrapper deferredMode;
    public ModeCallback deferredCallback;
    public boolean hideOnContentScroll;
    public boolean contentAnimationsEnabled = true;
    public Object currentAnimator;

    public DecorActionBar(Context context) {
        this.context = context;
        overlayLayout = new ActionBarOverlayLayout(context);
        containerView = new ActionBarContainer(context);
        contextView = new ActionBarContextView(context);
        containerView.addView(contextView);
        overlayLayout.addView(containerView);
    }

    /** Shows the context view for a mode, or leaves it; leaving while hidden by the app animates the bar out. */
    public void animateToMode(boolean toActionMode) {
        contextView.setVisibility(toActionMode ? View.VISIBLE : View.GONE);
        if (toActionMode || !deferDestroy) {
            containerView.setVisibility(View.VISIBLE);
            return;
        }
        containerView.setTransitioning(true);
        float offset = -containerView.getHeight();
        if (contentAnimationsEnabled && contentView != null) {
            contentView.animate().translationY(offset);
        }
        currentAnimator = containerView.animate().translationY(offset).setListener(new HideEndListener(this, 0));
    }
}
