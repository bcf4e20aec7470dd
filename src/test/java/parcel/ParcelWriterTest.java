/*
 * Writes three numbered fields into one Parcel, the third through a child writer, then reads them
 * back with a second ParcelWriter that jumps between fields by number. The child must share its
 * parent's three caches and must begin at the parent's current data position.
 */
package parcel;

import static org.junit.Assert.*;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelWriterTest {

    @Test
    public void fieldsAreSizedBlocksFoundInOrder() {
        Parcel parcel = Parcel.obtain();
        ParcelWriter writer = new ParcelWriter(parcel);
        writer.startField(1);
        parcel.writeInt(11);
        writer.startField(2);
        parcel.writeString("two");
        writer.startField(3);
        ParcelWriter child = writer.createChild();
        assertSame(writer.readCache, child.readCache);
        assertSame(writer.writeCache, child.writeCache);
        assertSame(writer.classCache, child.classCache);
        assertEquals(parcel.dataPosition(), child.startPos);
        child.startField(5);
        parcel.writeInt(55);

        parcel.setDataPosition(0);
        assertEquals(12, parcel.readInt());
        parcel.setDataPosition(0);
        ParcelWriter reader = new ParcelWriter(parcel);
        assertTrue(reader.skipToField(2));
        assertEquals("two", parcel.readString());
        // A miss on field 1, which was already passed, still leaves field 3 reachable.
        assertFalse(reader.skipToField(1));
        assertTrue(reader.skipToField(3));
        parcel.readInt();
        assertEquals(5, parcel.readInt());
        parcel.recycle();
    }
}
