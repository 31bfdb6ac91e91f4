// Stand-in for the auth SDK's verification callback type.
package com.google.firebase.auth.internal;

public interface zzcg {}
