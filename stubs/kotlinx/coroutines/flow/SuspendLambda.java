// Stands in for a compiled Kotlin suspend lambda (kotlin BaseContinuationImpl): the block a select runs on timeout.
package kotlinx.coroutines.flow;

import java.util.function.Supplier;

import kotlinx.coroutines.CancellableContinuationImpl;

/** A block that, once started, hands its value to the completion it was created for. */
public class SuspendLambda {
    public final Supplier<Object> block;

    public SuspendLambda(Supplier<Object> block) {
        this.block = block;
    }

    /** A continuation that runs the block when resumed and passes its value on to completion. */
    public CancellableContinuationImpl create(CancellableContinuationImpl completion) {
        return new CancellableContinuationImpl(completion.dispatcher, ignored -> completion.resumeWith(block.get()));
    }
}
