package com.vivo.push.crypto;

import java.security.PublicKey;

/** Signs data with the client's key and verifies signatures. */
public interface Signer {
    String sign(String data);

    PublicKey getPublicKey();

    boolean verify(byte[] data, PublicKey publicKey, byte[] sign);
}
