// Stands in for Glide's FactoryPools.Poolable (com.bumptech.glide.util.pool): a pooled object that carries a state guard.
package pooling;

/** Pooled object; the pool marks its guard when it goes in and comes out. */
public interface GuardHolder {
    StateGuard getGuard();
}
