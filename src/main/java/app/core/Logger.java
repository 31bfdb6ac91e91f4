/*
 * Writes to the Android log under the tag "Measurement" through three fixed Level objects, each
 * printing at its own priority.
 */
package app.core;

import android.util.Log;

/** The measurement log, at three levels. */
public final class Logger extends ServiceComponent {
  public static final String TAG = "Measurement";

  public final Level verbose = new Level(Log.VERBOSE);
  public final Level warn = new Level(Log.WARN);
  public final Level error = new Level(Log.ERROR);

  public Logger(MeasurementService service) {
    super(service);
  }

  public static final class Level {
    private final int priority;

    Level(int priority) {
      this.priority = priority;
    }

    public void log(String message) {
      Log.println(priority, TAG, message);
    }

    public void logValue(String message, Object value) {
      log(message + ": " + value);
    }

    /**
     * The message is the second argument but comes first in the output: logTwoValues(3, "Count",
     * 4) prints "Count: 3, 4".
     */
    public void logTwoValues(Object first, String message, Object second) {
      log(message + ": " + first + ", " + second);
    }

    public void logThreeValues(String message, Object first, Object second, Object third) {
      log(message + ": " + first + ", " + second + ", " + third);
    }
  }
}
