// Stand-in for Play services' telemetry client: keeps what it is sent; with no Play services here each send fails.
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.w_2;
import com.google.android.gms.common.internal.y_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class TelemetryClient {
  public static final Object API = new Object();

  public final List<w_2> sent = new ArrayList<>();

  public TelemetryClient(Context context, Object api, y_2 options, GoogleApi.Settings settings) {}

  public Task log(w_2 data) {
    sent.add(data);
    return Tasks.forException(new IllegalStateException("Play services telemetry is not available here"));
  }
}
