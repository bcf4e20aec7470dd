// Stands in for Guava's com.google.common.util.concurrent.ListenableFuture: a Future that runs listeners when done.
package future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A Future whose completion can be listened to. */
public interface ListenableFuture<V> extends Future<V> {
    /** Runs listener on executor once this future is done (at once when it already is). */
    void addListener(Runnable listener, Executor executor);
}
