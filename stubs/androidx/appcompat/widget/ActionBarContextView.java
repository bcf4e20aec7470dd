// Stands in for androidx.appcompat.widget.ActionBarContextView (appcompat): the bar that shows an action mode's title, subtitle and custom view.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import widgets.MenuPresenter;

/** Context bar with its close button, whether the title may be dropped, and its menu presenter. */
public class ActionBarContextView extends LinearLayout {
    public View mClose;
    public boolean mTitleOptional;
    public MenuPresenter mActionMenuPresenter;
    private final TextView titleView;
    private final TextView subtitleView;
    private CharSequence title;
    private CharSequence subtitle;
    private View customView;

    public ActionBarContextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        initTitle();
    }

    /** Puts the title views back after the mode's views were dropped. */
    private void initTitle() {
        if (titleView.getParent() == null) {
            addView(titleView);
            addView(subtitleView);
        }
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        initTitle();
        titleView.setText(title);
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        initTitle();
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle == null ? GONE : VISIBLE);
    }

    /** Replaces the title area by view, or brings the title back for null. */
    public void setCustomView(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view);
        }
        int titles = view == null ? VISIBLE : GONE;
        titleView.setVisibility(titles);
        subtitleView.setVisibility(subtitle == null ? GONE : titles);
    }

    public void setTitleOptional(boolean titleOptional) {
        if (titleOptional != mTitleOptional) {
            requestLayout();
        }
        mTitleOptional = titleOptional;
    }

    /** Ends the mode at once: drops its views, custom view and menu presenter. */
    public void killMode() {
        removeAllViews();
        customView = null;
        mActionMenuPresenter = null;
    }
}
