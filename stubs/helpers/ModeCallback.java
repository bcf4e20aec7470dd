// Stands in for appcompat's AppCompatDelegateImpl.ActionModeCallbackWrapperV9: wraps the app's action mode callback.
package helpers;

import callbacks.ActionModeCallback;

import menus.ActionMenu;

import views.ActionModeBase;

/** Passes the mode's events on to the app's callback, {@link #delegate}. */
public class ModeCallback {
    public final ActionModeCallback delegate;

    public ModeCallback(ActionModeCallback delegate) {
        this.delegate = delegate;
    }

    public boolean onPrepareActionMode(ActionModeBase mode, ActionMenu menu) {
        return delegate.onPrepareActionMode(mode, menu);
    }

    public void onDestroyActionMode(ActionModeBase mode) {
        // Only forwards the event; appcompat also removes the mode's view and clears the
        // delegate's mode.
        delegate.onDestroyActionMode(mode);
    }
}
