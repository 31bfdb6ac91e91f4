// Stand-in for Play services' precondition check on strings.
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class p0_2 {
  public static String f(String value) {
    if (TextUtils.isEmpty(value)) {
      throw new IllegalArgumentException("Given String is empty or null");
    }
    return value;
  }
}
