// Stand-in for the house-ad client's key lookup (adcore.AdKeys): it decodes nothing.
package adcore;

/** Key lookup of the house-ad client. */
public final class AdKeys
{
    /** Returns the value as given. */
    public static String resolve(String value)
    {
        return value;
    }
}
