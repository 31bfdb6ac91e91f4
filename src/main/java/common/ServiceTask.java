/*
 * Holds a client, metadata and an update. Running it stores the update in the service's
 * uploadStatusUpdates map under the update's row id, whatever kind is.
 */
package common;

import app.core.AppMetadata;
import app.core.MeasurementService;
import app.core.ServiceClient;
import app.core.UploadStatusUpdate;

/** A call on the measurement service; kind 18 hands it an upload status update, which it keeps for that row. */
public final class ServiceTask implements Runnable {
  public final ServiceClient client;
  public final AppMetadata metadata;
  public final UploadStatusUpdate update;
  public final int kind;

  public ServiceTask(ServiceClient client, AppMetadata metadata, UploadStatusUpdate update, int kind) {
    this.client = client;
    this.metadata = metadata;
    this.update = update;
    this.kind = kind;
  }

  /**
   * A later update for the same row replaces the earlier one; a null update throws
   * NullPointerException.
   */
  @Override
  public void run() {
    ((MeasurementService) client.service).uploadStatusUpdates.put(update.rowId, update);
  }
}
