package app.compat;

/**
 * Declares no members; it exists only as an e_2 subclass.
 */
public abstract class GlideCompatO extends com.bumptech.glide.e_2 {
}
