// Stands in for androidx.core.content.res.ResourcesCompat.FontCallback (androidx.core): receives a font once it is loaded.
package widget;

import android.graphics.Typeface;

/** Told the loaded typeface. */
public interface TypefaceReceiver {
    void applyTypeface(Typeface typeface);
}
