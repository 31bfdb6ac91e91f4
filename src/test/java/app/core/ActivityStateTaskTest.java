/*
 * Tests ActivityStateTask, which must run on the measurement worker thread. Kind 0 is a resume:
 * depending on flags it restarts the session timer, removes the engagement and session tasks,
 * retries a pending trigger URI registration and records foreground time. Kind 1 is a pause: it
 * removes the session task and posts a check that marks the app as in the background two seconds
 * later. Because the flags are static, each test sets them again in setUp.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityStateTaskTest {
  MeasurementService service;
  SessionManager manager;

  /** Runs the task on the measurement worker and rethrows what it threw. */
  static void onWorker(MeasurementService service, Runnable task) throws Exception {
    // A null result lets the FutureTask wrap a Runnable. An exception from the task comes out of
    // get wrapped in an ExecutionException.
    FutureTask<Void> future = new FutureTask<>(task, null);
    new Handler(service.worker.getLooper()).post(future);
    // Blocks until the worker has run the task, and fails with a TimeoutException after five
    // seconds.
    future.get(5, TimeUnit.SECONDS);
  }

  @Before
  public void setUp() {
    ConfigFlags.SESSION_RESUME_CHECK.set(true);
    ConfigFlags.RETRY_TRIGGER_URI_IN_FOREGROUND.set(true);
    service = new MeasurementService(RuntimeEnvironment.getApplication());
    manager = service.sessionManager;
  }

  void idleWorker(long millis) {
    // Advances only the worker looper's clock and runs what falls due, so delayed posts can be
    // timed to the millisecond.
    shadowOf(service.worker.getLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void resumeRestartsTheSessionAndCountsTheAppInTheForeground() throws Exception {
    manager.timer.engagementTask.schedule();
    manager.timer.sessionTask.schedule();
    service.triggerUriManager.hasPendingRegistration = true;
    // A resume at time 5000 sets both the start and last update time to 5000.
    onWorker(service, new ActivityStateTask(manager, 5000L, 0));
    assertEquals(5000L, manager.timer.startTime);
    assertEquals(5000L, manager.timer.lastUpdateTime);
    assertFalse(manager.handler.hasCallbacks(manager.timer.engagementTask.runnable));
    assertFalse(manager.handler.hasCallbacks(manager.timer.sessionTask.runnable));
    // A registration is pending and the retry flag is on, so exactly one retry is made.
    assertEquals(1, service.triggerUriManager.retryCount);
    assertTrue(manager.foregroundTracker.foregroundTime > 0);
  }

  @Test
  public void pauseCountsTheAppInTheBackgroundOnlyAfterTwoSeconds() throws Exception {
    manager.timer.sessionTask.schedule();
    onWorker(service, new ActivityStateTask(manager, 1000L, 1));
    assertFalse(manager.handler.hasCallbacks(manager.timer.sessionTask.runnable));
    // The background check runs 2000 ms after the pause: at 1999 ms it has not run, and one more
    // millisecond runs it.
    idleWorker(1999);
    assertFalse(manager.inBackground);
    idleWorker(1);
    assertTrue(manager.inBackground);
    assertTrue(service.preferences.sessionResetPending.get());
    // The next resume reads and clears both.
    onWorker(service, new ActivityStateTask(manager, 9000L, 0));
    // The resume at 9000 clears both values.
    assertFalse(manager.inBackground);
    assertFalse(service.preferences.sessionResetPending.get());
  }

  @Test
  public void resumeWithinTwoSecondsOfAPauseRemovesTheBackgroundCheck() throws Exception {
    service.config.sessionTrackingEnabled = false;
    manager.timer.sessionTask.schedule();
    onWorker(service, new ActivityStateTask(manager, 1000L, 1));
    // Session tracking off: the session task is left running.
    assertTrue(manager.handler.hasCallbacks(manager.timer.sessionTask.runnable));
    onWorker(service, new ActivityStateTask(manager, 1500L, 0));
    // Idling past the 2000 ms mark shows that the resume removed the check rather than merely
    // delaying it.
    idleWorker(2000);
    assertFalse(manager.inBackground);
  }

  @Test
  public void theTimerRestartsAsTheFlagsSay() throws Exception {
    // resume check flag, session tracking, in background, reset pending -> restarted
    Object[][] cases = {
      {true, true, false, false, true},
      {true, false, true, false, true},
      {true, false, false, true, false},
      {false, false, false, true, true},
      {false, false, true, false, false},
      {false, true, false, false, true},
    };
    // With the resume check flag on, the timer restarts when session tracking is on or the app was
    // in the background. With the flag off, it restarts when tracking is on or a reset is pending.
    // For example, row 3 has neither tracking nor background, so it does not restart, even though
    // a reset is pending.
    for (Object[] c : cases) {
      // Calling setUp again gives each row a fresh service and manager, and turns both flags back
      // on before the row overrides them.
      setUp();
      ConfigFlags.SESSION_RESUME_CHECK.set(c[0]);
      service.config.sessionTrackingEnabled = (Boolean) c[1];
      manager.inBackground = (Boolean) c[2];
      service.preferences.sessionResetPending.set((Boolean) c[3]);
      onWorker(service, new ActivityStateTask(manager, 7000L, 0));
      // The start time equals the task's time of 7000 only when the timer restarted.
      assertEquals(c[4], manager.timer.startTime == 7000L);
    }
  }

  @Test
  public void triggerRetryAndForegroundTimeFollowTheirSettings() throws Exception {
    ConfigFlags.RETRY_TRIGGER_URI_IN_FOREGROUND.set(false);
    service.triggerUriManager.hasPendingRegistration = true;
    service.measurementEnabled = false;
    // With the retry flag off and measurement disabled, neither a retry nor any foreground time is
    // recorded.
    onWorker(service, new ActivityStateTask(manager, 1L, 0));
    assertEquals(0, service.triggerUriManager.retryCount);
    assertEquals(0L, manager.foregroundTracker.foregroundTime);
    ConfigFlags.RETRY_TRIGGER_URI_IN_FOREGROUND.set(true);
    service.triggerUriManager.hasPendingRegistration = false;
    // With the flag back on but no pending registration, there is still nothing to retry.
    onWorker(service, new ActivityStateTask(manager, 1L, 0));
    assertEquals(0, service.triggerUriManager.retryCount);
  }

  @Test
  public void offTheWorkerTheTaskThrows() {
    // When run on the test thread instead of the worker, both kinds throw IllegalStateException
    // before doing anything the test can see.
    assertThrows(IllegalStateException.class, new ActivityStateTask(manager, 1L, 0)::run);
    assertThrows(IllegalStateException.class, new ActivityStateTask(manager, 1L, 1)::run);
  }
}
