/*
 * One row from the upload queue: its rowid, which delete and retry calls take, its bytes and its
 * retry count.
 */
package app.core;

/** A batch in the upload queue. */
public final class QueuedBatch {
  public final long rowId;
  public final byte[] data;
  public final int retryCount;

  public QueuedBatch(long rowId, byte[] data, int retryCount) {
    this.rowId = rowId;
    this.data = data;
    this.retryCount = retryCount;
  }
}
