/*
 * Holds the application context of whatever context it is given.
 */
package database;

import android.content.Context;

public final class DatabaseContext {
  public final Context applicationContext;

  public DatabaseContext(Context context) {
    this.applicationContext = context.getApplicationContext();
  }
}
