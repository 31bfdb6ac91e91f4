/*
 * Keeps the service's flags in the private "measurement" SharedPreferences file. refresh opens the
 * file, and each BooleanPreference reads and writes one key in it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The service's stored state. */
public final class Preferences extends ServiceComponent {
  public final BooleanPreference sessionResetPending = new BooleanPreference("session_reset_pending");
  private SharedPreferences store;

  public Preferences(MeasurementService service) {
    super(service);
  }

  @Override
  public boolean refresh() {
    store = ((MeasurementService) service).context.getSharedPreferences("measurement", Context.MODE_PRIVATE);
    return true;
  }

  public final class BooleanPreference {
    private final String key;

    BooleanPreference(String key) {
      this.key = key;
    }

    public boolean get() {
      // A key that was never written reads as false. Like set, this needs refresh to have run.
      return store.getBoolean(key, false);
    }

    public void set(boolean value) {
      // apply() writes to disk in the background, but later get calls see the new value at once.
      store.edit().putBoolean(key, value).apply();
    }
  }
}
