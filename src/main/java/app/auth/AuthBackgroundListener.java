/*
 * Reacts to app background-state changes by pausing or resuming the owner's delayed runner.
 * Entering the background sets c and cancels the pending runnable; returning to the foreground
 * clears c and reschedules only when a is above zero.
 */
package app.auth;

import com.google.android.gms.common.api.internal.BackgroundDetector;
import com.google.firebase.auth.internal.zzca;

public final class AuthBackgroundListener implements BackgroundDetector.BackgroundStateChangeListener {
  public final zzca owner;

  public AuthBackgroundListener(zzca authObservable) {
    this.owner = authObservable;
  }

  @Override
  public final void onBackgroundStateChanged(boolean isBackground) {
    if (isBackground) {
      owner.c = true;
      DelayedRunner delayedRunner = owner.b;
      delayedRunner.handler.removeCallbacks(delayedRunner.runnable);
    } else {
      owner.c = false;
      if (owner.a > 0 && !owner.c) {
        owner.b.schedule();
      }
    }
  }
}
