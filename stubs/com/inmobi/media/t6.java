// Stands in for the InMobi SDK's com.inmobi.media.t6: the telemetry control info parcelled in extra "lpTelemetryControlInfo".
package com.inmobi.media;

import android.os.Parcel;
import android.os.Parcelable;

/** Telemetry switch carried through an Intent. */
public final class t6 implements Parcelable {
    public final boolean enabled;

    public t6(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(enabled ? 1 : 0);
    }

    public static final Creator<t6> CREATOR = new Creator<t6>() {
        @Override
        public t6 createFromParcel(Parcel in) {
            return new t6(in.readInt() != 0);
        }

        @Override
        public t6[] newArray(int size) {
            return new t6[size];
        }
    };
}
