/*
 * Writes each run loop error and its throwable to the Android log at error level under the RunLoop
 * tag.
 */
package logging;

import android.util.Log;

/** Reports the database run loop's errors to the log. */
public final class ErrorReporter {
  public static final String TAG = "RunLoop";

  public void error(String message, Throwable throwable) {
    Log.e(TAG, message, throwable);
  }
}
