/*
 * Both public methods hash with SHA-256 and pass the 32-byte result to toHex. getDigest streams a
 * file and reports any failure as "", while sha256Hex hashes the UTF-8 bytes of a text and turns a
 * missing algorithm into an unchecked exception.
 */
package com.huawei.holosens.utils.secure;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests as lower-case hex: of a file (checking a downloaded package) and of a text.
 */
public final class DigestUtils {
    private DigestUtils() {
    }

    /** The file's digest, or "" when it cannot be read. */
    public static String getDigest(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The file is read in 8 KB pieces, and only the bytes each read returns are hashed.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String sha256Hex(String text) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x prints a byte as its unsigned value in two digits: 10 gives "0a" and -1 gives
            // "ff", so 32 bytes always make 64 characters.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
