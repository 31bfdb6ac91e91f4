/*
 * On failure, writes a time into the AtomicLong held in the callback's state.
 */
package app.core;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.concurrent.atomic.AtomicLong;

/** A failed telemetry send stores its time as the last send time. */
public final class TelemetryFailureListener implements OnFailureListener {
  public final DynamicCallback callback;
  public final long now;

  public TelemetryFailureListener(DynamicCallback callback, long now) {
    this.callback = callback;
    this.now = now;
  }

  /**
   * The stored time is now, fixed when the listener was built, not the moment the failure arrived.
   */
  @Override
  public void onFailure(Exception exception) {
    ((AtomicLong) callback.state).set(now);
  }
}
