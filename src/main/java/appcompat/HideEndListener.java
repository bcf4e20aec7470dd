/*
 * Runs when an action bar animation ends and tidies the DecorActionBar state. Mode 0 finishes a
 * hide; any other mode only clears the running animator and lays out the container again.
 */
package appcompat;

import animation.AnimationListener;

import core.InsetsHelper;
import core.ViewHelper;

import helpers.ModeCallback;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import java.util.WeakHashMap;

public final class HideEndListener extends AnimationListener {
   public final int mode;
   public final DecorActionBar owner;

   public HideEndListener(DecorActionBar owner, int mode) {
      super();
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onAnimationEnd() {
      DecorActionBar bar = this.owner;

      switch (this.mode) {
         case 0:
            // Undoes the slide so the content and container sit at their rest position again.
            if (bar.contentAnimationsEnabled) {
               View contentView = bar.contentView;
               if (contentView != null) {
                  contentView.setTranslationY(0.0F);
                  bar.containerView.setTranslationY(0.0F);
               }
            }

            bar.containerView.setVisibility(View.GONE);
            bar.containerView.setTransitioning(false);
            bar.currentAnimator = null;
            // A mode whose destroy was deferred by ActionModeWrapper.finish is destroyed only now,
            // after the hide has ended, and the parked references are dropped.
            ModeCallback callback = bar.deferredCallback;
            if (callback != null) {
               callback.onDestroyActionMode(bar.deferredMode);
               bar.deferredMode = null;
               bar.deferredCallback = null;
            }

            ActionBarOverlayLayout parent = bar.overlayLayout;
            if (parent != null) {
               // reading the map makes sure ViewHelper is initialized first
               WeakHashMap animators = ViewHelper.animatorMap;
               // Insets are requested again because the container has just become gone.
               InsetsHelper.requestApplyInsets(parent);
            }
            break;
         default:
            bar.currentAnimator = null;
            bar.containerView.requestLayout();
      }

   }
}
