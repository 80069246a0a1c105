// Stand-in for the App42 SDK's Base64 helper: hands on to java.util.Base64.
package com.shephertz.app42.paas.sdk.android.util;

import java.io.IOException;

public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) throws IOException {
        try {
            return java.util.Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
