// Stands in for androidx.core.view.ViewPropertyAnimatorListenerAdapter (androidx.core): told when a view animation ends.
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Animation listener whose {@link #onAnimationEnd()} runs when the animation ends. */
public class AnimationListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationEnd();
    }

    public void onAnimationEnd() {
    }
}
