package app.compat;

/**
 * Adds nothing to Intrinsics and cannot be instantiated directly.
 */
public abstract class GlideCompatM extends com.bumptech.glide.Intrinsics {
}
