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
      DecorActionBar listener = this.owner;

      switch (this.mode) {
         // Mode 0 finishes a hide: it resets the translations, hides the container and ends the
         // transition.
         case 0:
            if (listener.contentAnimationsEnabled) {
               View contentView = listener.contentView;
               if (contentView != null) {
                  contentView.setTranslationY(0.0F);
                  listener.containerView.setTranslationY(0.0F);
               }
            }

            listener.containerView.setVisibility(8);
            listener.containerView.setTransitioning(false);
            listener.currentAnimator = null;
            // Runs the destroy callback that finish() deferred until the animation ended. It is
            // cleared afterwards so it fires only once.
            ModeCallback callback = listener.deferredCallback;
            if (callback != null) {
               callback.onDestroyActionMode(listener.deferredMode);
               listener.deferredMode = null;
               listener.deferredCallback = null;
            }

            ActionBarOverlayLayout parent = listener.overlayLayout;
            if (parent != null) {
               // reading the map makes sure ViewHelper is initialized first
               WeakHashMap animators = ViewHelper.animatorMap;
               InsetsHelper.requestApplyInsets(parent);
            }
            break;
         default:
            // Any other mode only drops the animator reference and relayouts the container.
            listener.currentAnimator = null;
            listener.containerView.requestLayout();
      }

   }
}
