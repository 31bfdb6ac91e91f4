/*
 * Counts retries of trigger-URI registration and logs each one at warn level; no registration is
 * ever sent.
 */
package app.core;

/** Trigger-URI registrations for ad services, a host that this machine lacks: they stay pending. */
public final class TriggerUriManager extends ServiceComponent {
  public boolean hasPendingRegistration;
  public int retryCount;

  public TriggerUriManager(MeasurementService service) {
    super(service);
  }

  /** Hands the pending registrations on again; with no ad services here they stay pending. */
  public void retryTriggerUriRegistration() {
    // The count rises on every call, even though nothing is handed on.
    retryCount++;
    ((MeasurementService) service).logger.warn.log("Ad services are not available; trigger URIs stay pending");
  }
}
