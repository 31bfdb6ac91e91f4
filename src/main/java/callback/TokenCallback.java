/*
 * Callback with one method for a received token and one for an error message.
 */
package callback;

/** Receives a token, or the message of the error that prevented it. */
public interface TokenCallback {
  void onSuccess(String token);

  void onError(String message);
}
