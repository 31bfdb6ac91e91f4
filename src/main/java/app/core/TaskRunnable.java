/*
 * Runs one of two actions chosen by kind, with first and second as that action's arguments.
 */
package app.core;

import android.view.View;

/** Kind 9 raises the run loop's failure with its message; kind 13 hides the loading view. */
public final class TaskRunnable implements Runnable {
  public final Object first;
  public final Object second;
  public final int kind;

  public TaskRunnable(Object first, Object second, int kind, boolean unused) {
    this.first = first;
    this.second = second;
    this.kind = kind;
  }

  @Override
  public void run() {
    switch (kind) {
      case 9:
        throw new RuntimeException((String) first, (Throwable) second);
      // Every kind other than 9 ends up here and needs a View in second, or the cast throws
      // ClassCastException.
      default:
        ((View) second).setVisibility(View.GONE);
    }
  }
}
