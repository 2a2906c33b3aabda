/*
 * Pins SignUtils.sign to known MD5 hex digests, so any change to key selection, key order, value
 * rendering or the appended secret breaks these tests. BackendServer checks signs by the same text
 * format.
 */
package com.ralnetor.ad.openapi.util.sign;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignUtilsTest {
    @Test
    public void signsTheListedKeysInSortedOrderOnly() {
        Map<String, Object> params = new HashMap<>();
        params.put("a", "x");
        // The Long goes into the signed text as its plain string form, "2".
        params.put("b", 2L);
        params.put("networkType", "wifi"); // sent but not listed, so not signed
        // MD5 of "a=x&b=2&key=ralnetor-openapi-key"
        assertEquals("2361e09d88d784957f79c1e7805fcbdc", SignUtils.sign(Arrays.asList("b", "a"), params));
    }

    @Test
    public void nullOrMissingValueCountsAsEmpty() {
        Map<String, Object> params = new HashMap<>();
        params.put("a", null);
        // MD5 of "a=&b=&key=ralnetor-openapi-key"
        assertEquals("bd15351a5a22ca568d1afb39d71f1b5a", SignUtils.sign(Arrays.asList("a", "b"), params));
    }
}
