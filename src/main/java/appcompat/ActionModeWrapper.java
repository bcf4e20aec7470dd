/*
 * Wraps one contextual action mode shown in the bar's context view. It forwards title, subtitle
 * and custom view to that view, and menu events to a ModeCallback. The host DecorActionBar tracks
 * the active mode, and most methods act only while the bar still points at this wrapper. finish
 * hands the callback's destroy call to the bar when destruction must wait for the hide animation.
 * It then clears the callback, which turns later menu events into no-ops.
 */
package appcompat;

import helpers.ModeCallback;

import menus.ActionMenu;
import menus.MenuCallback;

import views.ActionMenuInflater;
import views.ActionModeBase;

import widgets.MenuPresenter;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeWrapper extends ActionModeBase implements MenuCallback {
   public final Context context;
   public final ActionMenu menu;
   public final DecorActionBar host;
   public ModeCallback callback;
   /**
    * Held weakly, so the mode does not keep the view alive; getCustomView returns null once the
    * view is collected.
    */
   public WeakReference customViewRef;

   @Override
   public final void finish() {
      DecorActionBar bar = this.host;
      // A wrapper that is no longer the bar's active mode ignores finish, so a second call does
      // nothing.
      if (bar.actionMode == this) {
         // When destruction is deferred, the mode and its callback are parked on the bar, and the
         // hide animation's end listener calls onDestroyActionMode later.
         if (bar.deferDestroy) {
            bar.deferredMode = this;
            bar.deferredCallback = this.callback;
         } else {
            this.callback.onDestroyActionMode(this);
         }

         // Cleared so that onMenuItemSelected and onMenuModeChange stop reaching the callback
         // after finish.
         this.callback = null;
         bar.animateToMode(false);
         ActionBarContextView contextView = bar.contextView;
         // When the context view's mClose is null, the view is reset at once through killMode.
         if (contextView.mClose == null) {
            contextView.killMode();
         }

         bar.overlayLayout.setHideOnContentScrollEnabled(bar.hideOnContentScroll);
         bar.actionMode = null;
      }

   }

   @Override
   public final View getCustomView() {
      return this.customViewRef != null ? (View)this.customViewRef.get() : null;
   }

   @Override
   public final ActionMenu getMenu() {
      return this.menu;
   }

   @Override
   public final MenuInflater getMenuInflater() {
      return new ActionMenuInflater(this.context);
   }

   @Override
   public final CharSequence getSubtitle() {
      return this.host.contextView.getSubtitle();
   }

   @Override
   public final CharSequence getTitle() {
      return this.host.contextView.getTitle();
   }

   @Override
   public final void invalidate() {
      if (this.host.actionMode == this) {
         ActionMenu menu = this.menu;
         // Item-change dispatch is paused while the callback prepares the menu, so many edits
         // produce one update; the finally block restarts it even if the callback throws.
         menu.stopDispatchingItemsChanged();

         try {
            this.callback.onPrepareActionMode(this, menu);
         } finally {
            menu.startDispatchingItemsChanged();
         }

      }
   }

   @Override
   public final boolean isTitleOptional() {
      return this.host.contextView.mTitleOptional;
   }

   @Override
   public final void setCustomView(View view) {
      this.host.contextView.setCustomView(view);
      this.customViewRef = new WeakReference(view);
   }

   @Override
   public final void onMenuModeChange(ActionMenu menu) {
      // After finish the callback is null and the change is ignored; otherwise the menu is
      // prepared again, and the overflow opens if a presenter exists.
      if (this.callback != null) {
         this.invalidate();
         MenuPresenter presenter = this.host.contextView.mActionMenuPresenter;
         if (presenter != null) {
            presenter.showOverflowMenu();
         }
      }

   }

   @Override
   public final boolean onMenuItemSelected(ActionMenu menu, MenuItem item) {
      // Returns false once finished, reporting the item as not handled.
      return this.callback != null ? this.callback.delegate.onActionItemClicked(this, item) : false;
   }

   @Override
   public final void setSubtitle(int resId) {
      this.setSubtitle(this.host.context.getResources().getString(resId));
   }

   @Override
   public final void setSubtitle(CharSequence title) {
      this.host.contextView.setSubtitle(title);
   }

   @Override
   public final void setTitle(int resId) {
      this.setTitle(this.host.context.getResources().getString(resId));
   }

   @Override
   public final void setTitle(CharSequence title) {
      this.host.contextView.setTitle(title);
   }

   @Override
   public final void setTitleOptionalHint(boolean titleOptional) {
      this.titleOptional = titleOptional;
      this.host.contextView.setTitleOptional(titleOptional);
   }

   public ActionModeWrapper(DecorActionBar host, Context context, ModeCallback callback) {
      this.host = host;
      this.context = context;
      this.callback = callback;
      ActionMenu menu = new ActionMenu(context);
      // New items default to showing as actions when there is room, and the menu reports back to
      // this wrapper as its callback.
      menu.defaultShowAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
      this.menu = menu;
      this.menu.callback = this;
   }
}
