/*
 * Pairs a queued row's id with the time it was created.
 */
package app.core;

/** A row sent to the server-side tag manager. */
public final class UploadRecord {
  public final long rowId;
  public final long creationTime;

  public UploadRecord(long rowId, long creationTime) {
    this.rowId = rowId;
    this.creationTime = creationTime;
  }
}
