// Stands in for a compiled Kotlin suspend lambda (kotlin BaseContinuationImpl): the block a select runs on timeout.
package kotlinx.coroutines.flow;

import java.util.function.Supplier;

import kotlinx.coroutines.k_2;

/** A block that, once started, hands its value to the completion it was created for. */
public class j_2 {
    public final Supplier<Object> block;

    public j_2(Supplier<Object> block) {
        this.block = block;
    }

    /** A continuation that runs the block when resumed and passes its value on to completion. */
    public k_2 create(k_2 completion) {
        return new k_2(completion.dispatcher, ignored -> completion.resumeWith(block.get()));
    }
}
