/*
 * Writes and reads the header framing of the numbered-field parcel format, and the Parcelable
 * creators here use the read half to walk fields. A writer either writes a header with a known
 * size, or calls beginObject, writes the data, then calls finishObject to patch in the size.
 */
package common;

import android.os.Parcel;

import java.util.List;

/**
 * Numbered-field parcel format: each field is a header of two ints, its id and its size in bytes,
 * then its data. An object is a field whose data holds its fields. Readers go by id and skip what
 * they do not know.
 */
public final class ParcelWriter {

  public static void writeHeader(Parcel parcel, int id, int size) {
    parcel.writeInt(id);
    parcel.writeInt(size);
  }

  /** Writes the object's header with its size left open; hand the result to finishObject. */
  public static int beginObject(int id, Parcel parcel) {
    writeHeader(parcel, id, 0);
    // The returned position lies just past the header, where the data starts.
    return parcel.dataPosition();
  }

  /** Fills in the size of the object or field that began at start. */
  public static void finishObject(int start, Parcel parcel) {
    int end = parcel.dataPosition();
    // The size int sits in the 4 bytes just before start. With the header at 100 (id at 100, size
    // at 104), start is 108; data written up to 140 stores 32 at 104.
    parcel.setDataPosition(start - 4);
    parcel.writeInt(end - start);
    parcel.setDataPosition(end);
  }

  /** A null value writes nothing, so the reader keeps its default. */
  public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
    if (value == null) {
      return;
    }
    int start = beginObject(id, parcel);
    parcel.writeString(value);
    finishObject(start, parcel);
  }

  /**
   * A Boolean takes a fixed 4-byte field holding 1 or 0; null writes no field at all.
   */
  public static void writeBooleanObject(Parcel parcel, int id, Boolean value) {
    if (value == null) {
      return;
    }
    writeHeader(parcel, id, 4);
    parcel.writeInt(value ? 1 : 0);
  }

  public static void writeList(Parcel parcel, int id, List list) {
    if (list == null) {
      return;
    }
    int start = beginObject(id, parcel);
    parcel.writeList(list);
    finishObject(start, parcel);
  }

  /** Reads an object's header and returns the position where the object ends. */
  public static int readObjectEnd(Parcel parcel) {
    // Skips the object's id, which the readers here never check.
    parcel.readInt();
    return readFieldEnd(parcel);
  }

  /** Reads the size that follows a field's id and returns the position where the field ends. */
  public static int readFieldEnd(Parcel parcel) {
    int size = parcel.readInt();
    // A size of 24 read when the position is then 108 gives an end of 132.
    return parcel.dataPosition() + size;
  }
}
