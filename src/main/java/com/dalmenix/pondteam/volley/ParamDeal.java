package com.dalmenix.pondteam.volley;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signs chat packets. */
public class ParamDeal {

    public ParamDeal() {
    }

    /**
     * Lower-case hex MD5 of id, type, content and the timestamp (seconds) joined in that order;
     * a null content counts as empty.
     */
    public String getMD5Sign(int id, String type, String content, long tsSec) {
        String text = id + type + (content == null ? "" : content) + tsSec;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
