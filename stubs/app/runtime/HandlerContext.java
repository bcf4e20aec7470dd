// Stands in for kotlinx-coroutines-android's HandlerContext: a dispatcher that runs blocks on its Handler's thread.
package app.runtime;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Dispatcher backed by {@link #handler}. */
public final class HandlerContext implements Executor {
    public final Handler handler;

    public HandlerContext(Handler handler) {
        this.handler = handler;
    }

    /** Posts the block to the handler. */
    @Override
    public void execute(Runnable block) {
        handler.post(block);
    }
}
