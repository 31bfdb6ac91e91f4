// Stand-in for the auth SDK's entry point: only its settings are read here.
package com.google.firebase.auth;

public class FirebaseAuth {
  private final Settings settings = new Settings();

  public Settings zzb() {
    return settings;
  }

  /** The auth instance's settings; c() tells whether app verification is forced to the fallback flow. */
  public static final class Settings {
    public boolean forceRecaptchaFlow;

    public boolean c() {
      return forceRecaptchaFlow;
    }
  }
}
