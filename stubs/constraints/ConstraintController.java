// Stands in for androidx.work.impl.constraints.controllers.ConstraintController (work-runtime 2.8): tells its callback whether a constraint is met.
package constraints;

import function.Consumer;

/** Controller of a constraint that is met while the tracked value is Boolean.TRUE. */
public class ConstraintController {
    public Object currentValue;
    /** Told Boolean.TRUE when the constraint is met, FALSE when not. */
    public Consumer<Boolean> callback;

    /** Tells callback, if any, whether value meets the constraint; a null value does not. */
    public void updateCallback(Consumer<Boolean> callback, Object value) {
        if (callback != null) {
            callback.accept(Boolean.TRUE.equals(value));
        }
    }
}
