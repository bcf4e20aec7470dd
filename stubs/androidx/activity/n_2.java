// Stands in for the R8 lambda class of appcompat's AppCompatDelegateImpl.Api33Impl (delegate::onBackPressed): a back callback.
package androidx.activity;

import android.window.OnBackInvokedCallback;

/** Back callback that runs the given back handling. */
public final class n_2 implements OnBackInvokedCallback {
    private final Runnable onBack;

    public n_2(Runnable onBack) {
        this.onBack = onBack;
    }

    @Override
    public void onBackInvoked() {
        onBack.run();
    }
}
