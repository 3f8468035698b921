package com.huawei.hms.airtouch.utils;

/**
 * 定义资源id,
 */
public final class R {
    /**
     * 定义string资源id
     */
    public static final class string{
        public static final int networkkit_httpdns_domain = 2131296267;
        public static final int app_name = 2131296259;
    }
    /**
     * 定义布尔资源id
     */
    public static final class bool{
        public static final int IsSupportOrientation = 2130837504;
    }
}
