// Stand-in for the auth SDK's app verification handler: a sign-in service, not rebuilt here.
package com.google.firebase.auth.internal;

import android.app.Activity;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

public class zzb {
  /** The Play Integrity cloud project number, once retrieved. */
  public String a;

  /** There is no app verification to run here: the task fails, saying so. */
  public void c(FirebaseAuth auth, String phoneNumber, Activity activity, boolean useRecaptcha, boolean useEnterprise, zzcg callback, TaskCompletionSource source) {
    source.setException(new UnsupportedOperationException("App verification is not available here"));
  }
}
