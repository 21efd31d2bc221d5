package com.vivo.push.crypto;

/** Marks a holder of the client's symmetric key. */
public interface SecretKeyHolder {
}
