package com.fennero.core.helpers;

import com.fennero.core.utils.ITLog;

import intouch.client.common.Defines;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of short texts such as passwords, as Base64 text.
 * Scheme, to be matched by anything else reading these values: AES/CBC/PKCS5Padding over the
 * UTF-8 bytes, then standard Base64 with padding. Key: the UTF-8 bytes of
 * Defines.VALUE_CRYPTO_SUGGESTED_KEY if they are 16, 24 or 32 long, else their SHA-256 (32
 * bytes). IV: the UTF-8 bytes of Defines.VALUE_CRYPTO_IV if they are 16 long, else the first 16
 * bytes of their SHA-256. The IV is fixed, so equal texts encrypt to equal results.
 */
public class CryptoHelper {

    private static final String TAG = "CryptoHelper";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;

    public CryptoHelper() {
        byte[] key = Defines.VALUE_CRYPTO_SUGGESTED_KEY.getBytes(StandardCharsets.UTF_8);
        if (key.length != 16 && key.length != 24 && key.length != 32)
            key = sha256(key);

        byte[] iv = Defines.VALUE_CRYPTO_IV.getBytes(StandardCharsets.UTF_8);
        if (iv.length != 16)
            iv = Arrays.copyOf(sha256(iv), 16);

        mKey = new SecretKeySpec(key, "AES");
        mIv = new IvParameterSpec(iv);
    }

    /**
     * @return Base64 text, or null for null input or on failure
     */
    public String encrypt(String plainText) {
        if (plainText == null)
            return null;

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
            byte[] out = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception ex) {
            ITLog.e(TAG, "encrypt failed", ex);
            return null;
        }
    }

    /**
     * @return the original text, or null for null input or text encrypt did not make
     */
    public String decrypt(String encryptedText) {
        if (encryptedText == null)
            return null;

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
            byte[] out = cipher.doFinal(Base64.getDecoder().decode(encryptedText.trim()));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ITLog.e(TAG, "decrypt failed", ex);
            return null;
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception ex) {
            // every Java platform has SHA-256
            throw new IllegalStateException(ex);
        }
    }
}
