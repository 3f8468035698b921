package com.huawei.hms.airtouch.checkwhitelist;

/**
 * 资源类
 */
public final class R {
    public static final class bool {
        public static final int IsSupportOrientation = 0x7f020000;
    }

    public static final class color {
        public static final int emui_color_gray_1 = 0x7f03000a;

        public static final int emui_color_gray_10 = 0x7f03000b;

        public static final int emui_color_gray_7 = 0x7f03000c;
    }

    public static final class id {
        public static final int enable_service_text = 0x7f060033;
    }

    public static final class layout {
        public static final int activity_endisable_service = 0x7f080000;
    }

    public static final class string {
        public static final int app_name = 0x7f090003;

        /** Hint in bindfail dialog. */
        public static final int hms_bindfaildlg_message = 0x7f090005;

        /** Title in bindfail dialog. */
        public static final int hms_bindfaildlg_title = 0x7f090006;

        /** Confirm string. */
        public static final int hms_confirm = 0x7f090007;

        /** Is spoof string. */
        public static final int hms_is_spoof = 0x7f090008;

        /** Spoof hints. */
        public static final int hms_spoof_hints = 0x7f090009;

        public static final int networkkit_dnkeeper_domain = 0x7f09000a;

        public static final int networkkit_httpdns_domain = 0x7f09000b;
    }

    public static final class style {
        public static final int Base_Translucent = 0x7f0a0001;
    }
}
