/*
 * Maps token callbacks onto a TaskCompletionSource. Errors fail the task, a String token completes
 * it directly, and a generic success wraps the token as the first value of a RecaptchaResult.
 */
package app.auth;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.internal.zzb;
import callback.TokenCallback;

/** Completes a task with the reCAPTCHA token it receives. */
public final class RecaptchaResultCallback implements OnSuccessListener, TokenCallback {

  public final TaskCompletionSource taskSource;

  public RecaptchaResultCallback(TaskCompletionSource task) {
    this.taskSource = task;
  }

  /**
   * The handler argument is ignored; both constructors only store the task source.
   */
  public RecaptchaResultCallback(zzb handler, TaskCompletionSource task) {
    this.taskSource = task;
  }

  @Override
  public final void onError(String message) {
    Exception e = new Exception(message);
    taskSource.setException(e);
  }

  @Override
  public final void onSuccess(Object token) {
    // The cast throws ClassCastException if the success value is not a String.
    RecaptchaResult recaptchaResult = new RecaptchaResult((String) token, null, null);
    taskSource.setResult(recaptchaResult);
  }

  @Override
  public final void onSuccess(String token) {
    taskSource.setResult(token);
  }
}
