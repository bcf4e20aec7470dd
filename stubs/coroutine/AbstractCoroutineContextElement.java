// Stands in for kotlin.coroutines.AbstractCoroutineContextElement (kotlin-stdlib): a context element filed under its key.
package coroutine;

/** Base of a context element; {@link #key} tells which element it is. */
public abstract class AbstractCoroutineContextElement implements CoroutineContext {
    public final CoroutineContext.Key key;

    protected AbstractCoroutineContextElement(CoroutineContext.Key key) {
        this.key = key;
    }
}
