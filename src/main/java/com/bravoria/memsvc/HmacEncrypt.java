/*
 * Computes HMAC-SHA256 of the message's UTF-8 bytes under the key's UTF-8 bytes and returns it as
 * lower-case hex.
 */
package com.bravoria.memsvc;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed one-way digest: HMAC-SHA256 of the message under the secret key, as lower-case hex.
 */
public class HmacEncrypt implements Encrypt
{
    private static final long serialVersionUID = 2239402871534617650L;

    private static final String ALGORITHM = "HmacSHA256";

    public String encrypt(String msg, String secretKey)
    {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] digest = mac.doFinal(msg.getBytes(StandardCharsets.UTF_8));
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Each byte gives two digits, high nibble first; the mask drops sign extension, so
                // byte -93 (0xA3) gives "a3", and the 32-byte digest gives 64 characters.
                hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16))
                   .append(Character.forDigit(digest[i] & 0xf, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // Catches both a missing algorithm and a rejected key, and rethrows them unchecked, so
            // callers declare nothing.
            throw new IllegalStateException(ALGORITHM + " is not available", e);
        }
    }
}
