/*
 * Runs after a task that yields a zzahr result. On success it stores that result's zza() string on
 * the handler, hashes the nonce and returns the Play Integrity token request task. On failure it
 * logs the error and returns a failed task carrying the same exception.
 */
package app.auth;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.internal.firebase_auth_api.zzahr;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.firebase.auth.internal.zzb;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Requests a Play Integrity token once the cloud project number has been retrieved. */
public final class IntegrityTokenContinuation implements Continuation {
  public final zzb authHandler;
  public final String nonce;
  public final IntegrityManager integrityManager;

  public IntegrityTokenContinuation(zzb handler, String nonce, IntegrityManager manager) {
    this.nonce = nonce;
    this.integrityManager = manager;
    this.authHandler = handler;
  }

  @Override
  public final Object then(Task task) throws UnsupportedEncodingException, NoSuchAlgorithmException {
    if (task.isSuccessful()) {
      // The same zza() string is parsed as a long for the cloud project number below, so a
      // non-numeric value makes then() throw NumberFormatException.
      authHandler.a = ((zzahr) task.getResult()).zza();
      // Hash and encode the nonce using URL friendly Base64.
      final MessageDigest digest = MessageDigest.getInstance("SHA-256");
      // UTF-8 bytes keep the hash independent of the platform default charset; the 32-byte SHA-256
      // digest encodes to 43 characters once padding is dropped.
      final byte[] hashedNonce = digest.digest(nonce.getBytes("UTF-8"));
      final byte[] encodedNonceBytes =
          Base64.encode(hashedNonce, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
      // Encode as a url safe string.
      final String encodedNonce = new String(encodedNonceBytes);
      final IntegrityTokenRequest request =
          IntegrityTokenRequest.builder()
              .setCloudProjectNumber(Long.parseLong(((zzahr) task.getResult()).zza()))
              .setNonce(encodedNonce)
              .build();
      return integrityManager.requestIntegrityToken(request);
    } else {
      Log.e(
          "zzb",
          "Problem retrieving Play Integrity producer project:  "
              + task.getException().getMessage());
      // Returning a failed task instead of throwing passes the original exception on to whatever
      // is chained after this continuation.
      return Tasks.forException(task.getException());
    }
  }
}
