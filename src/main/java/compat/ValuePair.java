/*
 * Immutable pair: two values held together in public final fields.
 */
package compat;

/** Two values kept together. */
public final class ValuePair<F, S>
{
    public final F first;
    public final S second;

    public ValuePair(F first, S second)
    {
        this.first = first;
        this.second = second;
    }
}
