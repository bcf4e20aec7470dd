// Stands in for androidx.versionedparcelable.VersionedParcel (versionedparcelable): a parcel of numbered fields.
package parcel;

import android.util.ArrayMap;

/** Parcel of numbered fields; the caches are shared by a parcel and its children. */
public abstract class ParcelBase {
    protected final ArrayMap readCache;
    protected final ArrayMap writeCache;
    protected final ArrayMap classCache;

    public ParcelBase(ArrayMap readCache, ArrayMap writeCache, ArrayMap classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    /** A parcel for a nested object, writing at the current position. */
    protected abstract ParcelBase createChild();

    /** Starts writing field code. */
    public abstract void startField(int code);

    /** Moves the read position to field code; false when it is absent. */
    public abstract boolean skipToField(int code);
}
