// Stand-in for the auth SDK's token parsing exception.
package com.google.android.gms.internal.firebase_auth_api;

public class zzaao extends Exception {
  public zzaao(String message, Throwable cause) {
    super(message, cause);
  }
}
