/*
 * Builds a GetTokenResult from a raw token and the claims that TokenClaimsParser reads from it. A
 * zzaao parse failure is logged and replaced with an empty map, so that exception never reaches
 * the caller.
 */
package app.auth;

import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.internal.firebase_auth_api.zzaao;
import com.google.firebase.auth.GetTokenResult;

import java.util.HashMap;
import java.util.Map;

public abstract class TokenResultFactory {

  public static final Logger logger = new Logger("GetTokenResultFactory");

  public static GetTokenResult fromToken(String token) {
    Map<String, Object> claims;
    try {
      claims = TokenClaimsParser.parseClaims(token);
    } catch (zzaao e) {
      logger.b("Error parsing token claims", e, new Object[0]);
      claims = new HashMap<>();
    }
    return new GetTokenResult(token, claims);
  }
}
