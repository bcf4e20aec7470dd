// Stands in for androidx.core.view.ViewCompat (androidx.core): its map of views to their property animators.
package core;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.WeakHashMap;

/** View helper state. */
public final class ViewHelper {
    /** The property animator handed out per view. */
    public static final WeakHashMap<View, ViewPropertyAnimator> animatorMap = new WeakHashMap<>();

    private ViewHelper() {
    }
}
