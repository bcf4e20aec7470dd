// Stands in for androidx.work.impl.constraints.trackers.ConstraintTracker (work-runtime 2.8): tracks one device state.
package trackers;

/** The tracked state, as last read. */
public class ConstraintTracker {
    public volatile Object currentState;
}
