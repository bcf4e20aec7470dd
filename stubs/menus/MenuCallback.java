// Stands in for androidx.appcompat.view.menu.MenuBuilder.Callback (appcompat): told of item picks and menu mode changes.
package menus;

import android.view.MenuItem;

/** Listener of an action menu. */
public interface MenuCallback {
    boolean onMenuItemSelected(ActionMenu menu, MenuItem item);

    void onMenuModeChange(ActionMenu menu);
}
