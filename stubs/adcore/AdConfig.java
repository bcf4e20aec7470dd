// Stand-in for the house-ad client's ad description (adcore.AdConfig).
package adcore;

/** Look and target of one house ad. */
public final class AdConfig
{
    public final int backgroundColor;
    /** Package of the advertised app (its Google Play package). */
    public final String packageName;

    public AdConfig(Object a, Object b, Object c, Object d, int backgroundColor, String gpPackageName,
            String amPackageName, String ssPackageName, String appName)
    {
        this.backgroundColor = backgroundColor;
        this.packageName = gpPackageName;
    }
}
