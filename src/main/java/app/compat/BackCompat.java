/*
 * Wraps single platform calls in static methods: building zero package-info flags, reading a typed
 * parcelable extra, and registering back-invocation callbacks at default or overlay priority.
 */
package app.compat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.inmobi.media.t6;

/**
 * Static wrappers around PackageManager, Intent extras and back-callback registration.
 */
public abstract class BackCompat {

    /**
     * A flag value of 0 asks for no optional package-info fields.
     */
    public static PackageManager.PackageInfoFlags createPackageInfoFlags() { return PackageManager.PackageInfoFlags.of(0L); }

    /**
     * The Class-typed getParcelableExtra overload exists from API 33.
     */
    public static Object getTelemetryInfo(Intent intent) { return intent.getParcelableExtra("lpTelemetryControlInfo", t6.class); }

    public static void registerDefaultBackCallback(OnBackInvokedDispatcher d, OnBackInvokedCallback cb) { d.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, cb); }

    /**
     * Overlay-priority callbacks are invoked before default-priority ones.
     */
    public static void registerOverlayBackCallback(OnBackInvokedDispatcher d, androidx.activity.BackInvokedCallback cb) { d.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, cb); }
}
