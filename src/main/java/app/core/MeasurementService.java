/*
 * Builds the measurement service in one step. The constructor starts the worker thread, creates
 * every component with a link back to this service, then initialises them in a fixed order.
 * Components reach one another through the public fields here, and many of their methods check
 * that they run on the worker's looper. uploadStatusUpdates is a ConcurrentHashMap and
 * measurementEnabled is volatile, so other threads can use both.
 */
package app.core;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import java.time.Clock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The measurement service: its worker thread and components, created and initialised together. */
public final class MeasurementService {
  public final Context context;
  public final HandlerThread worker = new HandlerThread("Measurement Worker");
  public final Clock clock = Clock.systemUTC();
  public final Config config = new Config();
  public final Logger logger;
  public final Preferences preferences;
  public final TriggerUriManager triggerUriManager;
  public final SessionManager sessionManager;
  public final ServiceClient serviceClient;
  public final LocaleTimeInfo localeTimeInfo;
  public final UploadEngine uploadEngine;
  /** The upload status updates handed to the service, by row id. */
  public final Map<Long, UploadStatusUpdate> uploadStatusUpdates = new ConcurrentHashMap<>();
  public volatile boolean measurementEnabled = true;

  public MeasurementService(Context context) {
    // Keeps the application context rather than the given one, which may be short-lived.
    this.context = context.getApplicationContext();
    // Must come before the components: SessionManager and UploadEngine build Handlers on
    // worker.getLooper(), which returns null until the thread has started.
    worker.start();
    logger = new Logger(this);
    preferences = new Preferences(this);
    triggerUriManager = new TriggerUriManager(this);
    sessionManager = new SessionManager(this);
    serviceClient = new ServiceClient(this);
    localeTimeInfo = new LocaleTimeInfo(this);
    uploadEngine = new UploadEngine(this);
    // Initialises in array order. The DataStore and NetworkMonitor are reached through
    // uploadEngine because the service has no fields for them; DataStore.refresh opens the
    // database at this point.
    for (ServiceComponent component : new ServiceComponent[] {logger, preferences, triggerUriManager, sessionManager, serviceClient, localeTimeInfo, uploadEngine.dataStore, uploadEngine.networkMonitor, uploadEngine}) {
      component.initialize();
    }
  }

  public boolean isEnabled() {
    return measurementEnabled;
  }

  public ServiceClient getServiceClient() {
    return serviceClient;
  }

  public void checkOnWorkerThread() {
    // Compares the current thread's looper with the worker's. Any other thread, including the main
    // thread, throws.
    if (Looper.myLooper() != worker.getLooper()) {
      throw new IllegalStateException("Call expected from worker thread");
    }
  }

  /**
   * Each check throws IllegalStateException when the component is null or initialize() has not yet
   * run on it.
   */
  public static void checkLogger(Logger logger) {
    ServiceComponent.checkComponent(logger);
  }

  public static void checkPreferences(Preferences preferences) {
    ServiceComponent.checkComponent(preferences);
  }

  public static void checkTriggerUriManager(TriggerUriManager triggerUriManager) {
    ServiceComponent.checkComponent(triggerUriManager);
  }
}
