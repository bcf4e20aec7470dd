// Stands in for androidx.appcompat.view.ActionMode.Callback (appcompat): the app's callback for an action mode.
package callbacks;

import android.view.MenuItem;

import menus.ActionMenu;
import views.ActionModeBase;

/** The app's side of an action mode. */
public interface ActionModeCallback {
    /**
     * Real callback also has onCreateActionMode; omitted here.
     */
    boolean onPrepareActionMode(ActionModeBase mode, ActionMenu menu);

    boolean onActionItemClicked(ActionModeBase mode, MenuItem item);

    void onDestroyActionMode(ActionModeBase mode);
}
