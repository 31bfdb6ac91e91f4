/*
 * Serves as one callback object for several unrelated jobs, picked by the constructor that builds
 * it. The jobs are throttled telemetry logging for the measurement service, result handling for
 * sgtm and batch uploads, and uncaught-error handling for a database run loop executor. It also
 * provides loading-view and dark-mode helpers for an Activity and cleanup when a tracked Task
 * completes. The owner, state and payload fields hold different types for each job, and each
 * method casts them to the types it expects, so calling a method on an instance built for another
 * job throws ClassCastException. Only onBatchUploaded branches on kind.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.t_2;
import com.google.android.gms.common.internal.w_2;
import com.google.android.gms.common.internal.y_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.FirebaseDatabase;

import common.ServiceTask;
import database.DatabaseContext;
import logging.ErrorReporter;
import runloop.RunLoopExecutor;
import tasks.TimeoutTracker;
import telemetry.TelemetryClient;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class DynamicCallback
  implements SgtmUploadCallback, BatchUploadCallback, OnCompleteListener
{
  /**
   * 0, 4 and 6 are fixed by their constructors; the two generic constructors take it from the
   * caller.
   */
  public final int kind;
  /**
   * Not final; its type depends on the job: an AtomicLong for telemetry, an UploadRecord,
   * UploadEngine, DatabaseContext, View or ScheduledFuture.
   */
  public Object state;
  public final Object owner;

  public final Object payload;

  public DynamicCallback(Context context, MeasurementService service) {
    this.kind = 0;
    // -1 marks that nothing has been sent yet; sendTrigger checks for it before comparing times.
    this.state = new AtomicLong(-1L);
    y_2 options = new y_2("measurement:api");
    this.payload = new TelemetryClient(context, TelemetryClient.API, options, GoogleApi.Settings.DEFAULT_SETTINGS);

    this.owner = service;
  }

  public static DynamicCallback instance;

  public DynamicCallback(UploadEngine state, String owner, Object payload, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.payload = payload;
    this.state = state;

  }
  public DynamicCallback(Object owner, Serializable payload, Object state, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.payload = payload;
    this.state = state;

  }
  public DynamicCallback(DatabaseContext state, ErrorReporter logger) {
    this.kind = 4;
    this.state = state;
    this.payload = logger;
    // Any uncaught error on the executor's threads is routed to handleFailure, which reports it
    // and shuts the executor down.
    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (thread, e) -> handleFailure(e);
    this.owner = new RunLoopExecutor(this, uncaughtExceptionHandler);
    ((ThreadPoolExecutor) this.owner).setKeepAliveTime(3, TimeUnit.SECONDS);
  }

  public DynamicCallback(Activity owner) {
    this.kind = 6;
    this.state = null;
    this.owner = owner;
    this.payload = owner.getSystemService(Context.WINDOW_SERVICE);
  }

  @Override
  public void onUploadResult(int responseCode, Throwable exception, byte[] responseBody) {

    TriggerUriManager manager = (TriggerUriManager) this.owner;
    manager.checkOnWorkerThread();
    UploadRecord record = (UploadRecord) this.state;
    UploadStatus status;
    chooseStatus:
    {
      // Success needs both a 200, 204 or 304 code and no exception; a success code with an
      // exception falls through to the failure path.
      if (responseCode == 200 || responseCode == 204 || responseCode == 304) {
        if (exception == null) {
          Logger logger = ((MeasurementService) manager.service).logger;
          MeasurementService.checkLogger(logger);
          logger.verbose.logValue("[sgtm] Upload succeeded for row_id", record.rowId);
          status = UploadStatus.SUCCESS;
          break chooseStatus;
        }
      }

      Logger logger = ((MeasurementService) manager.service).logger;
      MeasurementService.checkLogger(logger);
      logger.error.logThreeValues("[sgtm] Upload failed for row_id. response, exception", record.rowId, responseCode, exception);
      // comma-separated list of response codes that mean "retry later"
      String backoffCodes = (String) ConfigFlags.BACKOFF_RESPONSE_CODES.get(null);
      // The code is matched as an exact string against the comma-split list with no trimming: if
      // the flag held 429, 503 with a space, code 503 would not match and would become FAILURE,
      // while 429,503 gives BACKOFF.
      if (Arrays.asList(backoffCodes.split(",")).contains(String.valueOf(responseCode))) {
        status = UploadStatus.BACKOFF;
      } else {
        status = UploadStatus.FAILURE;
      }
    }

    AtomicReference statusRef = (AtomicReference)this.payload;
    // The outcome goes to the service as a status update holding the row id, the status code and
    // the record's creation time. The client is checked for the worker thread and connected before
    // the task is run.
    ServiceClient client = ((MeasurementService) manager.service).getServiceClient();
    long rowId = record.rowId;
    UploadStatusUpdate update = new UploadStatusUpdate(rowId, status.code, record.creationTime);
    client.checkOnWorkerThread();
    client.ensureConnected();
    AppMetadata metadata = client.createAppMetadata(true);
    ServiceTask task = new ServiceTask(client, metadata, update, 18);
    client.runOnService(task);
    Logger logger = ((MeasurementService) manager.service).logger;
    MeasurementService.checkLogger(logger);
    logger.verbose.logTwoValues(rowId, "[sgtm] Updated status for row_id", status);
    // The status is set under the reference's own monitor and then notifyAll is called, which
    // wakes any thread waiting on that reference for the result.
    synchronized (statusRef){

      statusRef.set(status);
      statusRef.notifyAll();
    }

  }

  @Override
  public void onBatchUploaded(String source, int statusCode, Throwable exception, byte[] response, Map headers) {
    switch (this.kind) {
      // Kind 2 hands everything to the upload engine's response handler, passing the owner string
      // and the payload list.
      case 2:
        ((UploadEngine) this.state).handleUploadResponse(true, statusCode, exception, response, (String)this.owner, (ArrayList)this.payload);
        return;

      default:
        QueuedBatch batch = (QueuedBatch) this.payload;
        long rowId = batch.rowId;
        UploadEngine engine = (UploadEngine)this.state;
        String appId = (String)this.owner;
        engine.getWorker().checkOnWorkerThread();
        engine.checkInitialized();

        try {
          // A null body becomes an empty array so the failure log below can still decode it.
          if (response == null) {
            response = new byte[0];
          }

          uploadSucceeded: {
            // Here only 200 and 204 count as success, not 304, and an exception also sends the
            // result to the retry path.
            if (statusCode != 200 && statusCode != 204) {
              break uploadSucceeded;
            }

            if (exception == null) {
              DataStore store = engine.dataStore;
              UploadEngine.checkComponent(store);
              store.deleteQueuedBatch(rowId);
              engine.getLogger().verbose.logTwoValues(appId, "Successfully uploaded batch from upload queue. appId, status", statusCode);
              NetworkMonitor monitor = engine.networkMonitor;
              UploadEngine.checkComponent(monitor);
              // After a success, the next queued batch for this app is uploaded at once when the
              // network is connected and more batches remain; otherwise the next upload is only
              // scheduled.
              if (monitor.isNetworkConnected()) {
                store = engine.dataStore;
                UploadEngine.checkComponent(store);
                if (store.hasQueuedBatches(appId)) {
                  engine.uploadRemaining(appId);
                  return;
                }
              }

              engine.scheduleNextUpload();
              return;
            }
          }

          // Without an exception the log shows at most the first 32 characters of the body decoded
          // as UTF-8: a 100-character body is cut to 32, and a 10-character one is kept whole.
          engine.getLogger().warn.logThreeValues("Network upload failed. Will retry later. appId, status, error", appId, statusCode, exception == null ? new String(response, StandardCharsets.UTF_8).substring(0, Math.min(32, (new String(response, StandardCharsets.UTF_8)).length())) : exception);
          DataStore store = engine.dataStore;
          UploadEngine.checkComponent(store);
          // The row is not deleted on failure; its retry count is raised instead.
          store.incrementRetryCount(rowId);
          engine.scheduleNextUpload();
        } finally {
          // Runs on every path, including the early returns above, so the engine never stays
          // marked as uploading after this callback.
          engine.uploading = false;
          engine.updateUploadState();
        }
        return;
    }

  }

  public void handleFailure(Throwable e) {
    String message;
    // The message is chosen by error type: specific texts for out-of-memory and class-loading
    // failures, and for most other errors a generic text naming the SDK version.
    if (e instanceof OutOfMemoryError) {
      message = "Firebase Database encountered an OutOfMemoryError. You may need to reduce the amount of data you are syncing to the client (e.g. by using queries or syncing a deeper path). See https://firebase.google.com/docs/database/ios/structure-data#best_practices_for_data_structure and https://firebase.google.com/docs/database/android/retrieve-data#filtering_data";
    } else {
      if (e instanceof NoClassDefFoundError) {
        message = "A symbol that the Firebase Database SDK depends on failed to load. This usually indicates that your project includes an incompatible version of another Firebase dependency. If updating your dependencies to the latest version does not resolve this issue, please file a report at https://github.com/firebase/firebase-android-sdk";
      } else if (e instanceof DatabaseException) {
        message = "";
      } else {
        message = "Uncaught exception in Firebase Database runloop (" + FirebaseDatabase.getSdkVersion() + "). If you are not already on the latest version of the Firebase SDKs, try updating your dependencies. Should this problem persist, please file a report at https://github.com/firebase/firebase-android-sdk";
      }
    }
    ((ErrorReporter) this.payload).error(message, e);
    // After the error is reported, the message and error are posted to the main looper, and the
    // run loop executor is shut down at once, dropping its queued tasks.
    new Handler(((DatabaseContext) this.state).applicationContext.getMainLooper()).post(new TaskRunnable(message, e, 9, false));
    ((RunLoopExecutor) this.owner).shutdownNow();
  }

  public void hideLoading() {
    Log.i("HsdpLoadingPanel", "try to hideLoading");
    final View loadingView = (View) this.state;
    // Nothing happens when no view has been set; otherwise the view is handled on the UI thread,
    // as Android views require.
    if (loadingView == null) {
      return;
    }

    ((Activity) this.owner).runOnUiThread(new TaskRunnable(this, loadingView, 13, false));
  }

  public synchronized void sendTrigger(long startTime, int resultCode, int durationMillis, long endTime) {
    Objects.requireNonNull(((MeasurementService) this.owner).clock);
    long now = SystemClock.elapsedRealtime();
    AtomicLong lastSent = (AtomicLong) this.state;
    // 30 minutes is 1,800,000 ms. With a last send at 1,000,000 ms and now at 2,000,000 ms, the
    // 1,000,000 ms gap is inside the window and nothing is logged.
    long interval = TimeUnit.MINUTES.toMillis(30L);
    // send at most once per interval
    if (lastSent.get() != -1L && now - lastSent.get() <= interval) {
      return;
    }

    // The invocation carries the result code, the start and end times and the duration; a failed
    // log call goes to TelemetryFailureListener along with this attempt's time.
    t_2 invocation = new t_2(36301, resultCode, 0, startTime, endTime, null, null, 0, durationMillis);
    w_2 data = new w_2(0, Arrays.asList(invocation));
    ((TelemetryClient) this.payload).log(data).addOnFailureListener(new TelemetryFailureListener(this, now));
  }

  public boolean isDarkMode() {
    int ui = ((Activity) this.owner).getResources().getConfiguration().uiMode;
    // Masking keeps only the night bits, so undefined and not-night modes both return false.
    return (ui & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
  }

  @Override
  public void onComplete(Task task) {
    TimeoutTracker tracker = (TimeoutTracker) this.owner;
    String key = (String) this.payload;
    ScheduledFuture timeout = (ScheduledFuture) this.state;

    // The key is removed while holding the lock on tracker.pending; the timeout future is then
    // cancelled without interrupting it if it is already running.
    synchronized (tracker.pending) {
      tracker.pending.remove(key);
    }

    timeout.cancel(false);
  }
}
