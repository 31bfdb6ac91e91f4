/*
 * Completes a task source from several outcomes. Token errors fail it, and a generic success wraps
 * the token as the third value of a RecaptchaResult. A failed request still succeeds with an empty
 * result, unless its error code ends with UNAUTHORIZED_DOMAIN.
 */
package app.auth;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.internal.zzb;
import callback.TokenCallback;

import java.util.Objects;

/** Handles the outcome of a reCAPTCHA token request. */
public final class RecaptchaTokenCallback
    implements OnSuccessListener, OnFailureListener, TokenCallback {

  public final TaskCompletionSource taskSource;

  public RecaptchaTokenCallback(TaskCompletionSource task) {
    this.taskSource = task;
  }

  public RecaptchaTokenCallback(zzb handler, TaskCompletionSource task, int mode) {
    // Both branches store the task. Only modes other than 1 null-check the handler, which is not
    // kept.
    switch (mode) {
      case 1:
        this.taskSource = task;
        return;
      default:
        this.taskSource = task;
        Objects.requireNonNull(handler);
        return;
    }
  }

  @Override
  public final void onError(String message) {
    Exception exception = new Exception(message);
    taskSource.setException(exception);
  }

  @Override
  public final void onFailure(Exception exception) {
    Log.e(
        "zzb",
        "Failed to get reCAPTCHA token with error ["
            + exception.getMessage()
            + "]- calling backend without app verification");
    if (exception instanceof FirebaseAuthException) {
      FirebaseAuthException e = (FirebaseAuthException) exception;
      // endsWith matches any error code with this suffix, so such an error fails the task instead
      // of becoming an empty result.
      if (e.getErrorCode().endsWith("UNAUTHORIZED_DOMAIN")) {
        taskSource.setException(exception);
        return;
      }
    }
    // Any other failure, including exceptions that are not FirebaseAuthException, completes the
    // task with all-null values so the caller proceeds without app verification.
    taskSource.setResult(new RecaptchaResult(null, null, null));
  }

  @Override
  public final void onSuccess(Object token) {
    // Unlike RecaptchaResultCallback, the token goes into the third slot here.
    RecaptchaResult recaptchaResult = new RecaptchaResult(null, null, (String) token);
    taskSource.setResult(recaptchaResult);
  }

  @Override
  public final void onSuccess(String token) {
    taskSource.setResult(token);
  }
}
