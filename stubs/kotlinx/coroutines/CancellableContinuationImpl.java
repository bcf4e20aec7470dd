// Stands in for kotlinx.coroutines.CancellableContinuationImpl (kotlinx-coroutines-core): a one-shot continuation that can be cancelled.
package kotlinx.coroutines;

import app.runtime.HandlerContext;

import function.Consumer;

import java.util.concurrent.Executor;

import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Suspended caller waiting for one result; {@link #completion} receives it. A result is a value or
 * a failed result. Resuming twice throws, unless the continuation was cancelled first.
 */
public class CancellableContinuationImpl {
    /** Where the caller resumes; null resumes in place. */
    public final Executor dispatcher;
    public final Consumer<Object> completion;
    private boolean done;
    public boolean cancelled;

    public CancellableContinuationImpl(Executor dispatcher, Consumer<Object> completion) {
        this.dispatcher = dispatcher;
        this.completion = completion;
    }

    /** Hands the result to the caller; a result after cancellation is dropped. */
    public void resumeWith(Object result) {
        synchronized (this) {
            if (cancelled) {
                return;
            }
            if (done) {
                throw new IllegalStateException("Already resumed, but proposed with update " + result);
            }
            done = true;
        }
        // The result reaches completion on the calling thread and dispatcher is not used, unlike
        // kotlinx.coroutines, which dispatches the resumption.
        completion.accept(result);
    }

    /** Cancels with the cause; false when already resumed or cancelled. */
    public boolean cancel(Throwable cause) {
        synchronized (this) {
            if (done || cancelled) {
                return false;
            }
            cancelled = true;
        }
        // Cancellation also reaches completion on the calling thread, with no dispatch.
        completion.accept(ResultKt.createFailure(cause));
        return true;
    }

    /** Resumes with Unit: in place when host is this continuation's dispatcher, otherwise dispatched. */
    public void resumeUndispatched(HandlerContext host) {
        if (dispatcher == null || dispatcher == host) {
            resumeWith(Unit.INSTANCE);
        } else {
            dispatcher.execute(() -> resumeWith(Unit.INSTANCE));
        }
    }
}
