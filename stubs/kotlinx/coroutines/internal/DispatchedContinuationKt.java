// Stands in for kotlinx.coroutines.internal.DispatchedContinuationKt (kotlinx-coroutines-core): resumeCancellableWith.
package kotlinx.coroutines.internal;

import function.Consumer;

import kotlinx.coroutines.CancellableContinuationImpl;

/** Resumes a continuation unless it was cancelled. */
public final class DispatchedContinuationKt {
    private DispatchedContinuationKt() {
    }

    /** Resumes with result; a cancelled continuation instead hands result to onCancellation, when given. */
    public static void resumeCancellableWith(CancellableContinuationImpl continuation, Object result, Consumer<Object> onCancellation) {
        if (continuation.cancelled) {
            if (onCancellation != null) {
                // Gets the result, unlike kotlinx.coroutines, whose onCancellation gets the
                // cancellation cause.
                onCancellation.accept(result);
            }
            return;
        }
        continuation.resumeWith(result);
    }
}
