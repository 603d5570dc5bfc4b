/*
 * Computes SHA-256 digests of a byte array or of a file's contents and returns them as raw bytes.
 * Both methods report failure by returning an empty array instead of throwing, so callers must
 * check the length before using the result.
 */
package com.huawei.hms.utils;

import com.huawei.hms.support.log.HMSLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA256
 *
 */
public abstract class SHA256 {
    /**
     * digest
     *
     * @param bytes byte
     * @return byte[]
     */
    public static byte[] digest(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            return messageDigest.digest(bytes);
        } catch (NoSuchAlgorithmException ex) {
            HMSLog.e("SHA256", "NoSuchAlgorithmException" + ex.getMessage());
            // The algorithm-missing case is logged and turned into an empty array, not a null or
            // an exception.
            return new byte[0];
        }
    }

    /**
     * 生成文件摘要
     * @param file 文件
     * @return byte[]
     */
    public static byte[] digest(File file) {
        InputStream inputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[4096];
            // The running byte count lets an empty file be told apart from a file that was read.
            int count = 0;
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                count += len;
                messageDigest.update(buffer, 0, len);
            }
            // A zero-byte file falls through to the empty-array return rather than yielding the
            // digest of empty input.
            if (count > 0) {
                return messageDigest.digest();
            }
        } catch (NoSuchAlgorithmException | IOException ex) {
            HMSLog.e("SHA256", "An exception occurred while computing file 'SHA-256'.");
            return new byte[0];
        } finally {
            // The stream is closed on every path, including a failed open, where it is still null.
            IOUtils.closeQuietly(inputStream);
        }
        return new byte[0];
    }
}
