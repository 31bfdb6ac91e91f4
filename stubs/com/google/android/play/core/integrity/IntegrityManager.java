// Stand-in for Play Integrity, a device service: keeps the request; with no Play services here the token task fails.
package com.google.android.play.core.integrity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class IntegrityManager {
  public IntegrityTokenRequest lastRequest;

  public Task requestIntegrityToken(IntegrityTokenRequest request) {
    lastRequest = request;
    // Every call fails here; Play Integrity can return a token.
    return Tasks.forException(new IllegalStateException("Play Integrity is not available here"));
  }
}
