// Stands in for androidx.appcompat.view.ActionMode (appcompat): a contextual mode over the action bar.
package views;

import android.view.MenuInflater;
import android.view.View;

import menus.ActionMenu;

/** An action mode: its title, subtitle, custom view and menu. */
public abstract class ActionModeBase {
    /** Whether the title may be left out for space. */
    public boolean titleOptional;

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitle(int resId);

    public void setTitleOptionalHint(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }

    public boolean isTitleOptional() {
        return false;
    }

    public abstract void setCustomView(View view);

    public abstract void invalidate();

    public abstract void finish();

    public abstract ActionMenu getMenu();

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();
}
