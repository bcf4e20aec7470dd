// Stands in for kotlin.coroutines.CoroutineContext (kotlin-stdlib): the context a coroutine runs in, with its element keys.
package coroutine;

/** The context handed to an exception handler. */
public interface CoroutineContext {

    /** Key under which one element of a context is found. */
    final class Key {
        public final String name;

        public Key(String name) {
            this.name = name;
        }
    }
}
