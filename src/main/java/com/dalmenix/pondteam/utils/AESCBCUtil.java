package com.dalmenix.pondteam.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding of the request payload and the response "data", with the key and IV of the
 * server setting (aes.key, aes.iv as UTF-8 bytes); the cipher text travels as Base64 without line
 * breaks.
 */
public class AESCBCUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String json) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /** Throws IllegalArgumentException when the text is not what encrypt makes with this key. */
    public static String decrypt(String data) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("decrypt failed: " + e, e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode,
                new SecretKeySpec(Const.setting("aes.key").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Const.setting("aes.iv").getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
