// Stand-in for the database SDK's entry point: only its version is read here.
package com.google.firebase.database;

public class FirebaseDatabase {
  public static String getSdkVersion() {
    // Fixed; the real SDK returns its version.
    return "stub";
  }
}
