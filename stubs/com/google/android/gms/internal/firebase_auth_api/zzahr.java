// Stand-in for the auth backend's answer holding the Play Integrity cloud project number.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzahr {
  private final String projectNumber;

  public zzahr(String projectNumber) {
    this.projectNumber = projectNumber;
  }

  public String zza() {
    return projectNumber;
  }
}
