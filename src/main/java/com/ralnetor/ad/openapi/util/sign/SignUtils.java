package com.ralnetor.ad.openapi.util.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The request sign, checked by the backend by the same rule: for each listed key in sorted order
 * "key=value&" (a null or missing value counts as ""), then "key=" and the shared secret; the sign
 * is the MD5 of that text's UTF-8 bytes in lower-case hex. Fields not listed are not signed.
 */
public class SignUtils {
    private static final String SECRET = "ralnetor-openapi-key";

    public static String sign(List<String> keys, Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<>(keys)) {
            Object value = params.get(key);
            text.append(key).append('=').append(value == null ? "" : value).append('&');
        }
        text.append("key=").append(SECRET);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
