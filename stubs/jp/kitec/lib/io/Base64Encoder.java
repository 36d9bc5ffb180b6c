package jp.kitec.lib.io;

import java.util.Base64;

/**
 * Stand-in for the maker's library: Base64 text of bytes.
 */
public class Base64Encoder {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
