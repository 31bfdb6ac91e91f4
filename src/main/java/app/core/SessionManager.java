/*
 * Holds the worker-thread handler, the session timer, the background detector, the foreground
 * tracker, and whether the app is in the background.
 */
package app.core;

import android.os.Handler;

import engagement.ForegroundTimeTracker;
import tracking.BackgroundDetector;

/** Tracks the app's activity lifecycle on the worker. */
public final class SessionManager extends ServiceComponent {
  public final Handler handler;
  public final SessionTimer timer;
  public final BackgroundDetector backgroundDetector = new BackgroundDetector(this);
  public final ForegroundTimeTracker foregroundTracker = new ForegroundTimeTracker(this);
  public boolean inBackground;

  public SessionManager(MeasurementService service) {
    super(service);
    handler = new Handler(service.worker.getLooper());
    // The timer reads handler while it is built, so it must be created after handler is set.
    timer = new SessionTimer(this);
  }
}
