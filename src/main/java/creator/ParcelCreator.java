/*
 * Rebuilds an AppMetadata from the numbered-field parcel format. It reads the object's header to
 * find where the object ends, then walks field by field, reading each known id into a local and
 * skipping the others. When the walk ends, every local is passed to the constructor, whether it
 * was read or not, so a field missing from the parcel keeps the default set here.
 */
package creator;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.AppMetadata;
import common.ParcelWriter;

import java.util.ArrayList;

/** Reads an AppMetadata back by field id; unknown ids are skipped. */
public final class ParcelCreator implements Parcelable.Creator<AppMetadata> {
  public final int kind;

  public ParcelCreator(int kind) {
    this.kind = kind;
  }

  @Override
  public AppMetadata createFromParcel(Parcel parcel) {
    String appId = null, appInstanceId = null, gmpAppId = null, appVersion = null, appStore = null;
    String appVersionName = null, remoteConfigVersion = null, remoteConfigFingerprint = null;
    String remoteConfigId = null, tokenPrefix = null, eventPrefix = null, eventSuffix = null;
    // Absent numeric fields stay 0, and absent flags stay false.
    long lastBundleTime = 0, firstOpenTime = 0, installTime = 0, sessionTimeout = 0, uidTimestamp = 0;
    long dataRetentionTime = 0, eventTimeout = 0, eventCooldown = 0;
    boolean analyticsEnabled = false, consentsEnabled = false, adIdEnabled = false;
    boolean limitAdTracking = false, dataRetentionOn = false;
    int sessionCount = 0, dataRetentionDays = 0, sampleRate = 0, eventLimit = 0;
    // A Boolean rather than a boolean, so an absent field 21 stays null and can be told apart from
    // false.
    Boolean measurementEnabled = null;
    ArrayList eventFilters = null;
    int end = ParcelWriter.readObjectEnd(parcel);
    while (parcel.dataPosition() < end) {
      int id = parcel.readInt();
      // next is the end of the current field, taken from the size in its header before the data is
      // read.
      int next = ParcelWriter.readFieldEnd(parcel);
      switch (id) {
        case 2: appId = parcel.readString(); break;
        case 3: appInstanceId = parcel.readString(); break;
        case 4: gmpAppId = parcel.readString(); break;
        case 5: appVersion = parcel.readString(); break;
        case 6: lastBundleTime = parcel.readLong(); break;
        case 7: firstOpenTime = parcel.readLong(); break;
        case 8: appStore = parcel.readString(); break;
        // Booleans travel as 4-byte ints, and any nonzero value reads as true, which matches the 1
        // or 0 that ParcelWriter.writeBooleanObject writes.
        case 9: analyticsEnabled = parcel.readInt() != 0; break;
        case 10: consentsEnabled = parcel.readInt() != 0; break;
        case 11: installTime = parcel.readLong(); break;
        case 12: appVersionName = parcel.readString(); break;
        case 14: sessionTimeout = parcel.readLong(); break;
        case 15: sessionCount = parcel.readInt(); break;
        case 16: adIdEnabled = parcel.readInt() != 0; break;
        case 18: limitAdTracking = parcel.readInt() != 0; break;
        case 21: measurementEnabled = parcel.readInt() != 0; break;
        case 22: uidTimestamp = parcel.readLong(); break;
        // Elements load through this class's class loader, so their types must be visible to it.
        case 23: eventFilters = parcel.readArrayList(getClass().getClassLoader()); break;
        case 25: remoteConfigVersion = parcel.readString(); break;
        case 26: remoteConfigFingerprint = parcel.readString(); break;
        case 27: remoteConfigId = parcel.readString(); break;
        case 28: dataRetentionOn = parcel.readInt() != 0; break;
        case 29: dataRetentionTime = parcel.readLong(); break;
        case 30: dataRetentionDays = parcel.readInt(); break;
        case 31: tokenPrefix = parcel.readString(); break;
        case 32: sampleRate = parcel.readInt(); break;
        case 34: eventTimeout = parcel.readLong(); break;
        case 35: eventPrefix = parcel.readString(); break;
        case 36: eventSuffix = parcel.readString(); break;
        case 37: eventCooldown = parcel.readLong(); break;
        case 38: eventLimit = parcel.readInt(); break;
        // Ids with no case, such as 1, 13 or 17, land here, and the jump below skips their data.
        default: break;
      }
      // Jumping to next, rather than trusting how much a read took, keeps the walk aligned. A
      // field with id 40 and size 8 whose header starts at 200 has its data at 208 and ends at
      // 216, so the walk resumes at 216 and leaves its data untouched.
      parcel.setDataPosition(next);
    }
    // If the last field's size reached past end, the loop stops beyond it; this moves the position
    // back to the object's end for whatever reads next.
    parcel.setDataPosition(end);
    // The argument order must match the AppMetadata constructor; swapping two values of the same
    // type would still compile and mislabel both.
    return new AppMetadata(appId, appInstanceId, gmpAppId, appVersion, lastBundleTime, firstOpenTime, appStore, analyticsEnabled, consentsEnabled, installTime, appVersionName, sessionTimeout, sessionCount, adIdEnabled, limitAdTracking, measurementEnabled, uidTimestamp, eventFilters, remoteConfigVersion, remoteConfigFingerprint, remoteConfigId, dataRetentionOn, dataRetentionTime, dataRetentionDays, tokenPrefix, sampleRate, eventTimeout, eventPrefix, eventSuffix, eventCooldown, eventLimit);
  }

  @Override
  public AppMetadata[] newArray(int size) {
    return new AppMetadata[size];
  }
}
