// Stands in for the factory Glide's LockedResource gives its pool (FactoryPools.Factory): makes empty entries.
package app.pool;

import pooling.Factory;

/** Makes a new, empty PoolEntry. */
public final class EntryFactory implements Factory {
    @Override
    public Object create() {
        return new PoolEntry();
    }
}
