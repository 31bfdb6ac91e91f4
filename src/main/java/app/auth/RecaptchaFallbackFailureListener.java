/*
 * Handles a failed reCAPTCHA Enterprise token request by logging the error. When
 * firebaseAuth.zzb().c() is true, it retries through the handler's c method with the phone number,
 * activity, flag, callback and task captured at construction. Otherwise it completes the task with
 * an empty RecaptchaResult.
 */
package app.auth;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.internal.zzb;
import com.google.firebase.auth.internal.zzcg;

import java.util.Objects;

public final class RecaptchaFallbackFailureListener implements OnFailureListener {
  public final Activity activity;
  public final zzcg verifyCallback;
  public final FirebaseAuth firebaseAuth;
  public final TaskCompletionSource taskSource;
  public final zzb recaptchaHandler;
  public final boolean useRecaptcha;
  public final String phoneNumber;

  public RecaptchaFallbackFailureListener(
      zzb handler,
      FirebaseAuth auth,
      String number,
      Activity hostActivity,
      boolean recaptchaEnabled,
      zzcg callback,
      TaskCompletionSource source) {
    this.firebaseAuth = auth;
    this.phoneNumber = number;
    this.activity = hostActivity;
    this.useRecaptcha = recaptchaEnabled;
    this.verifyCallback = callback;
    this.taskSource = source;
    // Only the handler is null-checked, so a null handler fails at construction rather than later
    // inside onFailure.
    Objects.requireNonNull(handler);
    this.recaptchaHandler = handler;
  }

  @Override
  public final void onFailure(Exception exception) {
    String message = exception.getMessage();
    StringBuilder builder = new StringBuilder("Failed to get reCAPTCHA enterprise token: ");
    builder.append(message);
    builder.append("\n\n Using fallback methods.");
    Log.e("zzb", builder.toString());
    if (this.firebaseAuth.zzb().c()) {
      // The fifth argument is always false here; every other argument is forwarded exactly as
      // stored.
      this.recaptchaHandler.c(this.firebaseAuth, this.phoneNumber, this.activity, this.useRecaptcha, false, this.verifyCallback, this.taskSource);
    } else {
      // A result with all three values null completes the task successfully, so callers continue
      // without a token instead of seeing the failure.
      this.taskSource.setResult(new RecaptchaResult(null, null, null));
    }
  }
}
