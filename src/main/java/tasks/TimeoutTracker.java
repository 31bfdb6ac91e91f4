/*
 * Maps each waiting task's key to its scheduled timeout; completing that task removes the key and
 * cancels the timeout.
 */
package tasks;

import collection.SimpleMap;

import java.util.concurrent.ScheduledFuture;

/** Keys of the tasks still waiting, each with its timeout. */
public final class TimeoutTracker {
  public final SimpleMap<String, ScheduledFuture> pending = new SimpleMap<>();
}
