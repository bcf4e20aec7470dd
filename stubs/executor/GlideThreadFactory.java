// Stands in for Glide's GlideExecutor.DefaultThreadFactory: makes the threads Glide requests run on.
package executor;

import app.runtime.DispatchTask;

import java.util.concurrent.ThreadFactory;

/** Thread factory; with {@link #preventNetworkOperations} its threads die on network access. */
public final class GlideThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean preventNetworkOperations;
    private int threadNum;

    public GlideThreadFactory(String name, boolean preventNetworkOperations) {
        this.name = name;
        this.preventNetworkOperations = preventNetworkOperations;
    }

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        return new Thread(new DispatchTask(1, runnable, this), "glide-" + name + "-thread-" + threadNum++);
    }
}
