// Stands in for the R8 lambda class of appcompat's AppCompatDelegateImpl.Api33Impl (delegate::onBackPressed): a back callback.
package androidx.activity;

import android.window.OnBackInvokedCallback;

/** Back callback that runs the given back handling. */
public final class BackInvokedCallback implements OnBackInvokedCallback {
    private final Runnable onBack;

    public BackInvokedCallback(Runnable onBack) {
        this.onBack = onBack;
    }

    @Override
    public void onBackInvoked() {
        onBack.run();
    }
}
