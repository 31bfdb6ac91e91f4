// Stand-in for Play services' telemetry logging options: the API name the records are logged for.
package com.google.android.gms.common.internal;

public final class y_2 {
  public final String api;

  public y_2(String api) {
    this.api = api;
  }
}
