// Stand-in for Play Integrity's token request: a cloud project number and a nonce.
package com.google.android.play.core.integrity;

public final class IntegrityTokenRequest {
  private final long cloudProjectNumber;
  private final String nonce;

  private IntegrityTokenRequest(long cloudProjectNumber, String nonce) {
    this.cloudProjectNumber = cloudProjectNumber;
    this.nonce = nonce;
  }

  public static Builder builder() {
    return new Builder();
  }

  public long cloudProjectNumber() {
    return cloudProjectNumber;
  }

  public String nonce() {
    return nonce;
  }

  public static final class Builder {
    private long cloudProjectNumber;
    private String nonce;

    public Builder setCloudProjectNumber(long cloudProjectNumber) {
      this.cloudProjectNumber = cloudProjectNumber;
      return this;
    }

    public Builder setNonce(String nonce) {
      this.nonce = nonce;
      return this;
    }

    /**
     * A nonce that was never set stays null in this stub, unlike Play Integrity, whose build()
     * throws.
     */
    public IntegrityTokenRequest build() {
      return new IntegrityTokenRequest(cloudProjectNumber, nonce);
    }
  }
}
