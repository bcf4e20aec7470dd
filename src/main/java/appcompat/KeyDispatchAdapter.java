/*
 * Adapts an AppCompatDialog to KeyEventComponent by passing each key event to its handleKeyEvent
 * and returning that result.
 */
package appcompat;

import core.KeyEventComponent;

import android.view.KeyEvent;

public final class KeyDispatchAdapter implements KeyEventComponent {
   public final AppCompatDialog delegate;

   public KeyDispatchAdapter(AppCompatDialog delegate) {
      this.delegate = delegate;
   }

   @Override
   public final boolean superDispatchKeyEvent(KeyEvent event) {
      return this.delegate.handleKeyEvent(event);
   }
}
