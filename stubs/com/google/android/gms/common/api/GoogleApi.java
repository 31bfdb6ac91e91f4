// Stand-in for Play services' GoogleApi: only its default settings are used.
package com.google.android.gms.common.api;

public abstract class GoogleApi {
  /**
   * Settings is empty here, unlike Play services' Settings, which holds a looper and an exception
   * mapper.
   */
  public static final class Settings {
    public static final Settings DEFAULT_SETTINGS = new Settings();
  }
}
