/*
 * Adds nothing to ImageView: the three-argument constructor passes context, attributes and the
 * style attribute straight through.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Base of the app's own image views. */
public class CompatImageView extends ImageView
{
    public CompatImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
