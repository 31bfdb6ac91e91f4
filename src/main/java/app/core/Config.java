/*
 * Holds the measurement settings. Session tracking is a volatile switch.
 */
package app.core;

/** The measurement settings: the flags and whether session tracking is on. */
public final class Config {
  public volatile boolean sessionTrackingEnabled = true;

  public boolean getFlag(String appId, ConfigFlags flag) {
    // Only for boolean flags: a String flag such as UPLOAD_URL throws ClassCastException here.
    return (Boolean) flag.get(appId);
  }

  public boolean isSessionTrackingEnabled() {
    return sessionTrackingEnabled;
  }
}
