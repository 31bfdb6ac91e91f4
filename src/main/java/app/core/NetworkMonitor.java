/*
 * Reports whether a network is up and sends one POST for each upload call. Uploads run on a single
 * background thread, so they go out one at a time in call order. Each result is posted back to the
 * service's worker thread, where the callback runs.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The network's state, and the one upload call: a POST off the worker, answered on the worker. */
public final class NetworkMonitor extends ServiceComponent {
  private final ExecutorService network = Executors.newSingleThreadExecutor();

  public NetworkMonitor(MeasurementService service) {
    super(service);
  }

  public boolean isNetworkConnected() {
    Context context = ((MeasurementService) service).context;
    // getActiveNetworkInfo returns null when no network is active, which counts as not connected.
    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public void upload(String url, byte[] data, BatchUploadCallback callback) {
    Handler worker = new Handler(((MeasurementService) service).worker.getLooper());
    network.execute(() -> {
      int status = 0;
      Throwable error = null;
      byte[] body = null;
      Map<String, List<String>> headers = null;
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // Sends the body with a Content-Length of data.length instead of buffering it first.
        connection.setFixedLengthStreamingMode(data.length);
        try (OutputStream out = connection.getOutputStream()) {
          out.write(data);
        }
        status = connection.getResponseCode();
        headers = connection.getHeaderFields();
        // Codes of 400 and above carry their body on the error stream; getErrorStream can return
        // null, which leaves body null.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
          body = in == null ? null : in.readAllBytes();
        }
        connection.disconnect();
      } catch (IOException e) {
        // A failure before any response leaves the status 0 and the headers null; a failure while
        // reading the body keeps the status already read.
        error = e;
      }
      // The lambda can capture only effectively final locals, hence these copies.
      int answerStatus = status;
      Throwable answerError = error;
      byte[] answerBody = body;
      Map<String, List<String>> answerHeaders = headers;
      worker.post(() -> callback.onBatchUploaded(url, answerStatus, answerError, answerBody, answerHeaders));
    });
  }
}
