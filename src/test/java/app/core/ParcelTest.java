/*
 * Round-trip tests for the numbered-field parcels AppMetadata and ListPairParcel, including one
 * that reads a hand-built parcel with extra fields. Also tests how LocaleTimeInfo builds the
 * locale tag and zone offset, and the value held by Defaults.DEFAULT.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import app.auth.ListPairParcel;
import common.ParcelWriter;
import constants.Defaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
  /**
   * Writes with writeParcelable, rewinds to position 0, and reads with the target type's class
   * loader, so the value has to survive its own CREATOR.
   */
  static <T extends Parcelable> T roundTrip(Parcelable value, Class<T> type) {
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(value, 0);
    parcel.setDataPosition(0);
    return parcel.readParcelable(type.getClassLoader(), type);
  }

  /**
   * Fills all 31 constructor arguments with recognisable values, so a field written under the
   * wrong id shows up in the comparison; only measurementEnabled and the filter list vary.
   */
  static AppMetadata metadata(Boolean measurementEnabled, ArrayList filters) {
    return new AppMetadata("app", "instance", "gmp", "1.0", 6L, 7L, "store", true, false, 11L, "v1", 14L, 15, true, false, measurementEnabled, 22L, filters, "rcv", "rcf", "rci", true, 29L, 30, "tp", 32, 34L, "ep", "es", 37L, 38);
  }

  @Test
  public void appMetadataComesBackWhole() {
    AppMetadata back = roundTrip(metadata(true, new ArrayList<>(Arrays.asList("a", "b"))), AppMetadata.class);
    assertEquals(Arrays.asList("app", "instance", "gmp", "1.0", 6L, 7L, "store", true, false, 11L, "v1", 14L, 15, true, false, true, 22L, Arrays.asList("a", "b"), "rcv", "rcf", "rci", true, 29L, 30, "tp", 32, 34L, "ep", "es", 37L, 38),
        Arrays.asList(back.appId, back.appInstanceId, back.gmpAppId, back.appVersion, back.lastBundleTime, back.firstOpenTime, back.appStore, back.analyticsEnabled, back.consentsEnabled, back.installTime, back.appVersionName, back.sessionTimeout, back.sessionCount, back.adIdEnabled, back.limitAdTracking, back.measurementEnabled, back.uidTimestamp, back.eventFilters, back.remoteConfigVersion, back.remoteConfigFingerprint, back.remoteConfigId, back.dataRetentionOn, back.dataRetentionTime, back.dataRetentionDays, back.tokenPrefix, back.sampleRate, back.eventTimeout, back.eventPrefix, back.eventSuffix, back.eventCooldown, back.eventLimit));
  }

  @Test
  public void nullAndEmptyValuesComeBackAsTheyWere() {
    // A null Boolean and a null list both come back as null.
    AppMetadata back = roundTrip(metadata(null, null), AppMetadata.class);
    assertNull(back.measurementEnabled);
    assertNull(back.eventFilters);
    assertEquals(38, back.eventLimit);
    // An empty list comes back as an empty list, not as null.
    assertEquals(new ArrayList<>(), roundTrip(metadata(false, new ArrayList<>()), AppMetadata.class).eventFilters);
  }

  @Test
  public void theFirstConstructorChecksTheIds() {
    // This constructor, whose fourth argument is a long, rejects an empty appId with
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> new AppMetadata("", null, null, 0L, null, 0L, 0L, null, false, false, null, 0L, 0, false, false, null, 0L, null, null, null, null, false, 0L, 0, null, 0, 0L, null, null, 0L, 0));
    // An empty appInstanceId is accepted and stored as null.
    assertNull(new AppMetadata("app", "", null, 0L, null, 0L, 0L, null, false, false, null, 0L, 0, false, false, null, 0L, null, null, null, null, false, 0L, 0, null, 0, 0L, null, null, 0L, 0).appInstanceId);
  }

  @Test
  public void listPairComesBackWithNullListsEmpty() {
    // The first list mixes a String and an Integer and keeps both; the null second list comes back
    // empty, unlike AppMetadata's null list.
    ListPairParcel back = roundTrip(new ListPairParcel(new ArrayList<>(Arrays.asList("x", 2)), null), ListPairParcel.class);
    assertEquals(Arrays.asList("x", 2), back.firstList);
    assertEquals(new ArrayList<>(), back.secondList);
  }

  @Test
  public void anUnknownFieldIdIsSkipped() {
    Parcel parcel = Parcel.obtain();
    // beginObject returns the start position that finishObject needs to write the object's total
    // length.
    int start = ParcelWriter.beginObject(20293, parcel);
    // Id 99 is not a field of AppMetadata, so the reader has to skip it by its recorded size.
    ParcelWriter.writeString(parcel, 99, "unknown", false);
    ParcelWriter.writeString(parcel, 2, "app", false);
    // A header written by hand, with id 40 and size 8, is followed by an 8-byte long that must
    // also be skipped.
    ParcelWriter.writeHeader(parcel, 40, 8);
    parcel.writeLong(5L);
    // Id 15 holds sessionCount, here the int 3.
    ParcelWriter.writeHeader(parcel, 15, 4);
    parcel.writeInt(3);
    ParcelWriter.finishObject(start, parcel);
    // This int lies outside the object; it can only be read if createFromParcel stops exactly at
    // the length recorded by finishObject.
    parcel.writeInt(77);
    parcel.setDataPosition(0);
    AppMetadata back = AppMetadata.CREATOR.createFromParcel(parcel);
    assertEquals("app", back.appId);
    assertEquals(3, back.sessionCount);
    assertEquals(77, parcel.readInt());
  }

  @Test
  public void localeTimeInfoGivesTheTagAndOffsetOnceInitialised() {
    Locale.setDefault(Locale.US);
    TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
    TimeZone.setDefault(berlin);
    MeasurementService service = new MeasurementService(RuntimeEnvironment.getApplication());
    // The tag is the lower-case language and country joined by a hyphen.
    assertEquals("en-us", service.localeTimeInfo.getLocaleTag());
    // The offset is the zone's current offset in milliseconds divided by 60000. For example,
    // 3600000 ms in winter gives 60.
    assertEquals(berlin.getOffset(System.currentTimeMillis()) / 60000L, service.localeTimeInfo.getOffsetMinutes());
    Locale.setDefault(Locale.ENGLISH);
    LocaleTimeInfo fresh = new LocaleTimeInfo(service);
    // Both getters throw IllegalStateException until initialize has run.
    assertThrows(IllegalStateException.class, fresh::getLocaleTag);
    assertThrows(IllegalStateException.class, fresh::getOffsetMinutes);
    fresh.initialize();
    // With no country in the locale, the tag is the language, the hyphen and an empty country.
    assertEquals("en-", fresh.getLocaleTag());
  }

  @Test
  public void defaultsShareOneConfigBuiltWithThree() {
    assertEquals(3, Defaults.DEFAULT.value);
  }
}
