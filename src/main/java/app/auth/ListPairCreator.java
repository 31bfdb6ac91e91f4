/*
 * Rebuilds a ListPairParcel from the numbered-field parcel format that ParcelWriter frames. Field
 * 1 fills the first list and field 2 the second. A field missing from the parcel leaves its list
 * null.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import common.ParcelWriter;

import java.util.ArrayList;

/** Reads a ListPairParcel back by field id; unknown ids are skipped. */
public final class ListPairCreator implements Parcelable.Creator<ListPairParcel> {
  public final int kind;

  public ListPairCreator(int kind) {
    this.kind = kind;
  }

  @Override
  public ListPairParcel createFromParcel(Parcel parcel) {
    ArrayList first = null;
    ArrayList second = null;
    int end = ParcelWriter.readObjectEnd(parcel);
    while (parcel.dataPosition() < end) {
      int id = parcel.readInt();
      // next is where this field ends. Jumping there after each field skips unknown ids and any
      // bytes a read left behind.
      int next = ParcelWriter.readFieldEnd(parcel);
      if (id == 1) {
        first = parcel.readArrayList(getClass().getClassLoader());
      } else if (id == 2) {
        second = parcel.readArrayList(getClass().getClassLoader());
      }
      parcel.setDataPosition(next);
    }
    // Puts the parcel just past this object, even when the last field's size ran beyond the
    // object's end.
    parcel.setDataPosition(end);
    return new ListPairParcel(first, second);
  }

  @Override
  public ListPairParcel[] newArray(int size) {
    return new ListPairParcel[size];
  }
}
