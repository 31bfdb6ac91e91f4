/*
 * Checked exception carrying only a message, with no cause or extra state.
 */
package app.auth;

public final class TokenException extends Exception {

  public TokenException(String message) {
    super(message);
  }
}
