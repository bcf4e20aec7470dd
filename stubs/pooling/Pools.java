// Stands in for Glide's FactoryPools.threadSafe (com.bumptech.glide.util.pool): a bounded, thread-safe pool filled by a factory.
package pooling;

import java.util.ArrayDeque;

import util.ObjectPool;

/** Makes pools. */
public final class Pools {
    private Pools() {
    }

    /** A pool keeping at most size objects, last in first out; acquire makes a new one through factory when it is empty. */
    public static ObjectPool create(int size, Factory factory) {
        return new ObjectPool() {
            private final ArrayDeque<Object> free = new ArrayDeque<>();

            @Override
            public synchronized Object acquire() {
                Object o = free.poll();
                if (o == null) {
                    o = factory.create();
                }
                if (o instanceof GuardHolder) {
                    ((GuardHolder) o).getGuard().setRecycled(false);
                }
                return o;
            }

            @Override
            public synchronized boolean recycle(Object o) {
                if (o instanceof GuardHolder) {
                    ((GuardHolder) o).getGuard().setRecycled(true);
                }
                if (free.size() >= size) {
                    return false;
                }
                // An object already in the pool is pushed again, unlike androidx.core's pools,
                // which throw in that case.
                free.push(o);
                return true;
            }
        };
    }
}
