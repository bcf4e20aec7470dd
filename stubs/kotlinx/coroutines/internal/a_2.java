// Stands in for kotlinx.coroutines.internal.DispatchedContinuationKt (kotlinx-coroutines-core): resumeCancellableWith.
package kotlinx.coroutines.internal;

import function.Consumer;

import kotlinx.coroutines.k_2;

/** Resumes a continuation unless it was cancelled. */
public final class a_2 {
    private a_2() {
    }

    /** Resumes with result; a cancelled continuation instead hands result to onCancellation, when given. */
    public static void b(k_2 continuation, Object result, Consumer<Object> onCancellation) {
        if (continuation.cancelled) {
            if (onCancellation != null) {
                onCancellation.accept(result);
            }
            return;
        }
        continuation.resumeWith(result);
    }
}
