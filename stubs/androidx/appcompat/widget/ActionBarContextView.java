// Stands in for androidx.appcompat.widget.ActionBarContextView (appcompat): the bar that shows an action mode's title, subtitle and custom view.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import widgets.MenuPresenter;

/** Context bar; k_3 is its close button, s whether the title may be dropped, d_4 its menu presenter. */
public class ActionBarContextView extends LinearLayout {
    public View k_3;
    public boolean s;
    public MenuPresenter d_4;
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
        if (titleOptional != s) {
            requestLayout();
        }
        s = titleOptional;
    }

    /** Ends the mode at once: drops its views, custom view and menu presenter. */
    public void e() {
        removeAllViews();
        customView = null;
        d_4 = null;
    }
}
