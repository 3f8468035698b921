package com.huawei.hms.airtouch.datastore;

public final class R {
     public static final class string {
        public static final int app_name = 2131296259;
        public static final int networkkit_httpdns_domain = 2131296267;
     }

     public static final class bool {
        public static final int IsSupportOrientation = 2130837504;
     }
}
