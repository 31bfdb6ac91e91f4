// Stand-in for a Play services string helper: appends three strings.
package com.google.android.gms.internal.fido;

public final class a_2 {
  public static String m(StringBuilder builder, String first, String second, String third) {
    return builder.append(first).append(second).append(third).toString();
  }
}
