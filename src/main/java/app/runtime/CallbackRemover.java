package app.runtime;

import kotlinx.coroutines.DisposableHandle;

/**
 * Handle that removes the delayed {@link #callback} from the handler of its {@link #host}.
 */
public final class CallbackRemover implements DisposableHandle {

    public final HandlerContext host;
    public final Runnable callback;

    public CallbackRemover(HandlerContext host, Runnable callback) {
        this.host = host;
        this.callback = callback;
    }

    /**
     * Removes every pending post of this runnable from the host's handler. Calling it after the
     * callback ran, or more than once, has no effect.
     */
    @Override
    public void dispose() {
        host.handler.removeCallbacks(callback);
    }
}
