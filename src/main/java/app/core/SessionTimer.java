/*
 * Owns two tasks on the session manager's worker handler. An hour after it is scheduled, the
 * engagement task records the current time; thirty minutes after, the session task flags a reset.
 * Neither runs until scheduled, and scheduling again restarts the wait.
 */
package app.core;

import android.os.Handler;

import app.auth.DelayedRunner;

/** The session's two delayed tasks on the worker, and its times. */
public final class SessionTimer {
  /**
   * 3,600,000 ms is one hour.
   */
  public static final long ENGAGEMENT_INTERVAL_MILLIS = 3600000L;
  /**
   * 1,800,000 ms is thirty minutes; ServiceClient also passes it as the session timeout.
   */
  public static final long SESSION_TIMEOUT_MILLIS = 1800000L;

  public final Task engagementTask;
  public final Task sessionTask;
  public long startTime;
  public long lastUpdateTime;

  public SessionTimer(SessionManager manager) {
    engagementTask = new Task(manager.handler, () -> lastUpdateTime = System.currentTimeMillis(), ENGAGEMENT_INTERVAL_MILLIS);
    // A session that times out is reset on the next resume.
    sessionTask = new Task(manager.handler, () -> ((MeasurementService) manager.service).preferences.sessionResetPending.set(true), SESSION_TIMEOUT_MILLIS);
  }

  public static final class Task extends DelayedRunner {
    Task(Handler handler, Runnable runnable, long delayMillis) {
      super(handler, runnable, delayMillis);
    }

    /** Drops the pending run. */
    public void cancel() {
      handler.removeCallbacks(runnable);
    }

    /** Stops the task: its pending run is dropped. */
    public void stop() {
      // Has the same effect as cancel.
      cancel();
    }
  }
}
