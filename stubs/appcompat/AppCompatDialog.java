// Stands in for androidx.appcompat.app.AppCompatDialog (appcompat): a dialog whose key events pass through its key dispatcher.
package appcompat;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

/** Dialog that routes key events through a {@link KeyDispatchAdapter}. */
public class AppCompatDialog extends Dialog {
    private final KeyDispatchAdapter keyDispatcher = new KeyDispatchAdapter(this);

    public AppCompatDialog(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return keyDispatcher.superDispatchKeyEvent(event);
    }

    /** The dialog's own key dispatch; true when the event was consumed. */
    boolean handleKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
