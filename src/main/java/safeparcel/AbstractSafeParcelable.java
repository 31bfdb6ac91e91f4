/*
 * Base for parcelables in the numbered-field format; describeContents always reports zero, meaning
 * no special contents.
 */
package safeparcel;

import android.os.Parcelable;

/** Base of the parcelables written in the numbered-field format. */
public abstract class AbstractSafeParcelable implements Parcelable {
  @Override
  public int describeContents() {
    return 0;
  }
}
