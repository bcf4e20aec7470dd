package app.compat;

/**
 * Abstract with no members of its own; everything comes from Intrinsics.
 */
public abstract class GlideCompatL extends com.bumptech.glide.Intrinsics {
}
