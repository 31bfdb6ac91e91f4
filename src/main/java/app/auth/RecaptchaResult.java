/*
 * Immutable holder for the tokens from one app verification. The constructor sets each field once
 * and nothing changes it afterwards.
 */
package app.auth;

/** The tokens that app verification produced; a slot is null when that kind of token is absent. */
public final class RecaptchaResult {
  public final String recaptchaToken;
  public final String playIntegrityToken;
  public final String recaptchaEnterpriseToken;

  public RecaptchaResult(String recaptchaToken, String playIntegrityToken, String recaptchaEnterpriseToken) {
    this.recaptchaToken = recaptchaToken;
    this.playIntegrityToken = playIntegrityToken;
    this.recaptchaEnterpriseToken = recaptchaEnterpriseToken;
  }
}
