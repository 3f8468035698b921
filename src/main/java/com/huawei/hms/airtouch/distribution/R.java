package com.huawei.hms.airtouch.distribution;

public final class R {
    public static final class bool {
        public static final int IsSupportOrientation = 2130837504;
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131230720;
    }

    public static final class string {
        public static final int app_name = 2131296259;

        public static final int hms_bindfaildlg_message = 2131296261;

        public static final int hms_bindfaildlg_title = 2131296262;

        public static final int hms_confirm = 2131296263;

        public static final int hms_is_spoof = 2131296264;

        public static final int hms_spoof_hints = 2131296265;

        public static final int networkkit_dnkeeper_domain = 2131296266;

        public static final int networkkit_httpdns_domain = 2131296267;
    }

    public static final class style {
        public static final int Base_Translucent = 2131361793;
    }

    public static final class id {
        public static final int enable_service_text = 2131099699;
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2130903050;
        public static final int emui_color_gray_10 = 2130903051;
        public static final int emui_color_gray_7 = 2130903052;
    }
}
