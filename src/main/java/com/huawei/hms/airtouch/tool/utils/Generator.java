/*
 * Builds request serial numbers from a SecureRandom: the strong instance where the platform offers
 * one, else SHA1PRNG, else the default SecureRandom. generateSrcId joins a 17-digit local
 * timestamp with a 7-digit random number.
 */
package com.huawei.hms.airtouch.tool.utils;

import android.os.Build;

import com.huawei.hms.airtouch.tool.log.LogC;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * guid和srcId生成工具
 *
 */
public class Generator {
    /**
     * 用于请求流水号随机数
     */
    public static final int MIN_SEC_RANDOM = 1000000;

    public static final int BOUND = 10000000;

    /**
     * 获取随机数
     *
     * @return random
     */
    public static SecureRandom generateSecureRandom() {
        SecureRandom random;
        // getInstanceStrong exists only from API 26 (O); on older releases, or when it throws, the
        // SHA1PRNG path below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 获取高增强型安全随机数生成器
            try {
                return SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                LogC.i("SecureCommonUtil", "can't get strong secureRandom");
            }
        }

        // 获取系统提供的具有加密强度的算法生成随机数
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            LogC.i("SecureCommonUtil", "can't get SHA1PRNG secureRandom");
            random = new SecureRandom();
        }
        return random;
    }

    /**
     * 获取srcId
     *
     * @return srcId
     */
    public static String generateSrcId() {
        // nextInt(BOUND) yields 0 to 9999999 and the modulo keeps it in that range; values under
        // MIN_SEC_RANDOM are raised by it, so 42 becomes 1000042 and the suffix always has seven
        // digits.
        int numTmp = (generateSecureRandom().nextInt(BOUND) + BOUND) % BOUND;

        if (numTmp < MIN_SEC_RANDOM) {
            numTmp += MIN_SEC_RANDOM;
        }

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(date) + numTmp;
    }
}
