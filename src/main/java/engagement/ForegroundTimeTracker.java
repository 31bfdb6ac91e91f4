/*
 * Stores the last time passed to record; each call overwrites the one before.
 */
package engagement;

/** Keeps the time the app came to the foreground. */
public final class ForegroundTimeTracker {
  public final Object manager;
  public long foregroundTime;

  public ForegroundTimeTracker(Object manager) {
    this.manager = manager;
  }

  public void record(long time) {
    foregroundTime = time;
  }
}
