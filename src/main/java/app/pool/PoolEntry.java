/*
 * Wraps a Poolable delegate in a reusable entry taken from a shared pool and forwards count, type
 * and value queries to it. release and unlock synchronize on the entry itself. A release made
 * while the entry is locked is only marked pending; unlock then carries it out by releasing the
 * delegate and returning the entry to the pool.
 */
package app.pool;

import pooling.GuardHolder;
import pooling.Pools;
import pooling.StateGuard;
import util.ObjectPool;

public final class PoolEntry implements Poolable, GuardHolder {
    public static final ObjectPool pool = Pools.create(20, new EntryFactory());
    public Poolable delegate;
    public boolean locked;
    public boolean pendingRelease;
    public final StateGuard guard = new StateGuard();

    @Override
    public StateGuard getGuard() {
        return guard;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Class getType() {
        return delegate.getType();
    }

    // While locked, the release is only recorded and carried out on unlock.
    @Override
    public void release() {
        synchronized (this) {
            guard.check();
            pendingRelease = true;
            if (!locked) {
                delegate.release();
                // Drops the delegate before recycling so the pooled entry keeps no reference to
                // it.
                delegate = null;
                pool.recycle(this);
            }
        }
    }

    public synchronized void unlock() {
        guard.check();
        if (!locked) {
            throw new IllegalStateException("Already unlocked");
        }
        locked = false;
        if (pendingRelease) {
            release();
        }
    }

    @Override
    public Object get() {
        return delegate.get();
    }
}
