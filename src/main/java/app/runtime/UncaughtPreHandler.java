/*
 * Coroutine exception handler that, only on API 26 and 27, forwards each exception to the handler
 * returned by Thread's static getUncaughtExceptionPreHandler.
 */
package app.runtime;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

// On API 26 and 27 exceptions are also handed to Thread's uncaught-exception pre-handler.
// The reflective lookup is done once; _preHandler holds this object until it has run.
public final class UncaughtPreHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * Holds this (not looked up yet), a Method, or null (lookup failed or method not public
     * static).
     */
    private volatile Object _preHandler;

    public UncaughtPreHandler() {
        super(CoroutineExceptionHandler.Key);
        // Starting with this as a sentinel lets null mean looked up and absent, so a failed lookup
        // is not retried.
        this._preHandler = this;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // O is 26 and P is 28, so only 26 and 27 pass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }
        Object local = this._preHandler;
        Method method;
        if (local != this) {
            method = (Method) local;
        } else {
            try {
                Method method2 = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                // A method that is not both public and static counts as not found.
                if (!Modifier.isPublic(method2.getModifiers()) || !Modifier.isStatic(method2.getModifiers())) {
                    method2 = null;
                }
                method = method2;
            } catch (Throwable unused) {
                method = null;
            }
            // Racing threads may each do the lookup, but they store equivalent results.
            this._preHandler = method;
        }
        // The call is outside the try, so a failure in the getter propagates as
        // InvocationTargetException.
        Object invoke = method == null ? null : method.invoke(null, new Object[0]);
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = invoke instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) invoke : null;
        if (uncaughtExceptionHandler == null) {
            return;
        }
        // The current thread is reported, which may differ from the thread where the exception
        // arose.
        uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
    }
}
