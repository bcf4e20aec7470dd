// Stands in for kotlinx.coroutines.DisposableHandle (kotlinx-coroutines-core): a handle that cancels what it was given for.
package kotlinx.coroutines;

/** Handle whose dispose undoes a registration. */
public interface DisposableHandle {
    void dispose();
}
