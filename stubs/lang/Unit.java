// Stands in for kotlin.Unit (kotlin-stdlib): the single value of a call that returns nothing.
package lang;

/** The one "no value" result. */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
