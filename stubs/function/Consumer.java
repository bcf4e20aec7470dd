// Stands in for androidx.core.util.Consumer (androidx.core): receives one value.
package function;

/** Takes a value handed to it. */
public interface Consumer<T> {
    void accept(T value);
}
