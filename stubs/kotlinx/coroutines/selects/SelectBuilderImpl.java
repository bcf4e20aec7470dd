// Stands in for kotlinx.coroutines.selects.SelectBuilderImpl (kotlinx-coroutines-core 1.6): a select that one clause wins, and its own completion.
package kotlinx.coroutines.selects;

import function.Consumer;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CancellableContinuationImpl;

/** Select whose first winning clause delivers the result to the completion. */
public class SelectBuilderImpl extends CancellableContinuationImpl {
    private boolean selected;

    public SelectBuilderImpl(Executor dispatcher, Consumer<Object> completion) {
        super(dispatcher, completion);
    }

    /** Claims the select for the calling clause: true once, false after any clause won. */
    public synchronized boolean trySelect() {
        if (selected || cancelled) {
            return false;
        }
        selected = true;
        return true;
    }
}
