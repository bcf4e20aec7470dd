package app.compat;

/**
 * Abstract with no members of its own; everything comes from e_2.
 */
public abstract class GlideCompatL extends com.bumptech.glide.e_2 {
}
