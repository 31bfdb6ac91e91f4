/*
 * Robolectric tests for the reCAPTCHA and Play Integrity helpers. They check how each callback or
 * listener completes the TaskCompletionSource it was given, when a failed token fetch is retried
 * through the zzb handler, and how the background listener stops and restarts a delayed refresh.
 * Many checks read a RecaptchaResult, where all three token fields being null marks an empty
 * result rather than a failure.
 */
package app.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.internal.firebase_auth_api.zzahr;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.internal.zzb;
import com.google.firebase.auth.internal.zzca;
import com.google.firebase.auth.internal.zzcg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
  /**
   * Fails unless the task finished successfully with a RecaptchaResult whose three tokens are all
   * null; getResult throws if the task failed instead.
   */
  static void assertEmptyResult(Task task) {
    RecaptchaResult result = (RecaptchaResult) task.getResult();
    assertNull(result.recaptchaToken);
    assertNull(result.playIntegrityToken);
    assertNull(result.recaptchaEnterpriseToken);
  }

  /**
   * The refresh runs 1000 ms after it is scheduled, so each two-second idle is long enough for it
   * to run if it is still posted.
   */
  @Test
  public void backgroundListenerCancelsAndReschedulesTheRefresh() {
    int[] runs = {0};
    zzca refresher = new zzca();
    refresher.b = new DelayedRunner(new Handler(Looper.getMainLooper()), () -> runs[0]++, 1000L);
    AuthBackgroundListener listener = new AuthBackgroundListener(refresher);
    refresher.b.schedule();
    // Going to the background removes the posted refresh, so the run count stays 0 through the
    // next idle.
    listener.onBackgroundStateChanged(true);
    assertTrue(refresher.c);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(0, runs[0]);
    // While refresher.a is still 0, a return to the foreground does not bring the refresh back.
    listener.onBackgroundStateChanged(false);
    assertFalse(refresher.c);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(0, runs[0]);
    // With a set to 1, the same foreground call reposts the refresh, and it runs once within the
    // next two seconds.
    refresher.a = 1;
    listener.onBackgroundStateChanged(false);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(1, runs[0]);
  }

  /**
   * Uses the same failure twice: once before forceRecaptchaFlow is set and once after.
   */
  @Test
  public void fallbackRetriesThroughTheHandlerOnlyWhenTheAuthSaysSo() {
    Object[] call = new Object[7];
    zzb handler = new zzb() {
      @Override
      public void c(FirebaseAuth a, String n, Activity act, boolean r, boolean e, zzcg cb, TaskCompletionSource s) {
        // Records every argument before delegating, so the exact call can be compared; call[0]
        // stays null if c is never reached.
        System.arraycopy(new Object[] {a, n, act, r, e, cb, s}, 0, call, 0, 7);
        super.c(a, n, act, r, e, cb, s);
      }
    };
    FirebaseAuth auth = new FirebaseAuth();
    Activity activity = new Activity();
    zzcg callback = new zzcg() {};
    TaskCompletionSource source = new TaskCompletionSource();
    new RecaptchaFallbackFailureListener(handler, auth, "+15550100", activity, true, callback, source)
        .onFailure(new Exception("no token"));
    assertEmptyResult(source.getTask());
    // Before forceRecaptchaFlow is set, the failure is turned into an empty result and the handler
    // is never called.
    assertNull(call[0]);

    auth.zzb().forceRecaptchaFlow = true;
    source = new TaskCompletionSource();
    new RecaptchaFallbackFailureListener(handler, auth, "+15550100", activity, true, callback, source)
        .onFailure(new Exception("no token"));
    // The listener passes on its own arguments and the same source, except the fifth argument:
    // true was given, but false arrives.
    assertArrayEquals(new Object[] {auth, "+15550100", activity, true, false, callback, source}, call);
    // The task now fails with the UnsupportedOperationException reached through the handler's own
    // c, instead of an empty result.
    assertTrue(source.getTask().getException() instanceof UnsupportedOperationException);
  }

  @Test
  public void tokenCallbackCompletesOrFailsItsTask() {
    TaskCompletionSource source = new TaskCompletionSource();
    // The cast selects the Object overload, which wraps the value as the enterprise token; the
    // String overload below completes with the bare string.
    new RecaptchaTokenCallback(source).onSuccess((Object) "enterprise");
    assertEquals("enterprise", ((RecaptchaResult) source.getTask().getResult()).recaptchaEnterpriseToken);
    assertNull(((RecaptchaResult) source.getTask().getResult()).recaptchaToken);

    source = new TaskCompletionSource();
    new RecaptchaTokenCallback(source).onSuccess("raw");
    assertEquals("raw", source.getTask().getResult());

    source = new TaskCompletionSource();
    Exception denied = new FirebaseAuthException("ERROR_UNAUTHORIZED_DOMAIN", "denied");
    // Only the ERROR_UNAUTHORIZED_DOMAIN code is passed through as the same exception object.
    new RecaptchaTokenCallback(source).onFailure(denied);
    assertSame(denied, source.getTask().getException());

    // Any other auth error code, and any exception that is not an auth exception, ends as an empty
    // result instead of a failure.
    for (Exception other : new Exception[] {new FirebaseAuthException("ERROR_QUOTA", "q"), new Exception("x")}) {
      source = new TaskCompletionSource();
      new RecaptchaTokenCallback(source).onFailure(other);
      assertEmptyResult(source.getTask());
    }

    source = new TaskCompletionSource();
    // onError turns the message string into the task's exception.
    new RecaptchaTokenCallback(source).onError("broken");
    assertEquals("broken", source.getTask().getException().getMessage());

    // With kind 0 the three-argument constructor rejects a null first argument; with kind 1 it
    // accepts one.
    assertThrows(NullPointerException.class, () -> new RecaptchaTokenCallback(null, new TaskCompletionSource(), 0));
    new RecaptchaTokenCallback(null, new TaskCompletionSource(), 1);
  }

  @Test
  public void resultCallbackPutsTheTokenFirst() {
    TaskCompletionSource source = new TaskCompletionSource();
    // Unlike RecaptchaTokenCallback, this callback puts the value into the first field,
    // recaptchaToken.
    new RecaptchaResultCallback(source).onSuccess((Object) "token");
    assertEquals("token", ((RecaptchaResult) source.getTask().getResult()).recaptchaToken);

    source = new TaskCompletionSource();
    // The two-argument constructor accepts null as its first argument, and a String still
    // completes the task with the bare value.
    new RecaptchaResultCallback(null, source).onSuccess("raw");
    assertEquals("raw", source.getTask().getResult());

    source = new TaskCompletionSource();
    new RecaptchaResultCallback(source).onError("broken");
    assertEquals("broken", source.getTask().getException().getMessage());
  }

  @Test
  public void integrityContinuationRequestsATokenForTheProject() throws Exception {
    zzb handler = new zzb();
    IntegrityManager manager = new IntegrityManager();
    TaskCompletionSource source = new TaskCompletionSource();
    // The zzahr result carries the project number as a string; "123" is parsed to the long 123 for
    // the request.
    source.setResult(new zzahr("123"));
    Task token = (Task) new IntegrityTokenContinuation(handler, "nonce", manager).then(source.getTask());
    assertEquals("123", handler.a);
    assertEquals(123L, manager.lastRequest.cloudProjectNumber());
    // The nonce sent is the SHA-256 digest of the UTF-8 bytes, in URL-safe Base64 with no padding
    // or line breaks. Its 32 bytes give ceil(32 × 4 / 3) = 43 characters.
    byte[] digest = MessageDigest.getInstance("SHA-256").digest("nonce".getBytes("UTF-8"));
    String expected = Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    assertEquals(expected, manager.lastRequest.nonce());
    assertEquals(43, expected.length());
    // The returned token task does not succeed here; the assertions cover only the request that
    // was built.
    assertFalse(token.isSuccessful());
  }

  @Test
  public void integrityContinuationPassesOnFailureAndRejectsABadProjectNumber() throws Exception {
    Exception failure = new Exception("backend down");
    // A failed input task is passed on unchanged: its exception is the same object.
    Task failed = (Task) new IntegrityTokenContinuation(new zzb(), "n", new IntegrityManager()).then(Tasks.forException(failure));
    assertSame(failure, failed.getException());

    zzb handler = new zzb();
    TaskCompletionSource source = new TaskCompletionSource();
    source.setResult(new zzahr("project"));
    IntegrityTokenContinuation continuation = new IntegrityTokenContinuation(handler, "n", new IntegrityManager());
    // A project number that is not numeric makes then throw NumberFormatException rather than
    // return a failed task.
    assertThrows(NumberFormatException.class, () -> continuation.then(source.getTask()));
    // The value has already reached the handler when parsing fails.
    assertEquals("project", handler.a);
  }
}
