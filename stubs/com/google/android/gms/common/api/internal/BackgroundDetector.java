// Stand-in for Play services' BackgroundDetector: only its listener type is used.
package com.google.android.gms.common.api.internal;

public final class BackgroundDetector {
  public interface BackgroundStateChangeListener {
    void onBackgroundStateChanged(boolean isBackground);
  }
}
