/*
 * Holds an immutable snapshot of an app's measurement identity and settings and flattens it into
 * an Android Parcel. Either constructor fills every field. writeToParcel emits the fields between
 * a beginObject and finishObject pair, tagging each value with a numeric field id. CREATOR
 * supplies the reading side. The two constructors take installTime at different argument
 * positions, so callers must match the parameter order of the one they call.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.p0_2;

import common.ParcelWriter;
import creator.ParcelCreator;
import safeparcel.AbstractSafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class AppMetadata extends AbstractSafeParcelable {
    /**
     * Passes appId to p0_2.f before storing it, and turns a null or empty appInstanceId into null;
     * eventFilters keeps the same list reference the caller passed.
     */
    public AppMetadata(String appId, String appInstanceId, String gmpAppId, long installTime, String appVersion, long lastBundleTime, long firstOpenTime, String appStore, boolean analyticsEnabled, boolean consentsEnabled, String appVersionName, long sessionTimeout, int sessionCount, boolean adIdEnabled, boolean limitAdTracking, Boolean measurementEnabled, long uidTimestamp, List eventFilters, String remoteConfigVersion, String remoteConfigFingerprint, String remoteConfigId, boolean dataRetentionOn, long dataRetentionTime, int dataRetentionDays, String tokenPrefix, int sampleRate, long eventTimeout, String eventPrefix, String eventSuffix, long eventCooldown, int eventLimit) {
        p0_2.f(appId);
        this.appId = appId;
        this.appInstanceId = TextUtils.isEmpty(appInstanceId) ? null : appInstanceId;
        this.gmpAppId = gmpAppId;
        this.installTime = installTime;
        this.appVersion = appVersion;
        this.lastBundleTime = lastBundleTime;
        this.firstOpenTime = firstOpenTime;
        this.appStore = appStore;
        this.analyticsEnabled = analyticsEnabled;
        this.consentsEnabled = consentsEnabled;
        this.appVersionName = appVersionName;
        this.sessionTimeout = sessionTimeout;
        this.sessionCount = sessionCount;
        this.adIdEnabled = adIdEnabled;
        this.limitAdTracking = limitAdTracking;
        this.measurementEnabled = measurementEnabled;
        this.uidTimestamp = uidTimestamp;
        this.eventFilters = eventFilters;
        this.remoteConfigVersion = remoteConfigVersion;
        this.remoteConfigFingerprint = remoteConfigFingerprint;
        this.remoteConfigId = remoteConfigId;
        this.dataRetentionOn = dataRetentionOn;
        this.dataRetentionTime = dataRetentionTime;
        this.dataRetentionDays = dataRetentionDays;
        this.tokenPrefix = tokenPrefix;
        this.sampleRate = sampleRate;
        this.eventTimeout = eventTimeout;
        this.eventPrefix = eventPrefix;
        this.eventSuffix = eventSuffix;
        this.eventCooldown = eventCooldown;
        this.eventLimit = eventLimit;
    }

    /**
     * Unlike the other constructor, this one stores every argument as given, so an empty
     * appInstanceId stays empty and appId does not go through p0_2.f. Here installTime comes after
     * consentsEnabled rather than after gmpAppId.
     */
    public AppMetadata(String appId, String appInstanceId, String gmpAppId, String appVersion, long lastBundleTime, long firstOpenTime, String appStore, boolean analyticsEnabled, boolean consentsEnabled, long installTime, String appVersionName, long sessionTimeout, int sessionCount, boolean adIdEnabled, boolean limitAdTracking, Boolean measurementEnabled, long uidTimestamp, ArrayList eventFilters, String remoteConfigVersion, String remoteConfigFingerprint, String remoteConfigId, boolean dataRetentionOn, long dataRetentionTime, int dataRetentionDays, String tokenPrefix, int sampleRate, long eventTimeout, String eventPrefix, String eventSuffix, long eventCooldown, int eventLimit) {
        this.appId = appId;
        this.appInstanceId = appInstanceId;
        this.gmpAppId = gmpAppId;
        this.installTime = installTime;
        this.appVersion = appVersion;
        this.lastBundleTime = lastBundleTime;
        this.firstOpenTime = firstOpenTime;
        this.appStore = appStore;
        this.analyticsEnabled = analyticsEnabled;
        this.consentsEnabled = consentsEnabled;
        this.appVersionName = appVersionName;
        this.sessionTimeout = sessionTimeout;
        this.sessionCount = sessionCount;
        this.adIdEnabled = adIdEnabled;
        this.limitAdTracking = limitAdTracking;
        this.measurementEnabled = measurementEnabled;
        this.uidTimestamp = uidTimestamp;
        this.eventFilters = eventFilters;
        this.remoteConfigVersion = remoteConfigVersion;
        this.remoteConfigFingerprint = remoteConfigFingerprint;
        this.remoteConfigId = remoteConfigId;
        this.dataRetentionOn = dataRetentionOn;
        this.dataRetentionTime = dataRetentionTime;
        this.dataRetentionDays = dataRetentionDays;
        this.tokenPrefix = tokenPrefix;
        this.sampleRate = sampleRate;
        this.eventTimeout = eventTimeout;
        this.eventPrefix = eventPrefix;
        this.eventSuffix = eventSuffix;
        this.eventCooldown = eventCooldown;
        this.eventLimit = eventLimit;
    }

    public final String appId;
    /**
     * May be null, since the first constructor maps an empty string to null.
     */
    public final String appInstanceId;
    public final String gmpAppId;
    public final long installTime;
    public final String appVersion;
    public final long lastBundleTime;
    public final long firstOpenTime;
    public final String appStore;
    public final boolean analyticsEnabled;
    public final boolean consentsEnabled;
    public final String appVersionName;
    public final long sessionTimeout;
    public final int sessionCount;
    public final boolean adIdEnabled;
    public final boolean limitAdTracking;
    /**
     * Boxed, so null is possible alongside true and false; it is written with writeBooleanObject
     * rather than as a fixed-size int.
     */
    public final Boolean measurementEnabled;
    public final long uidTimestamp;
    /**
     * Raw list, written whole by writeList under field id 23.
     */
    public final List eventFilters;
    public final String remoteConfigVersion;
    public final String remoteConfigFingerprint;
    public final String remoteConfigId;
    public final boolean dataRetentionOn;
    public final long dataRetentionTime;
    public final int dataRetentionDays;
    public final String tokenPrefix;
    public final int sampleRate;
    public final long eventTimeout;
    public final String eventPrefix;
    public final String eventSuffix;
    public final long eventCooldown;
    public final int eventLimit;
    /**
     * Assigned in the static initializer at the end of the class.
     */
    public static final Parcelable.Creator<AppMetadata> CREATOR;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here is passed to finishObject at the end, so every field write has
        // to stay between these two calls.
        int beginObjectHeader = ParcelWriter.beginObject(20293, parcel);

        // Field ids run from 2 to 38 with gaps at 13, 17, 19, 20, 24 and 33. They follow wire
        // order, not declaration order; for example installTime is written as id 11 after
        // consentsEnabled. Changing an id or the order of writes changes the parcel's layout.
        ParcelWriter.writeString(parcel, 2, this.appId, false);
        ParcelWriter.writeString(parcel, 3, this.appInstanceId, false);
        ParcelWriter.writeString(parcel, 4, this.gmpAppId, false);
        ParcelWriter.writeString(parcel, 5, this.appVersion, false);
        // A fixed-size value gets an explicit header with its field id and byte size, 8 for a long
        // and 4 for an int, then the raw write; the size must match the write that follows.
        ParcelWriter.writeHeader(parcel, 6, 8);
        parcel.writeLong(this.lastBundleTime);
        ParcelWriter.writeHeader(parcel, 7, 8);
        parcel.writeLong(this.firstOpenTime);
        ParcelWriter.writeString(parcel, 8, this.appStore, false);
        ParcelWriter.writeHeader(parcel, 9, 4);
        // Booleans go out as a 4-byte int, 1 for true and 0 for false.
        parcel.writeInt(this.analyticsEnabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 10, 4);
        parcel.writeInt(this.consentsEnabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 11, 8);
        parcel.writeLong(this.installTime);
        ParcelWriter.writeString(parcel, 12, this.appVersionName, false);
        ParcelWriter.writeHeader(parcel, 14, 8);
        parcel.writeLong(this.sessionTimeout);
        ParcelWriter.writeHeader(parcel, 15, 4);
        parcel.writeInt(this.sessionCount);
        ParcelWriter.writeHeader(parcel, 16, 4);
        parcel.writeInt(this.adIdEnabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 18, 4);
        parcel.writeInt(this.limitAdTracking ? 1 : 0);
        // No writeHeader call comes before the strings, the boxed Boolean or the list; the helper
        // used for each one takes the field id itself.
        ParcelWriter.writeBooleanObject(parcel, 21, this.measurementEnabled);
        ParcelWriter.writeHeader(parcel, 22, 8);
        parcel.writeLong(this.uidTimestamp);
        ParcelWriter.writeList(parcel, 23, this.eventFilters);
        ParcelWriter.writeString(parcel, 25, this.remoteConfigVersion, false);
        ParcelWriter.writeString(parcel, 26, this.remoteConfigFingerprint, false);
        ParcelWriter.writeString(parcel, 27, this.remoteConfigId, false);
        ParcelWriter.writeHeader(parcel, 28, 4);
        // Same 1 or 0 int encoding as the other booleans, under id 28.
        parcel.writeInt(this.dataRetentionOn ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 29, 8);
        parcel.writeLong(this.dataRetentionTime);
        ParcelWriter.writeHeader(parcel, 30, 4);
        parcel.writeInt(this.dataRetentionDays);
        ParcelWriter.writeString(parcel, 31, this.tokenPrefix, false);
        ParcelWriter.writeHeader(parcel, 32, 4);
        parcel.writeInt(this.sampleRate);
        ParcelWriter.writeHeader(parcel, 34, 8);
        parcel.writeLong(this.eventTimeout);
        ParcelWriter.writeString(parcel, 35, this.eventPrefix, false);
        ParcelWriter.writeString(parcel, 36, this.eventSuffix, false);
        ParcelWriter.writeHeader(parcel, 37, 8);
        parcel.writeLong(this.eventCooldown);
        ParcelWriter.writeHeader(parcel, 38, 4);
        parcel.writeInt(this.eventLimit);
        ParcelWriter.finishObject(beginObjectHeader, parcel);
    }

    static {
        CREATOR = new ParcelCreator(16);
    }
}
