/*
 * Three upload outcomes, each with a fixed code from 1 to 3.
 */
package app.core;

public enum UploadStatus {
  SUCCESS(1),
  BACKOFF(2),
  FAILURE(3);

  public final int code;

  UploadStatus(int code) {
    this.code = code;
  }
}
