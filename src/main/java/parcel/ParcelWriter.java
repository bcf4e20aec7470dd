/*
 * Writes and reads tagged fields in an Android Parcel, each prefixed by two ints: its total length
 * and its tag. startField back-fills the previous field's length once the next field begins.
 * skipToField walks these headers forward from readPos until it meets the wanted tag. Child
 * writers share the parent's parcel and caches, and start at the parcel's current position.
 */
package parcel;

import android.os.Parcel;
import android.util.ArrayMap;
import android.util.SparseIntArray;

public final class ParcelWriter extends ParcelBase {
   public final int startPos;
   public final Parcel parcel;
   public final int endPos;
   public int readPos;
   public final String indent;
   public final SparseIntArray fieldStarts;
   public int currentField;
   public int currentTag;

   public ParcelWriter(Parcel parcel) {
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
   }

   public ParcelWriter(Parcel parcel, int pos, int size, String prefix, ArrayMap output, ArrayMap input, ArrayMap children) {
      super(output, input, children);
      this.fieldStarts = new SparseIntArray();
      // -1 means no field has been started or read yet.
      this.currentField = -1;
      this.currentTag = -1;
      this.parcel = parcel;
      this.startPos = pos;
      this.endPos = size;
      this.readPos = this.startPos;
      this.indent = prefix;
   }

   @Override
   public final ParcelWriter createChild() {
      // A child whose parent has read nothing ends at the parent's end; otherwise it ends at the
      // parent's read position.
      return new ParcelWriter(this.parcel, this.parcel.dataPosition(), this.readPos == this.startPos ? this.endPos : this.readPos, this.indent + "  ", this.readCache, this.writeCache, this.classCache);
   }

   @Override
   public final void startField(int code) {
      // Back-patch: a field begun at 100, with the next one at 140, gets 40 written at 100. That
      // length includes the 8-byte header, which is what skipToField adds to readPos.
      if (this.currentField >= 0) {
         int old = this.fieldStarts.get(this.currentField);
         int value = this.parcel.dataPosition();
         this.parcel.setDataPosition(old);
         this.parcel.writeInt(value - old);
         this.parcel.setDataPosition(value);
      }

      this.currentField = code;
      this.fieldStarts.put(this.currentField, this.parcel.dataPosition());
      this.parcel.writeInt(0);
      this.parcel.writeInt(this.currentField);
   }

   @Override
   public final boolean skipToField(int code) {
      while(this.readPos < this.endPos) {
         if (this.currentTag == code) {
            return true;
         }

         // Stops early when the current tag's decimal text sorts after the code's, so tag 3
         // against code 2 returns false.
         int gtChecks = String.valueOf(this.currentTag).compareTo(String.valueOf(code));
         if (gtChecks > 0) {
            return false;
         }

         this.parcel.setDataPosition(this.readPos);
         int fieldSize = this.parcel.readInt();
         this.currentTag = this.parcel.readInt();
         this.readPos += fieldSize;
      }

      return this.currentTag == code;
   }
}
