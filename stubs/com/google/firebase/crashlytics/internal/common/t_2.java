// Stand-in for the crash reporter's uncaught exception handler: hands the error to the run loop.
package com.google.firebase.crashlytics.internal.common;

import app.core.DynamicCallback;

public final class t_2 implements Thread.UncaughtExceptionHandler {
  private final DynamicCallback runLoop;

  public t_2(DynamicCallback runLoop, int kind) {
    this.runLoop = runLoop;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    runLoop.handleFailure(throwable);
  }
}
