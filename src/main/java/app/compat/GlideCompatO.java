package app.compat;

/**
 * Declares no members; it exists only as an Intrinsics subclass.
 */
public abstract class GlideCompatO extends com.bumptech.glide.Intrinsics {
}
