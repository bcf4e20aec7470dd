// Stands in for Glide's FactoryPools.Factory (com.bumptech.glide.util.pool): makes a new object when its pool is empty.
package pooling;

/** Makes pool objects. */
public interface Factory {
    Object create();
}
