// Stand-in for Play services' telemetry data: a batch of invocation records.
package com.google.android.gms.common.internal;

import java.util.List;

public final class w_2 {
  public final int telemetryConfigVersion;
  public final List<t_2> invocations;

  public w_2(int telemetryConfigVersion, List<t_2> invocations) {
    this.telemetryConfigVersion = telemetryConfigVersion;
    this.invocations = invocations;
  }
}
