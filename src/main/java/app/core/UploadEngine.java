/*
 * Drains one app's upload queue on the worker thread. uploadRemaining sends the oldest batch
 * through the NetworkMonitor. handleUploadResponse then deletes the rows or marks them for retry.
 * A failure schedules nextUpload to try again 15 minutes later. The app id last passed to
 * uploadRemaining is the one nextUpload and updateUploadState use.
 */
package app.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Sends the upload queue's batches, one at a time, and schedules the next upload. */
public final class UploadEngine extends ServiceComponent {
  /**
   * 15 minutes is 900,000 ms.
   */
  public static final long UPLOAD_RETRY_MILLIS = TimeUnit.MINUTES.toMillis(15);

  public final DataStore dataStore;
  public final NetworkMonitor networkMonitor;
  public volatile boolean uploading;
  private final Handler handler;
  private String appId;
  private final Runnable nextUpload;

  public UploadEngine(MeasurementService service) {
    super(service);
    dataStore = new DataStore(service);
    networkMonitor = new NetworkMonitor(service);
    handler = new Handler(service.worker.getLooper());
    // Runs on the worker and does nothing while no app id is set or that app's queue is empty.
    nextUpload = () -> {
      if (appId != null && dataStore.hasQueuedBatches(appId)) {
        uploadRemaining(appId);
      }
    };
  }

  public MeasurementService getWorker() {
    return (MeasurementService) service;
  }

  public Logger getLogger() {
    return ((MeasurementService) service).logger;
  }

  /** Sends the app's next queued batch; the answer comes back through onBatchUploaded. */
  public void uploadRemaining(String appId) {
    checkOnWorkerThread();
    this.appId = appId;
    QueuedBatch batch = dataStore.nextQueuedBatch(appId);
    if (batch == null) {
      // An empty queue returns before uploading is set, so the flag keeps its previous value.
      return;
    }
    uploading = true;
    // The UPLOAD_URL flag must hold a String, or this cast throws.
    networkMonitor.upload((String) ConfigFlags.UPLOAD_URL.get(appId), batch.data, new DynamicCallback(this, appId, batch, 1));
  }

  public void scheduleNextUpload() {
    handler.removeCallbacks(nextUpload);
    // Removing first keeps at most one retry pending; each call restarts the 15-minute wait.
    handler.postDelayed(nextUpload, UPLOAD_RETRY_MILLIS);
  }

  /** With nothing left to send, no upload stays scheduled. */
  public void updateUploadState() {
    if (!uploading && (appId == null || !dataStore.hasQueuedBatches(appId))) {
      handler.removeCallbacks(nextUpload);
    }
  }

  /** Applies one upload's result to each row it carried: a success deletes them, else each is retried later. */
  public void handleUploadResponse(boolean fromNetwork, int statusCode, Throwable exception, byte[] response, String appId, ArrayList rowIds) {
    // Only 200 or 204 with no exception counts as success; a 201, or a 200 whose body failed to
    // read, is retried.
    boolean success = (statusCode == 200 || statusCode == 204) && exception == null;
    // Each element must be a Long row id, or the cast throws ClassCastException.
    for (Object rowId : rowIds) {
      if (success) {
        dataStore.deleteQueuedBatch((Long) rowId);
      } else {
        dataStore.incrementRetryCount((Long) rowId);
      }
    }
    if (!success) {
      scheduleNextUpload();
    }
  }
}
