/*
 * Callback that NetworkMonitor.upload runs on the worker thread once a POST ends.
 */
package app.core;

import java.util.Map;

/** Receives the answer to a batch upload, on the worker. */
public interface BatchUploadCallback {
  void onBatchUploaded(String source, int statusCode, Throwable exception, byte[] response, Map headers);
}
