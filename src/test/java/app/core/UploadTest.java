/*
 * Tests UploadEngine against a local HTTP server that records every request body and answers with
 * the status held in answer. The tests cover sending all queued batches, keeping a batch and
 * retrying it after a failure, waiting when offline, applying results to listed rows, and sorting
 * sGTM upload results into success, failure or backoff. Uploads finish on other threads, so the
 * tests poll with await.
 */
package app.core;

import static app.core.ActivityStateTaskTest.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
  MeasurementService service;
  UploadEngine engine;
  HttpServer server;
  final List<String> received = new CopyOnWriteArrayList<>();
  volatile int answer = 204;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port; the URL set below reads the port back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/upload", exchange -> {
      received.add(new String(exchange.getRequestBody().readAllBytes()));
      byte[] body = "server error body that is longer than thirty-two characters".getBytes();
      // A length of -1 sends no body, which a 204 requires. Other codes send the long body so that
      // the log's truncation can be checked.
      exchange.sendResponseHeaders(answer, answer == 204 ? -1 : body.length);
      if (answer != 204) {
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
    server.start();
    // Both flags are set before the service is built, pointing uploads at this server and marking
    // 429 and 503 as backoff codes.
    ConfigFlags.UPLOAD_URL.set("http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
    ConfigFlags.BACKOFF_RESPONSE_CODES.set("429,503");
    service = new MeasurementService(RuntimeEnvironment.getApplication());
    engine = service.uploadEngine;
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  /**
   * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so that a timeout
   * fails the test.
   */
  static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  @Test
  public void uploadRemainingSendsEveryQueuedBatch() throws Exception {
    engine.dataStore.queueBatch("app", "one".getBytes());
    engine.dataStore.queueBatch("app", "two".getBytes());
    onWorker(service, () -> engine.uploadRemaining("app"));
    await(() -> received.size() == 2 && !engine.dataStore.hasQueuedBatches("app"));
    // Batches arrive in the order they were queued.
    assertEquals(Arrays.asList("one", "two"), received);
  }

  @Test
  public void aFailedUploadKeepsTheBatchAndRetriesLater() throws Exception {
    answer = 500;
    long rowId = engine.dataStore.queueBatch("app", "one".getBytes());
    onWorker(service, () -> engine.uploadRemaining("app"));
    // After a 500 response, the batch stays queued under the same row id with its retry count
    // raised to 1.
    await(() -> engine.dataStore.nextQueuedBatch("app").retryCount == 1);
    assertEquals(rowId, engine.dataStore.nextQueuedBatch("app").rowId);
    await(() -> !engine.uploading);
    String logged = ShadowLog.getLogsForTag(Logger.TAG).get(ShadowLog.getLogsForTag(Logger.TAG).size() - 1).msg;
    // Only the first 32 characters of the response body are logged, ending at "longer".
    assertTrue(logged, logged.endsWith(", 500, server error body that is longer"));
    answer = 204;
    // Fifteen minutes on the worker clock runs the scheduled retry, which now gets a 204 and
    // empties the queue.
    shadowOf(service.worker.getLooper()).idleFor(Duration.ofMinutes(15));
    await(() -> !engine.dataStore.hasQueuedBatches("app"));
  }

  @Test
  public void offlineTheNextBatchWaitsForTheScheduledUpload() throws Exception {
    // A null active network means no connection.
    shadowOf((ConnectivityManager) service.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    engine.dataStore.queueBatch("app", "one".getBytes());
    engine.dataStore.queueBatch("app", "two".getBytes());
    onWorker(service, () -> engine.uploadRemaining("app"));
    await(() -> !engine.uploading);
    // The first batch is still sent, but the engine checks the connection before the next one and
    // leaves it queued.
    assertEquals(Arrays.asList("one"), received);
    assertEquals("two", new String(engine.dataStore.nextQueuedBatch("app").data));
    // The second batch goes out only when the scheduled upload runs.
    shadowOf(service.worker.getLooper()).idleFor(Duration.ofMinutes(15));
    await(() -> received.size() == 2);
  }

  @Test
  public void kindTwoAppliesTheResultToTheListedRows() throws Exception {
    long one = engine.dataStore.queueBatch("app", "one".getBytes());
    long two = engine.dataStore.queueBatch("app", "two".getBytes());
    ArrayList rows = new ArrayList<>(Arrays.asList(one));
    // Kind 2 applies the response to the listed rows only: a 500 raises the retry count of row
    // one.
    onWorker(service, () -> new DynamicCallback(engine, "app", rows, 2).onBatchUploaded("test", 500, null, null, null));
    assertEquals(1, engine.dataStore.nextQueuedBatch("app").retryCount);
    // A 200 removes row one, so the untouched row two becomes the next queued batch.
    onWorker(service, () -> new DynamicCallback(engine, "app", rows, 2).onBatchUploaded("test", 200, null, null, null));
    assertEquals(two, engine.dataStore.nextQueuedBatch("app").rowId);
  }

  @Test
  public void sgtmResultIsClassifiedAndHandedToTheService() throws Exception {
    // Both 200 and 304 count as success. An exception means failure even with a 200. 503 means
    // backoff because of the flag set in setUp, and 500 means failure.
    Object[][] cases = {{200, null, UploadStatus.SUCCESS}, {304, null, UploadStatus.SUCCESS}, {200, new Exception(), UploadStatus.FAILURE}, {503, null, UploadStatus.BACKOFF}, {500, null, UploadStatus.FAILURE}};
    for (Object[] c : cases) {
      AtomicReference<UploadStatus> status = new AtomicReference<>();
      // The thread ends once a status is set; if it is set while the thread waits, only a notify
      // on the reference wakes it.
      Thread waiter = new Thread(() -> {
        synchronized (status) {
          while (status.get() == null) {
            try {
              status.wait();
            } catch (InterruptedException e) {
              return;
            }
          }
        }
      });
      waiter.start();
      DynamicCallback callback = new DynamicCallback(service.triggerUriManager, status, new UploadRecord(5L, 100L), 0);
      onWorker(service, () -> callback.onUploadResult((Integer) c[0], (Throwable) c[1], null));
      waiter.join(5000);
      // A waiter still alive after the join means the status was set without a notify.
      assertFalse(waiter.isAlive());
      assertEquals(c[2], status.get());
      // The service records the status code and the creation time of 100 under the record's id, 5.
      assertEquals(((UploadStatus) c[2]).code, service.uploadStatusUpdates.get(5L).code);
      assertEquals(100L, service.uploadStatusUpdates.get(5L).creationTime);
    }
  }
}
