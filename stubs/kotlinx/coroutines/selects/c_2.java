// Stands in for kotlinx.coroutines.selects.SelectBuilderImpl (kotlinx-coroutines-core 1.6): a select that one clause wins, and its own completion.
package kotlinx.coroutines.selects;

import function.Consumer;

import java.util.concurrent.Executor;

import kotlinx.coroutines.k_2;

/** Select whose first winning clause delivers the result to the completion. */
public class c_2 extends k_2 {
    private boolean selected;

    public c_2(Executor dispatcher, Consumer<Object> completion) {
        super(dispatcher, completion);
    }

    /** Claims the select for the calling clause: true once, false after any clause won. */
    public synchronized boolean y() {
        if (selected || cancelled) {
            return false;
        }
        selected = true;
        return true;
    }
}
