// Stands in for the R8-outlined string-concatenation helper of the bundled libraries.
package text;

/** Joins two strings. */
public final class StringHelper {
    private StringHelper() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
