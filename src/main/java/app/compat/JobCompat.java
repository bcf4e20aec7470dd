/*
 * Static one-line wrappers that forward to JobInfo.Builder content-trigger settings, a LocaleList
 * equality check and Spliterators, passing their arguments through unchanged.
 */
package app.compat;

import android.app.job.JobInfo;
import android.net.Uri;
import android.os.LocaleList;

import com.google.android.gms.internal.common.zzac;

import java.util.Spliterator;
import java.util.Spliterators;

/**
 * Static wrappers around JobInfo, LocaleList and Spliterators calls.
 */
public abstract class JobCompat {

    /**
     * Empty body; calling it has no effect.
     */
    public static void noop() {}

    /**
     * The delay is in milliseconds, as the builder expects.
     */
    public static void setContentMaxDelay(JobInfo.Builder builder, long delayMs) { builder.setTriggerContentMaxDelay(delayMs); }

    public static void setContentUpdateDelay(JobInfo.Builder builder, long delayMs) { builder.setTriggerContentUpdateDelay(delayMs); }

    /**
     * flags are JobInfo.TriggerContentUri flags, for example FLAG_NOTIFY_FOR_DESCENDANTS.
     */
    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) { return new JobInfo.TriggerContentUri(uri, flags); }

    public static void addContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri uri) { builder.addTriggerContentUri(uri); }

    /**
     * equals is called on localeList, so a null localeList throws NullPointerException while a
     * null obj gives false.
     */
    public static boolean localeListEquals(Object obj, LocaleList localeList) { return localeList.equals(obj); }

    /**
     * Only the Collection overload of Spliterators.spliterator takes these two arguments, so the
     * size comes from the collection and SIZED and SUBSIZED are reported with the three flags.
     */
    public static Spliterator toSpliterator(zzac iterable) { return Spliterators.spliterator(iterable, Spliterator.ORDERED | Spliterator.NONNULL | Spliterator.IMMUTABLE); }
}
