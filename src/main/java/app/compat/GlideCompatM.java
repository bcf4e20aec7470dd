package app.compat;

/**
 * Adds nothing to e_2 and cannot be instantiated directly.
 */
public abstract class GlideCompatM extends com.bumptech.glide.e_2 {
}
