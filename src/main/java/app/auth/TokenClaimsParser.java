/*
 * Turns a JWT's claims into plain Java values. parseClaims checks that the token has three parts,
 * decodes the middle part and parses it as a JSON object. toMap and toValue then turn nested
 * objects into maps and arrays into lists, recursively. Any malformed token ends in a zzaao.
 */
package app.auth;

import android.util.Base64;

import com.google.android.gms.internal.firebase_auth_api.zzaao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Reads the claims of a JWT: the JSON object in its middle, URL-safe Base64 part. */
public final class TokenClaimsParser {

  public static Map<String, Object> parseClaims(String token) throws zzaao {
    // The -1 limit keeps trailing empty parts, so "a.b." gives three parts and passes, while "a.b"
    // gives two and is rejected; a null token counts as zero parts.
    String[] parts = token == null ? new String[0] : token.split("\\.", -1);
    if (parts.length != 3) {
      throw new zzaao("Token is not a JWT of three parts", null);
    }
    try {
      // Bad Base64 throws IllegalArgumentException, and a payload that is not a JSON object throws
      // JSONException; both become a zzaao with the cause kept.
      byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
      return toMap(new JSONObject(new String(payload, StandardCharsets.UTF_8)));
    } catch (IllegalArgumentException | JSONException e) {
      throw new zzaao("Token claims are not a JSON object", e);
    }
  }

  private static Map<String, Object> toMap(JSONObject json) throws JSONException {
    Map<String, Object> map = new HashMap<>();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      map.put(key, toValue(json.get(key)));
    }
    return map;
  }

  private static Object toValue(Object value) throws JSONException {
    if (value instanceof JSONObject) {
      return toMap((JSONObject) value);
    }
    if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        list.add(toValue(array.get(i)));
      }
      return list;
    }
    // Strings, numbers, booleans and JSONObject.NULL are returned unchanged.
    return value;
  }
}
