// Stands in for androidx.core.view.ViewCompat.requestApplyInsets (androidx.core).
package core;

import android.view.View;

/** Window insets helpers. */
public final class InsetsHelper {
    private InsetsHelper() {
    }

    /** Asks for the window insets to be dispatched to view again. */
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
