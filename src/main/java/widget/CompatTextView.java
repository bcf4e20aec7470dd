/*
 * Adds nothing to TextView: the two-argument constructor passes context and attributes straight
 * through.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Base of the app's own text views. */
public class CompatTextView extends TextView
{
    public CompatTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
