// Stands in for androidx.appcompat.view.SupportMenuInflater (appcompat): inflates menu resources for an action mode.
package views;

import android.content.Context;
import android.view.MenuInflater;

/** Menu inflater of an action mode. */
public class ActionMenuInflater extends MenuInflater {
    /**
     * Adds nothing to MenuInflater; appcompat's SupportMenuInflater overrides inflate.
     */
    public ActionMenuInflater(Context context) {
        super(context);
    }
}
