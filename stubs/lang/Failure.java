// Stands in for kotlin.Result.Failure (kotlin-stdlib): the value a continuation is resumed with when it failed.
package lang;

/** A failed result carrying its exception. */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
