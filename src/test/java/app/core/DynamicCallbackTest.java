/*
 * Tests DynamicCallback, whose constructor picks its role. The roles are: a database run loop that
 * logs a failure and then rethrows it on the main looper; a panel that can hide a stored loading
 * view; a telemetry sender limited to one send per thirty minutes; and a completion listener that
 * clears a timed-out task. Each role keeps its object in owner, state or payload, which the tests
 * cast back to check.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.common.internal.t_2;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.FirebaseDatabase;

import database.DatabaseContext;
import logging.ErrorReporter;
import runloop.RunLoopExecutor;
import tasks.TimeoutTracker;
import telemetry.TelemetryClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class DynamicCallbackTest {
  /** The failure raised on the main looper carries the message that the reporter got. */
  static String raisedFailure(Throwable error) {
    // Idling the main looper runs the posted rethrow, so the failure surfaces on the test thread
    // as a RuntimeException with the original as its cause.
    RuntimeException raised = assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    assertSame(error, raised.getCause());
    ShadowLog.LogItem reported = ShadowLog.getLogsForTag(ErrorReporter.TAG).get(0);
    assertSame(error, reported.throwable);
    assertEquals(reported.msg, raised.getMessage());
    // Clearing the log lets the next call read its own entry at index 0.
    ShadowLog.clear();
    return reported.msg;
  }

  @Test
  public void aFailingRunLoopTaskIsReportedRaisedAndStopsTheLoop() throws Exception {
    DynamicCallback runLoop = new DynamicCallback(new DatabaseContext(RuntimeEnvironment.getApplication()), new ErrorReporter());
    RunLoopExecutor executor = (RunLoopExecutor) runLoop.owner;
    IllegalStateException error = new IllegalStateException("boom");
    // The task throws on the RunLoop thread, whose handler reports it and stops the executor, so
    // awaitTermination returns true.
    executor.execute(() -> {
      throw error;
    });
    assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    // The message of a failure inside a task names the database SDK version in parentheses.
    assertTrue(raisedFailure(error).contains("(" + FirebaseDatabase.getSdkVersion() + ")"));

    Throwable oom = new OutOfMemoryError();
    // handleFailure picks its message by error type: out-of-memory and class-loading errors get
    // their own wording, and a DatabaseException is raised with an empty message.
    runLoop.handleFailure(oom);
    assertTrue(raisedFailure(oom).contains("OutOfMemoryError"));
    Throwable missing = new NoClassDefFoundError();
    runLoop.handleFailure(missing);
    assertTrue(raisedFailure(missing).contains("failed to load"));
    Throwable database = new DatabaseException("db");
    runLoop.handleFailure(database);
    assertEquals("", raisedFailure(database));
  }

  @Test
  public void hideLoadingHidesTheStoredView() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    DynamicCallback panel = new DynamicCallback(activity);
    // With no view stored, the call does nothing, and it must not throw.
    panel.hideLoading();
    View loading = new View(activity);
    panel.state = loading;
    panel.hideLoading();
    assertEquals(View.GONE, loading.getVisibility());
  }

  @Test
  public void darkModeIsOnlyNightYes() {
    // Only the night qualifier makes isDarkMode true; notnight gives false.
    RuntimeEnvironment.setQualifiers("notnight");
    assertFalse(new DynamicCallback(Robolectric.buildActivity(Activity.class).setup().get()).isDarkMode());
    RuntimeEnvironment.setQualifiers("night");
    assertTrue(new DynamicCallback(Robolectric.buildActivity(Activity.class).setup().get()).isDarkMode());
  }

  @Test
  public void sendTriggerSendsAtMostOncePerThirtyMinutes() {
    MeasurementService service = new MeasurementService(RuntimeEnvironment.getApplication());
    DynamicCallback telemetry = new DynamicCallback(RuntimeEnvironment.getApplication(), service);
    TelemetryClient client = (TelemetryClient) telemetry.payload;
    // The arguments map to start time 10, status 7, latency 50 and end time 60, as the check on
    // the recorded invocation shows.
    telemetry.sendTrigger(10L, 7, 50, 60L);
    t_2 sent = client.sent.get(0).invocations.get(0);
    assertEquals(Arrays.asList(36301, 7, 10L, 60L, 50), Arrays.asList(sent.methodKey, sent.resultStatusCode, sent.startTimeMillis, sent.endTimeMillis, sent.latencyMillis));
    // The send time is kept in state as elapsedRealtime, and the thirty-minute gap is measured
    // from it.
    assertEquals(SystemClock.elapsedRealtime(), ((AtomicLong) telemetry.state).get());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
    // Exactly thirty minutes later the send is still suppressed; one more millisecond lets it
    // through, so the gap must be strictly longer than thirty minutes.
    telemetry.sendTrigger(10L, 7, 50, 60L);
    assertEquals(1, client.sent.size());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    telemetry.sendTrigger(10L, 7, 50, 60L);
    assertEquals(2, client.sent.size());
  }

  @Test
  public void completingTheTaskRemovesTheKeyAndCancelsTheTimeout() {
    TimeoutTracker tracker = new TimeoutTracker();
    ScheduledFuture timeout = Executors.newSingleThreadScheduledExecutor().schedule(() -> {}, 1, TimeUnit.HOURS);
    tracker.pending.put("key", timeout);
    TaskCompletionSource source = new TaskCompletionSource();
    source.setResult("done");
    // Kind 0 makes the callback a completion listener for this key and timeout.
    new DynamicCallback(tracker, "key", timeout, 0).onComplete(source.getTask());
    assertTrue(tracker.pending.isEmpty());
    assertTrue(timeout.isCancelled());
  }
}
