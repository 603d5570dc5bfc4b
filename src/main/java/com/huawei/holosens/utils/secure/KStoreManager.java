/*
 * Encrypts and decrypts strings with AES-GCM keys held in the Android Keystore under a
 * caller-chosen alias. Both encrypt and decrypt get their key through getSecretKey. That method
 * first calls containsKey, which loads the shared keyStore on first use through initKeyStore, and
 * calls createKey when the alias is missing, so the first use of an alias creates its key.
 * Ciphertext is Base64 text of a 4-byte IV length, the IV, then the GCM output, and decrypt parses
 * exactly the layout that encrypt writes. Every failure is logged and becomes an empty string.
 */
package com.huawei.holosens.utils.secure;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import timber.log.Timber;

/**
 * 凭据管理工具
 *
 */
public class KStoreManager {
    /**
     * Smallest IV length, in bytes, that decrypt accepts; 12 bytes is the base IV size for GCM.
     */
    private static final int IV_LENGTH_INIT = 12;

    /**
     * Exclusive upper bound on the IV length in decrypt, so accepted lengths run from 12 to 15
     * bytes.
     */
    private static final int IV_LENGTH_MAX = 16;

    /**
     * Shared AndroidKeyStore handle; it stays null until containsKey triggers initKeyStore, and
     * every key lookup here goes through it.
     */
    public static KeyStore keyStore;

    /**
     * 使用别名(也是密钥标记)decrypt密文
     *
     * @param alias  别名
     * @param cipher 密文
     */
    public static String decrypt(String alias, String cipher) {
        // Empty input returns empty output without touching the keystore, so an empty result means
        // either empty input or any of the failures below.
        if (TextUtils.isEmpty(cipher)) {
            return "";
        }

        try {
            ByteBuffer buffer = ByteBuffer.wrap(Base64.decode(cipher, Base64.NO_WRAP));
            // Reads the first 4 bytes as a big-endian int, which is the IV length that encrypt
            // writes with putInt.
            int ivLength = buffer.getInt();
            // IV_LENGTH_INIT 表示gcm mode的基础iv大小，且iv最大长度为16字节
            if (ivLength < IV_LENGTH_INIT || ivLength >= IV_LENGTH_MAX) {
                throw new IllegalArgumentException("invalid iv length");
            }

            byte[] iv = new byte[ivLength];
            buffer.get(iv);
            // Everything after the IV is the GCM ciphertext with its authentication tag appended.
            byte[] inData = new byte[buffer.remaining()];
            buffer.get(inData);

            Cipher cipherInstance = Cipher.getInstance("AES/GCM/NoPadding");
            // Uses a 128-bit tag length; the tag written during encryption must have this size or
            // doFinal fails.
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);

            // An unknown alias gets a brand-new key here, which cannot open older data, so
            // decryption then fails its tag check and returns empty.
            SecretKey key = getSecretKey(alias);
            if (key == null) {
                return "";
            }
            cipherInstance.init(Cipher.DECRYPT_MODE, key, spec);
            // doFinal verifies the tag; a wrong key, altered bytes or a wrong IV throw here, and
            // the catch below turns that into an empty result.
            byte[] decryptData = cipherInstance.doFinal(inData);
            return new String(decryptData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Timber.e(Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * 使用别名(也是密钥标记)对明文进行加密
     *
     * @param alias    别名
     * @param rawValue 明文
     */
    public static String encrypt(String alias, String rawValue) {
        if (TextUtils.isEmpty(rawValue)) {
            return "";
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKey key = getSecretKey(alias);
            if (key == null) {
                return "";
            }
            // No IV is supplied, so the provider picks a fresh random one; it is read back on the
            // next line and stored alongside the output.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            if (iv == null) {
                return "";
            }
            byte[] encryptData = cipher.doFinal(rawValue.getBytes(StandardCharsets.UTF_8));
            // Layout is 4 bytes of IV length, then the IV, then ciphertext plus tag. For example,
            // a 12-byte IV and a 5-byte plaintext with a 128-bit tag give 4 + 12 + 21 = 37 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(4 + iv.length + encryptData.length);
            buffer.putInt(iv.length);
            buffer.put(iv);
            buffer.put(encryptData);
            return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
        } catch (Exception e) {
            Timber.e(Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * 通过别名生成密钥
     *
     * @param alias 别名
     */
    public static void createKey(String alias) {
        // An existing alias keeps its key, because regenerating it would make earlier ciphertexts
        // unreadable.
        if (containsKey(alias)) {
            return;
        }

        try {
            // 获取密钥生成器
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
            // 配置密钥生成的相关参数
            // 以当前时间作为密钥的起始时间
            Calendar startDate = new GregorianCalendar();
            // 以30年后作为密钥的截止时间
            Calendar endDate = new GregorianCalendar();
            // The validity window runs from now until 30 years later.
            endDate.add(Calendar.YEAR, 30);

            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(alias,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setCertificateNotBefore(startDate.getTime())
                            .setCertificateNotAfter(endDate.getTime())
                            .build());

            // 生成密钥
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                 | NoSuchProviderException e) {
            // Only these three exceptions are caught; no key is then stored, so the later getEntry
            // in getSecretKey finds nothing and returns null.
            Timber.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Returns the key for the alias and creates it on first use; it returns null for an empty
     * alias, a missing entry or a keystore error.
     */
    public static SecretKey getSecretKey(String keyAlias) {
        if (TextUtils.isEmpty(keyAlias)) {
            return null;
        }

        if (!containsKey(keyAlias)) {
            createKey(keyAlias);
        }

        try {
            //获取密钥
            KeyStore.SecretKeyEntry secretKeyEntry =
                    (KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias, null);
            if (secretKeyEntry == null) {
                return null;
            }
            return secretKeyEntry.getSecretKey();
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            Timber.e(Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Also the lazy entry point that loads keyStore; it returns false when loading left no store
     * or when the alias query throws.
     */
    public static boolean containsKey(String keyAlias) {
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore != null && keyStore.containsAlias(keyAlias);
        } catch (KeyStoreException e) {
            Timber.e(Log.getStackTraceString(e));
            return false;
        }
    }

    public static void initKeyStore() {
        try {
            // 获取Android Keystore
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded before it can be queried, and load(null)
            // does this with no stream or password.
            keyStore.load(null);
        } catch (CertificateException | IOException | NoSuchAlgorithmException
                 | KeyStoreException e) {
            Timber.e(Log.getStackTraceString(e));
        }
    }
}
