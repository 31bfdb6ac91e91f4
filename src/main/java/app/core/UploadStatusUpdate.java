/*
 * Immutable record of one row's upload outcome code and creation time, with the row's id.
 */
package app.core;

public final class UploadStatusUpdate {
  public final long rowId;
  public final int code;
  public final long creationTime;

  public UploadStatusUpdate(long rowId, int code, long creationTime) {
    this.rowId = rowId;
    this.code = code;
    this.creationTime = creationTime;
  }
}
