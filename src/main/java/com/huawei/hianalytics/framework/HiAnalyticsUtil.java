/*
 * Static helpers that route a service tag to its config, storage and per-tag instance, and that
 * seal and pack event data. The storage handler, storage policy and storage manager all come from
 * the instance HiAnalyticsManager registers for the tag, and the policy and manager are that
 * instance itself. encrypt and decrypt are a pair: decrypt reads back exactly the Base64 layout
 * encrypt writes, under the same key string. compress gzips an upload body.
 */
package com.huawei.hianalytics.framework;

import android.util.Base64;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.framework.config.ICallback;
import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A tag's config and storage, and the SDK's caching, encryption and compression.
 */
public class HiAnalyticsUtil {
    /**
     * encrypt writes this many IV bytes in front of the cipher text and decrypt reads exactly this
     * many back, so both must agree on it; 12 bytes is the IV size GCM is designed for.
     */
    private static final int IV_LENGTH = 12;

    public static ICollectorConfig getCollectorConfig(String tag) {
        return ConfigManager.instance.getCollectorConfig(tag);
    }

    public static IStorageHandler getStorageHandler(String tag) {
        HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(tag);
        // A tag with no registered instance gives null rather than an exception, which is why
        // DebugReportTask checks before deleting.
        return instance == null ? null : instance.storageHandler;
    }

    public static IStoragePolicy getStoragePolicy(String tag) {
        // The per-tag instance itself serves as the policy; null when the tag has none.
        return HiAnalyticsManager.getInstanceByTag(tag);
    }

    /**
     * The tag's storage manager, told how each upload of a type ended.
     */
    public static ICallback getStorageManager(String tag) {
        return HiAnalyticsManager.getInstanceByTag(tag);
    }

    /**
     * Stores an event for a later send: one never sent (notSent) or one the collector refused
     * with httpCode.
     */
    public static void cacheEvent(Boolean notSent, ICallback callback, IStorageHandler storageHandler, Event event,
        int httpCode) {
        // The event row is stored as given; notSent and httpCode only reach the log line.
        storageHandler.insert(event);
        HiLog.i("HiAnalyticsUtil", "event cached, TAG: %s, TYPE: %s, notSent: %s, resultCode: %d",
            event.getServicetag(), event.getEvttype(), notSent, httpCode);
    }

    /**
     * Encrypts with the app's local key (see encrypt(String, String)).
     */
    public static String encrypt(String content, IMandatoryParameters mandatoryParameters) {
        // mandatoryParameters must be set, as in ConfigManager.instance, or this throws a
        // NullPointerException before any cipher work.
        return encrypt(content, mandatoryParameters.getLocalKey());
    }

    public static String decrypt(String content, IMandatoryParameters mandatoryParameters) {
        return decrypt(content, mandatoryParameters.getLocalKey());
    }

    /**
     * AES-GCM with the key's UTF-8 bytes: Base64 of a random 12-byte IV followed by the cipher text.
     */
    public static String encrypt(String content, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on every call makes the same content encrypt to a different string
            // each time; GCM must never reuse an IV under one key.
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
            // Layout: bytes 0-11 are the IV, then the cipher text with GCM's 16-byte tag at its
            // end; e.g. 5 bytes of UTF-8 content give 12 + 5 + 16 = 33 bytes, or 44 Base64
            // characters. NO_WRAP keeps it on one line.
            return Base64.encodeToString(ByteBuffer.allocate(IV_LENGTH + sealed.length).put(iv).put(sealed).array(),
                Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Covers an unavailable algorithm and a key whose UTF-8 length is not 16, 24 or 32
            // bytes; the checked exception becomes an unchecked one.
            throw new IllegalStateException("AES-GCM encryption failed", e);
        }
    }

    public static String decrypt(String content, String key) {
        try {
            byte[] data = Base64.decode(content, Base64.NO_WRAP);
            byte[] iv = new byte[IV_LENGTH];
            // The first 12 decoded bytes are the IV that encrypt put in front.
            System.arraycopy(data, 0, iv, 0, IV_LENGTH);
            // Only the bytes after the IV are decrypted; GCM checks the tag, so a wrong key or
            // altered data throws instead of returning wrong text.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES-GCM decryption failed", e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The key string's UTF-8 bytes are the raw AES key, e.g. 16 ASCII characters give AES-128;
        // 128 is the tag length in bits, which both directions must share.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
            new GCMParameterSpec(128, iv));
        return cipher;
    }

    /**
     * Gzip; an empty array when compressing fails, which the caller takes for an empty body.
     */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // close finishes the gzip stream and writes its trailer; reading the buffer before it
            // would give an incomplete stream.
            gzip.close();
        } catch (IOException e) {
            HiLog.e("HiAnalyticsUtil", "gzip failed: " + e.getMessage());
            return new byte[0];
        }
        return out.toByteArray();
    }
}
