// Stand-in for the auth SDK's token refresher state.
package com.google.firebase.auth.internal;

import app.auth.DelayedRunner;

public class zzca {
  /** How many listeners want tokens refreshed. */
  public int a;
  public DelayedRunner b;
  /** Whether the app is in the background. */
  public boolean c;
}
