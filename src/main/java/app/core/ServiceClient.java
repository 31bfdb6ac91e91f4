/*
 * Treats the link to the measurement service as a flag: ensureConnected sets it once, and
 * runOnService refuses tasks until it is set.
 */
package app.core;

import common.ServiceTask;

/** The connection to the measurement service, which runs the tasks handed to it. */
public final class ServiceClient extends ServiceComponent {
  private boolean connected;

  public ServiceClient(MeasurementService service) {
    super(service);
  }

  public void ensureConnected() {
    if (!connected) {
      ((MeasurementService) service).logger.verbose.log("Connecting to the measurement service");
      connected = true;
    }
  }

  public AppMetadata createAppMetadata(boolean analyticsEnabled) {
    MeasurementService measurement = (MeasurementService) service;
    // Fills only the package name, the analytics flag, the 30-minute session timeout and whether
    // measurement is enabled; the other arguments are null, zero or false.
    return new AppMetadata(measurement.context.getPackageName(), null, null, 0L, null, 0L, 0L, null, analyticsEnabled, false, null, SessionTimer.SESSION_TIMEOUT_MILLIS, 0, false, false, measurement.isEnabled(), 0L, null, null, null, null, false, 0L, 0, null, 0, 0L, null, null, 0L, 0);
  }

  public void runOnService(ServiceTask task) {
    if (!connected) {
      throw new IllegalStateException("Not connected to the measurement service");
    }
    // The task runs at once on the calling thread; nothing is queued.
    task.run();
  }
}
