package app.compat;

/**
 * Abstract and empty; all behavior is inherited from Intrinsics.
 */
public abstract class GlideCompatR extends com.bumptech.glide.Intrinsics {
}
