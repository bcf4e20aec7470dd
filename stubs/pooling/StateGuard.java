// Stands in for Glide's StateVerifier (com.bumptech.glide.util.pool): catches use of an object that is back in its pool.
package pooling;

/** Knows whether its owner sits in a pool. */
public final class StateGuard {
    private volatile boolean recycled;

    /** Throws when the owner is recycled. */
    public void check() {
        if (recycled) {
            throw new IllegalStateException("Already released");
        }
    }

    void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }
}
