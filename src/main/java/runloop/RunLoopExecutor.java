/*
 * A fixed pool of exactly one thread with an unbounded queue, so tasks run one at a time in
 * submission order; the factory names the thread RunLoop.
 */
package runloop;

import app.core.DynamicCallback;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The database run loop's single worker; a task that throws reaches the handler. */
public final class RunLoopExecutor extends ThreadPoolExecutor {
  public RunLoopExecutor(DynamicCallback runLoop, Thread.UncaughtExceptionHandler handler) {
    super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), runnable -> {
      Thread thread = new Thread(runnable, "RunLoop");
      // Set on every thread the pool creates, so an exception that escapes a task passed to
      // execute reaches the handler.
      thread.setUncaughtExceptionHandler(handler);
      return thread;
    });
  }
}
