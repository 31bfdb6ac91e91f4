// Stand-in for Play services' Task: a result or an exception, set once by a TaskCompletionSource.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
  private boolean complete;
  private TResult result;
  private Exception exception;
  private final List<OnFailureListener> failureListeners = new ArrayList<>();

  public synchronized boolean isSuccessful() {
    return complete && exception == null;
  }

  /**
   * Returns null if the task is unfinished or failed; Play services' getResult throws in both
   * cases.
   */
  public synchronized TResult getResult() {
    return result;
  }

  public synchronized Exception getException() {
    return exception;
  }

  /** Runs the listener at once when the task has already failed, else when it fails. */
  public Task<TResult> addOnFailureListener(OnFailureListener listener) {
    Exception error;
    synchronized (this) {
      if (!complete) {
        failureListeners.add(listener);
        return this;
      }
      error = exception;
    }
    if (error != null) {
      listener.onFailure(error);
    }
    return this;
  }

  void complete(TResult value, Exception error) {
    synchronized (this) {
      if (complete) {
        throw new IllegalStateException("Task is already complete");
      }
      complete = true;
      result = value;
      exception = error;
    }
    if (error != null) {
      for (OnFailureListener listener : failureListeners) {
        listener.onFailure(error);
      }
    }
  }
}
