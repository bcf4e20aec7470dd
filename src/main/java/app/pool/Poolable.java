/*
 * Contract for pooled values that can be released and can report a count, a type and a value.
 */
package app.pool;

public interface Poolable {
    void release();

    int getCount();

    Class getType();

    Object get();
}
