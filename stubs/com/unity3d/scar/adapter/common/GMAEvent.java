// Stands in for Unity SCAR's com.unity3d.scar.adapter.common.GMAEvent: the GMA event and error codes.
package com.unity3d.scar.adapter.common;

/** GMA error codes. */
public enum GMAEvent {
    /**
     * The real enum has many more events.
     */
    AD_NOT_LOADED_ERROR
}
