// Stands in for androidx.work.impl.utils.futures.SettableFuture (work-runtime): a future completed by hand or by another future.
package future;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/** Future set by {@link #set} or chained to another future by {@link #setFuture}. */
public final class SettableFuture extends FutureTask<Object> implements ListenableFuture<Object> {
    private ArrayList<Runnable> listeners = new ArrayList<>();

    public SettableFuture() {
        super(() -> null);
    }

    /** Completes with value; does nothing when already done. */
    public void set(Object value) {
        // Returns nothing here, unlike work-runtime, whose set returns false when the future was
        // already done.
        super.set(value);
    }

    /** Completes with the outcome of source once it is done. */
    public void setFuture(ListenableFuture<?> source) {
        // Cancelling this future never cancels source here, unlike work-runtime, which passes the
        // cancel on to the future it was set from.
        source.addListener(() -> {
            if (source.isCancelled()) {
                cancel(false);
                return;
            }
            try {
                set(source.get());
            } catch (ExecutionException e) {
                setException(e.getCause());
            } catch (Throwable e) {
                setException(e);
            }
        }, Runnable::run);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (listeners != null) {
                listeners.add(() -> executor.execute(listener));
                return;
            }
        }
        executor.execute(listener);
    }

    @Override
    protected void done() {
        ArrayList<Runnable> run;
        synchronized (this) {
            run = listeners;
            listeners = null;
        }
        for (Runnable r : run) {
            r.run();
        }
    }
}
