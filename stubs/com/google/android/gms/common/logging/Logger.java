// Stand-in for Play services' Logger: writes to android.util.Log under its tag.
package com.google.android.gms.common.logging;

import android.util.Log;

public class Logger {
  private final String tag;

  public Logger(String tag) {
    this.tag = tag;
  }

  public void b(String message, Throwable throwable, Object... args) {
    Log.e(tag, String.format(message, args), throwable);
  }
}
