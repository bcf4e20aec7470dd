// Stands in for Unity SCAR's com.unity3d.scar.adapter.common.WebViewAdsError: an ads error with a code, a description and arguments.
package com.unity3d.scar.adapter.common;

/** Error reported to the web view side; subclasses name its domain. */
public abstract class WebViewAdsError {
    public final Enum<?> code;
    public final String description;
    public final Object[] arguments;

    public WebViewAdsError(Enum<?> code, String description, Object... arguments) {
        this.code = code;
        this.description = description;
        this.arguments = arguments;
    }

    public abstract String getDomain();
}
