/*
 * Reads integer version constants from system build classes by reflection and compares them to
 * classify the running system. getStaticField returns INVALID_VALUE (-1) on any caught failure,
 * and each comparison returns false as soon as either side is invalid. IS_NEW_HONOR_API is
 * computed once, when the class is initialized, by isEqualsOrMoreThanMagic60 and then
 * isOverseaMagic42. isNewHonorApi only returns that stored value.
 */
package com.huawei.hms.airtouch.tool.utils;

import com.huawei.hms.airtouch.tool.log.LogC;

import java.lang.reflect.Field;

/**
 * RomVersionUtil
 *
 */
public class RomVersionUtil {
    /**
     * 无效版本号
     */
    public static final int INVALID_VALUE = -1;

    public static final String TAG = "RomVersionUtil";

    /**
     * 当前是否为新honor API
     */
    public static final boolean IS_NEW_HONOR_API =
            isEqualsOrMoreThanMagic60() || isOverseaMagic42();

    /**
     * HHCALSS_VERSION
     */
    public static final String HHCALSS_VERSION = "com.hihonor.android.os.Build$VERSION";

    /**
     * HHCALSS_VERSION_CODES
     */
    public static final String HHCALSS_VERSION_CODES = "com.hihonor.android.os.Build$VERSION_CODES";

    /**
     * HWCALSS_VERSION_CODES
     */
    public static final String HWCALSS_VERSION_CODES = "com.huawei.android.os.BuildEx$VERSION_CODES";

    /**
     * 获取当前魔法版本号
     *
     * @return 魔法版本号
     */
    public static int getCurrentMagicUIVersion() {
        return getStaticField(HHCALSS_VERSION, "MAGIC_SDK_INT");
    }

    /**
     * 获取42魔法版本号
     *
     * @return 42魔法版本号
     */
    public static int getMagicUI42Version() {
        return getStaticField(HWCALSS_VERSION_CODES, "MAGIC_4_2");
    }

    /**
     * 获取60魔法版本号
     *
     * @return 60魔法版本号
     */
    public static int getMagicUI60Version() {
        return getStaticField(HHCALSS_VERSION_CODES, "MAGIC_6_0");
    }

    /**
     * 获取静态字段
     *
     * @param className 类名
     * @param fieldName 字段名
     * @return 字段值
     */
    public static int getStaticField(String className, String fieldName) {
        try {
            // getField finds only public fields, inherited ones included; passing clazz to getInt
            // is ignored for a static field.
            Class clazz = Class.forName(className);
            Field field = clazz.getField(fieldName);
            return field.getInt(clazz);
        } catch (IllegalAccessException e) {
            LogC.e(TAG, "getStaticField IllegalAccessException");
        } catch (ClassNotFoundException e) {
            LogC.e(TAG, "getStaticField ClassNotFoundException");
        } catch (NoSuchFieldException e) {
            LogC.e(TAG, "getStaticField NoSuchFieldException");
        } catch (Exception e) {
            // Any other exception, such as IllegalArgumentException when the field cannot be read
            // as an int, also yields INVALID_VALUE.
            LogC.e(TAG, "getStaticField Exception");
        }
        return INVALID_VALUE;
    }

    /**
     * 判断是否为model base42 rom
     *
     * @return 判断结果
     */
    public static boolean isEqualsMagic42() {
        int currentMagicUIVersion = getCurrentMagicUIVersion();
        // Checking each value before comparing stops two failed lookups, both -1, from counting as
        // equal.
        if (currentMagicUIVersion == INVALID_VALUE) {
            return false;
        }

        int magic42Version = getMagicUI42Version();
        if (magic42Version == INVALID_VALUE) {
            return false;
        }

        LogC.i(
                TAG,
                "isEqualsMagic42 currentMagicUIVersion:"
                        + currentMagicUIVersion
                        + ", magic42Version:"
                        + magic42Version);
        // Both numbers are logged before the comparison, so a successful lookup leaves a record
        // even when the result is false.
        return currentMagicUIVersion == magic42Version;
    }

    /**
     * 判断是否为model base60及以上 rom
     *
     * @return 判断结果
     */
    public static boolean isEqualsOrMoreThanMagic60() {
        int currentMagicUIVersion = getCurrentMagicUIVersion();
        if (currentMagicUIVersion == INVALID_VALUE) {
            return false;
        }

        int magic60Version = getMagicUI60Version();
        if (magic60Version == INVALID_VALUE) {
            return false;
        }

        // Any current value at or above the 6_0 constant counts, so later versions also return
        // true.
        return currentMagicUIVersion >= magic60Version;
    }

    /**
     * 判断是否为新honor API
     *
     * @return 判断结果
     */
    public static boolean isNewHonorApi() {
        // Logs on every call, although the value never changes after class initialization.
        LogC.i(TAG, "[IS_NEW_HONOR_API]" + IS_NEW_HONOR_API);
        return IS_NEW_HONOR_API;
    }

    /**
     * 判断是否为海外42 model base rom
     *
     * @return 判断结果
     */
    public static boolean isOverseaMagic42() {
        // isEqualsMagic42 already requires the two values to be equal, so this holds only when
        // both fields read exactly 1.
        return isEqualsMagic42() && getCurrentMagicUIVersion() == 1;
    }
}
