// Stands in for androidx.work.impl.model.WorkSpec (work-runtime): the stored description of one piece of work.
package model;

/** A piece of work, known by its id. */
public final class WorkSpec {
    public final String id;

    public WorkSpec(String id) {
        this.id = id;
    }
}
