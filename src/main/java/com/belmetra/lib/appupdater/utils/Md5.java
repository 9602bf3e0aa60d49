/*
 * Computes the lower-case hex MD5 of a file's bytes, read in 8 KiB chunks.
 */
package com.belmetra.lib.appupdater.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    /** Hex MD5 of the file's content. */
    public static String fileMD5(String path) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so callers handle a single checked exception type.
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte gives two lower-case hex digits, so the result is 32 characters; a byte
            // 0x0a adds "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
