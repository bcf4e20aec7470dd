package app.compat;

/**
 * Adds nothing to Intrinsics and cannot be instantiated directly.
 */
public abstract class GlideCompatQ extends com.bumptech.glide.Intrinsics {
}
