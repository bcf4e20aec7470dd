package app.compat;

/**
 * Abstract and empty; all behavior is inherited from e_2.
 */
public abstract class GlideCompatR extends com.bumptech.glide.e_2 {
}
