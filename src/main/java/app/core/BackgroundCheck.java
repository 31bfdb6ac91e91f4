/*
 * Marks the app as backgrounded, on the worker thread. It clears the detector's pending check,
 * sets the manager's inBackground flag and records that a session reset is pending.
 */
package app.core;

import tracking.BackgroundDetector;

/** Posted on a pause; once it runs, the app counts as in the background. */
public final class BackgroundCheck implements Runnable {
  public final BackgroundDetector detector;
  public final long eventTime;

  public BackgroundCheck(BackgroundDetector detector, long now, long eventTime) {
    this.detector = detector;
    this.eventTime = eventTime;
  }

  @Override
  public void run() {
    SessionManager manager = (SessionManager) detector.manager;
    // Throws unless it runs on the worker, the thread where inBackground and the detector's state
    // are changed.
    manager.checkOnWorkerThread();
    MeasurementService service = (MeasurementService) manager.service;
    service.logger.verbose.logValue("Application backgrounded, time", eventTime);
    detector.pendingCheck = null;
    manager.inBackground = true;
    service.preferences.sessionResetPending.set(true);
  }
}
