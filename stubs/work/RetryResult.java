// Stands in for androidx.work.ListenableWorker.Result.Retry (work-runtime): a work result asking to run the work again later.
package work;

/** The "retry" outcome of a work run. */
public final class RetryResult {
    @Override
    public boolean equals(Object o) {
        return o instanceof RetryResult;
    }

    @Override
    public int hashCode() {
        return RetryResult.class.getName().hashCode();
    }

    @Override
    public String toString() {
        return "Retry";
    }
}
