// Stands in for androidx.work.impl.Scheduler (work-runtime): hands work specs to a scheduler.
package scheduling;

import model.WorkSpec;

/** Takes work to run. */
public interface Scheduler {
    void schedule(WorkSpec... specs);
}
