// Stands in for androidx.appcompat.widget.ActionMenuPresenter (appcompat): shows a menu's items and its overflow.
package widgets;

/** Presenter of an action menu. */
public interface MenuPresenter {
    /** Opens the overflow menu; false when it cannot be shown. */
    boolean showOverflowMenu();
}
