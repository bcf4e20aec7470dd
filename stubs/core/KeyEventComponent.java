// Stands in for androidx.core.view.KeyEventDispatcher.Component (androidx.core): the window-level dispatch of a key event.
package core;

import android.view.KeyEvent;

/** Dispatches a key event the usual way. */
public interface KeyEventComponent {
    boolean superDispatchKeyEvent(KeyEvent event);
}
