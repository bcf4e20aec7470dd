// Stands in for androidx.appcompat.view.menu.MenuBuilder (appcompat): an action mode's menu.
package menus;

import android.content.Context;

/** Menu of an action mode; its change dispatch can be paused while it is edited. */
public class ActionMenu {
    public final Context context;
    /** showAsAction given to items that set none. */
    public int defaultShowAsAction;
    public MenuCallback callback;
    /** True while item-change dispatch is paused. */
    public boolean dispatchPaused;

    public ActionMenu(Context context) {
        this.context = context;
    }

    public void stopDispatchingItemsChanged() {
        dispatchPaused = true;
    }

    public void startDispatchingItemsChanged() {
        // Sends no deferred change, unlike appcompat, which dispatches changes made while paused.
        dispatchPaused = false;
    }
}
