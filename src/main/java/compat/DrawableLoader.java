/*
 * Loads a drawable through Resources.getDrawable with an optional theme; an unknown id throws
 * Resources.NotFoundException.
 */
package compat;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Loads drawables by id. */
public final class DrawableLoader
{
    /** The drawable of the resource, themed when a theme is given. */
    public static Drawable load(Resources res, int id, Resources.Theme theme)
    {
        return res.getDrawable(id, theme);
    }
}
