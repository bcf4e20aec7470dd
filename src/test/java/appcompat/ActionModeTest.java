/*
 * Tests the action mode wrapper that a decor action bar hosts, and a dialog's key dispatch, under
 * Robolectric. The shared got list records each call the app callback receives, in order, so one
 * equality check can prove both which callbacks ran and their sequence. start wires a wrapper into
 * a bar, and each test then drives menu changes, item clicks, invalidation and finishing through
 * it. With deferDestroy set, finish hides the context view at once but runs onDestroyActionMode
 * only once the main looper has run the bar's hide.
 */
package appcompat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import callbacks.ActionModeCallback;
import helpers.ModeCallback;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import menus.ActionMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import views.ActionModeBase;

@RunWith(RobolectricTestRunner.class)
public class ActionModeTest {
    private final List<Object> got = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * When set, onPrepareActionMode throws after recording "prepare", so a test can see what
     * invalidate leaves behind when preparing fails.
     */
    private boolean throwOnPrepare;

    /**
     * Records "prepare", each clicked item and "destroy" into got, and reports prepare and clicks
     * as handled.
     */
    private final ActionModeCallback app = new ActionModeCallback() {
        @Override public boolean onPrepareActionMode(ActionModeBase mode, ActionMenu menu) {
            got.add("prepare");
            if (throwOnPrepare) {
                throw new IllegalStateException("prepare");
            }
            return true;
        }
        @Override public boolean onActionItemClicked(ActionModeBase mode, MenuItem item) { got.add(item); return true; }
        @Override public void onDestroyActionMode(ActionModeBase mode) { got.add("destroy"); }
    };

    private ActionModeWrapper start(DecorActionBar bar) {
        // The bar must hold the wrapper in actionMode before animateToMode(true) runs, since
        // finish later checks that this field has been cleared.
        ActionModeWrapper mode = new ActionModeWrapper(bar, activity, new ModeCallback(app));
        bar.actionMode = mode;
        bar.animateToMode(true);
        return mode;
    }

    @Test
    public void actionModeShowsItsContentAndDefersDestroyUntilTheBarIsHidden() {
        DecorActionBar bar = new DecorActionBar(activity);
        activity.setContentView(bar.overlayLayout);
        ActionModeWrapper mode = start(bar);
        mode.setTitle("Title");
        mode.setSubtitle(android.R.string.ok);
        assertEquals("Title", mode.getTitle());
        assertEquals(activity.getString(android.R.string.ok), mode.getSubtitle());
        TextView custom = new TextView(activity);
        mode.setCustomView(custom);
        assertSame(custom, mode.getCustomView());
        assertSame(bar.contextView, custom.getParent());
        mode.setTitleOptionalHint(true);
        assertTrue(mode.isTitleOptional() && mode.titleOptional);
        assertEquals(1, mode.getMenu().defaultShowAsAction);
        assertSame(mode, mode.getMenu().callback);
        assertNotNull(mode.getMenuInflater());

        // The presenter is swapped for a lambda that records "overflow", so the call made by
        // onMenuModeChange shows up in got between the other events.
        bar.contextView.mActionMenuPresenter = () -> got.add("overflow");
        mode.onMenuModeChange(mode.getMenu());
        MenuItem item = new RoboMenuItem(7);
        assertTrue(mode.onMenuItemSelected(mode.getMenu(), item));
        throwOnPrepare = true;
        // invalidate calls prepare again, which now throws; the next line proves the menu's paused
        // dispatch was undone even so.
        assertThrows(IllegalStateException.class, mode::invalidate);
        assertFalse(mode.getMenu().dispatchPaused);
        // One prepare from setting the mode up, then the overflow call, the clicked item and the
        // failing prepare.
        assertEquals(List.of("prepare", "overflow", item, "prepare"), got);

        got.clear();
        // With deferDestroy, finish only hides the bar and parks the mode in deferredMode; nothing
        // reaches the callback until the looper runs.
        bar.deferDestroy = true;
        bar.hideOnContentScroll = true;
        mode.finish();
        assertNull(bar.actionMode);
        assertSame(mode, bar.deferredMode);
        assertTrue(bar.overlayLayout.hideOnContentScroll);
        assertEquals(View.GONE, bar.contextView.getVisibility());
        assertTrue(got.isEmpty());
        // One idle second lets the hide finish, which runs the parked destroy and clears
        // deferredMode, deferredCallback and currentAnimator.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("destroy"), got);
        assertNull(bar.deferredMode);
        assertNull(bar.deferredCallback);
        assertNull(bar.currentAnimator);
        assertEquals(View.GONE, bar.containerView.getVisibility());
        // Once destroyed, a second finish and invalidate do nothing, and item selection returns
        // false without reaching the callback.
        mode.finish();
        mode.invalidate();
        assertFalse(mode.onMenuItemSelected(mode.getMenu(), item));
        assertEquals(List.of("destroy"), got);

        // This bar leaves deferDestroy false, so finish calls destroy straight away without any
        // looper idle.
        ActionModeWrapper direct = start(new DecorActionBar(activity));
        direct.finish();
        assertEquals(List.of("destroy", "destroy"), got);
    }

    @Test
    public void keyEventsPassThroughTheDialogDispatch() {
        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.setContentView(new View(activity));
        // The listener consumes only KEYCODE_A, so the true for A and false for B show that
        // dispatchKeyEvent returns the listener's answer.
        dialog.setOnKeyListener((d, code, event) -> code == KeyEvent.KEYCODE_A);
        dialog.show();
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B)));
    }
}
