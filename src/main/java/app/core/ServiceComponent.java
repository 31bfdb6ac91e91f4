/*
 * Gives each component a link back to the service and an initialised flag that the check methods
 * test. Subclasses cast service to MeasurementService and override refresh to load their state.
 */
package app.core;

/** Base of the measurement service's components: initialising one runs refresh() and marks it initialised. */
public abstract class ServiceComponent {
  public final Object service;
  /**
   * Volatile, so a component initialised on one thread also reads as initialised on other threads.
   */
  private volatile boolean initialized;

  public ServiceComponent(MeasurementService service) {
    this.service = service;
  }

  /** Loads the component's state; true when it did work of its own. */
  public boolean refresh() {
    return false;
  }

  public final void initialize() {
    // refresh's result is ignored; the component counts as initialised either way.
    refresh();
    initialized = true;
  }

  public final void checkInitialized() {
    if (!initialized) {
      throw new IllegalStateException("Not initialized");
    }
  }

  public final void checkOnWorkerThread() {
    ((MeasurementService) service).checkOnWorkerThread();
  }

  public static void checkComponent(ServiceComponent component) {
    if (component == null) {
      throw new IllegalStateException("Component not created");
    }
    component.checkInitialized();
  }
}
