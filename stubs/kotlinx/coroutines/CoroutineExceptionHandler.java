// Stands in for kotlinx.coroutines.CoroutineExceptionHandler (kotlinx-coroutines-core): receives a coroutine's uncaught exception.
package kotlinx.coroutines;

import java.lang.reflect.InvocationTargetException;

import kotlin.coroutines.CoroutineContext;

/** Handler of exceptions no coroutine caught. */
public interface CoroutineExceptionHandler extends CoroutineContext.Element {
    /** The key every exception handler is filed under in a context. */
    CoroutineContext.Key<CoroutineExceptionHandler> Key = new CoroutineContext.Key<CoroutineExceptionHandler>() {
    };

    /**
     * Declares checked reflection exceptions, which the Kotlin interface does not.
     */
    void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;
}
