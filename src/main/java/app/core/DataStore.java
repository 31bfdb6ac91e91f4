/*
 * Keeps batches that wait for upload in one SQLite table, per app id, read back oldest first by
 * rowid. refresh must open the database before any other method runs, or that method throws
 * NullPointerException.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/** The upload queue, in the service's database. */
public final class DataStore extends ServiceComponent {
  private SQLiteDatabase database;

  public DataStore(MeasurementService service) {
    super(service);
  }

  @Override
  public boolean refresh() {
    database = ((MeasurementService) service).context.openOrCreateDatabase("measurement.db", Context.MODE_PRIVATE, null);
    // IF NOT EXISTS lets refresh run against an existing database and keep its queued rows;
    // retry_count starts at 0.
    database.execSQL("CREATE TABLE IF NOT EXISTS queue (app_id TEXT NOT NULL, data BLOB NOT NULL, retry_count INTEGER NOT NULL DEFAULT 0)");
    return true;
  }

  public long queueBatch(String appId, byte[] data) {
    ContentValues values = new ContentValues();
    values.put("app_id", appId);
    values.put("data", data);
    // Returns the new rowid, the id the other methods take. A failed insert throws SQLException
    // rather than returning -1.
    return database.insertOrThrow("queue", null, values);
  }

  public QueuedBatch nextQueuedBatch(String appId) {
    try (Cursor cursor = database.rawQuery("SELECT rowid, data, retry_count FROM queue WHERE app_id = ? ORDER BY rowid LIMIT 1", new String[] {appId})) {
      // Only the app's oldest row, by rowid; null when the app has nothing queued.
      return cursor.moveToFirst() ? new QueuedBatch(cursor.getLong(0), cursor.getBlob(1), cursor.getInt(2)) : null;
    }
  }

  public boolean hasQueuedBatches(String appId) {
    return DatabaseUtils.queryNumEntries(database, "queue", "app_id = ?", new String[] {appId}) > 0;
  }

  public void deleteQueuedBatch(long rowId) {
    database.delete("queue", "rowid = ?", new String[] {String.valueOf(rowId)});
  }

  /**
   * The count is raised inside SQL, so the current value never has to be read first.
   */
  public void incrementRetryCount(long rowId) {
    database.execSQL("UPDATE queue SET retry_count = retry_count + 1 WHERE rowid = ?", new Object[] {rowId});
  }
}
