/*
 * Tests that TokenResultFactory.fromToken keeps the raw token and decodes the claims from the
 * middle, Base64url-encoded part of a JWT. Any token it cannot read gives empty claims and exactly
 * one log entry under GetTokenResultFactory.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.firebase.auth.GetTokenResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TokenResultFactoryTest {
  static String jwt(String payload) {
    int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    // The header and signature are placeholders; only the payload segment between the dots is
    // decoded.
    return "h." + Base64.encodeToString(payload.getBytes(), flags) + ".s";
  }

  @Test
  public void readsTheClaimsOfAJwt() {
    String token = jwt("{\"sub\":\"u1\",\"exp\":1700000000,\"firebase\":{\"sign_in_provider\":\"phone\"}}");
    GetTokenResult result = TokenResultFactory.fromToken(token);
    assertEquals(token, result.getToken());
    Map<String, Object> claims = result.getClaims();
    assertEquals("u1", claims.get("sub"));
    // A JSON number that fits in an int comes back as an Integer, and a nested object comes back
    // as a Map.
    assertEquals(1700000000, claims.get("exp"));
    assertEquals(Collections.singletonMap("sign_in_provider", "phone"), claims.get("firebase"));
  }

  @Test
  public void aTokenThatIsNotAJwtGivesEmptyClaimsAndIsLogged() {
    // Covers tokens with one and two parts, a payload that is a JSON array instead of an object,
    // and a payload that is not valid Base64.
    for (String token : new String[] {"abc", "a.b", jwt("[1]"), "a.!!!.c"}) {
      ShadowLog.clear();
      assertTrue(TokenResultFactory.fromToken(token).getClaims().isEmpty());
      assertEquals(1, ShadowLog.getLogsForTag("GetTokenResultFactory").size());
    }
  }
}
