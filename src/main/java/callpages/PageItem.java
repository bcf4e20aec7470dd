/*
 * Holds one grid entry's data. pageId and title are fixed, PageAdapter rewrites selected on every
 * tap, and the bitmap can be replaced.
 */
package callpages;

import android.graphics.Bitmap;

/**
 * One call page of the grid: its preview, title and id, and whether it is the chosen one.
 */
public final class PageItem
{
    public Bitmap bitmap;
    public final String title;
    public final byte pageId;
    public boolean selected;

    public PageItem(Bitmap bitmap, String title, byte pageId)
    {
        this.bitmap = bitmap;
        this.title = title;
        this.pageId = pageId;
    }
}
