/*
 * Holds two lists and writes them into a Parcel as one safe-parcel object, with the first list
 * under field id 1 and the second under field id 2.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import common.ParcelWriter;
import safeparcel.AbstractSafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class ListPairParcel extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ListPairParcel> CREATOR = new ListPairCreator(4);

  public final List firstList;
  public final List secondList;

  public ListPairParcel(ArrayList firstList, ArrayList secondList) {
    // Null arguments become empty lists, so neither field is ever null when writeToParcel runs.
    this.firstList = firstList == null ? new ArrayList() : firstList;
    this.secondList = secondList == null ? new ArrayList() : secondList;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The value returned here must be handed to finishObject after both lists are written.
    int headerStart = ParcelWriter.beginObject(20293, parcel);
    ParcelWriter.writeList(parcel, 1, this.firstList);
    ParcelWriter.writeList(parcel, 2, this.secondList);
    ParcelWriter.finishObject(headerStart, parcel);
  }
}
