// Stands in for androidx.core.util.Pools.Pool (androidx.core): hands out objects and takes them back.
package util;

/** A pool of reusable objects. */
public interface ObjectPool {
    /** An object from the pool, or a new one. */
    Object acquire();

    /** Puts o back; false when the pool is full. */
    boolean recycle(Object o);
}
