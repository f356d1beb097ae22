/*
 * Encrypts and decrypts strings with AES-128 in ECB mode. The key is the first 16 bytes of a
 * SHA-256 hash of the package name, password and version joined by colons, and the output is
 * Base64 without line breaks.
 */
package com.tallevel.voicechanger.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Deterministic AES cipher keyed by the app's package, a password and a version: the same text
 * always gives the same result, so a stored entry is found by encrypting its name again.
 */
public class CryptoHelper {
    public static String encrypt(Context context, String text, String password, int version) throws Exception {
        // PKCS5 padding always adds at least one byte, up to the next 16: a 5-byte text gives 16
        // bytes, or 24 Base64 characters, and a 16-byte text gives 32 bytes, or 44 characters.
        byte[] out = cipher(context, Cipher.ENCRYPT_MODE, password, version).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(Context context, String text, String password, int version) throws Exception {
        // A different package, password or version gives another key, so text encrypted under the
        // old values does not decrypt.
        byte[] out = cipher(context, Cipher.DECRYPT_MODE, password, version).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(Context context, int mode, String password, int version) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((context.getPackageName() + ":" + password + ":" + version).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
        return cipher;
    }
}
