/*
 * Callback for one upload's response code, body or failure.
 */
package app.core;

/** Receives the answer to a server-side tag manager upload. */
public interface SgtmUploadCallback {
  void onUploadResult(int responseCode, Throwable exception, byte[] responseBody);
}
