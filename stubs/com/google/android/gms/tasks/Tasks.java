// Stand-in for Play services' Tasks helpers.
package com.google.android.gms.tasks;

public final class Tasks {
  public static <TResult> Task<TResult> forException(Exception exception) {
    TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
    source.setException(exception);
    return source.getTask();
  }
}
