/*
 * Process-wide flag values with defaults. Each constant holds one value for all app ids, and set
 * replaces it for every reader.
 */
package app.core;

/** Named flags with their default values; a setting changes one with set. */
public enum ConfigFlags {
  SESSION_RESUME_CHECK(true),
  RETRY_TRIGGER_URI_IN_FOREGROUND(true),
  /** Comma-separated response codes that mean "retry later". */
  BACKOFF_RESPONSE_CODES("429,503"),
  /** Where queued batches are uploaded. */
  UPLOAD_URL("http://localhost/upload");

  private volatile Object value;

  ConfigFlags(Object defaultValue) {
    this.value = defaultValue;
  }

  /**
   * appId is ignored, so every app sees the same value.
   */
  public Object get(String appId) {
    return value;
  }

  public void set(Object value) {
    this.value = value;
  }
}
