// Stands in for kotlinx.coroutines.CoroutineExceptionHandler (kotlinx-coroutines-core): receives a coroutine's uncaught exception.
package kotlinx.coroutines;

import coroutine.CoroutineContext;

import java.lang.reflect.InvocationTargetException;

/** Handler of exceptions no coroutine caught. */
public interface CoroutineExceptionHandler {
    /** The key every exception handler is filed under in a context. */
    CoroutineContext.Key Key = new CoroutineContext.Key("CoroutineExceptionHandler");

    void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;
}
