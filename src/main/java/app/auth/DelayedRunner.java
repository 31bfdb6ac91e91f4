/*
 * Runs a task once after a fixed delay on the handler's thread; every schedule call drops the
 * pending run and starts the wait again.
 */
package app.auth;

import android.os.Handler;

/** Posts a runnable on a handler after a delay; scheduling again replaces the pending post. */
public class DelayedRunner {
  public final Handler handler;
  public final Runnable runnable;
  public final long delayMillis;

  public DelayedRunner(Handler handler, Runnable runnable, long delayMillis) {
    this.handler = handler;
    this.runnable = runnable;
    this.delayMillis = delayMillis;
  }

  /**
   * With a 1000 ms delay, scheduling at 0 ms and again at 500 ms runs the task once, at 1500 ms.
   */
  public final void schedule() {
    handler.removeCallbacks(runnable);
    handler.postDelayed(runnable, delayMillis);
  }
}
