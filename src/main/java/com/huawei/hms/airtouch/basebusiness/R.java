package com.huawei.hms.airtouch.basebusiness;

/**
 * R
 *
 */
public final class R {
    /**
     * style
     *
     */
    public static final class style {
        /**
         * Base_Translucent
         */
        public static final int Base_Translucent = 2131361793;
    }

    /**
     * string
     *
     */
    public static final class string {
        /**
         * app_name
         */
        public static final int app_name = 2131296259;

        /**
         * hms_is_spoof
         */
        public static final int hms_is_spoof = 2131296264;

        /**
         * hms_spoof_hints
         */
        public static final int hms_spoof_hints = 2131296265;

        /**
         * hms_bindfaildlg_title
         */
        public static final int hms_bindfaildlg_title = 2131296262;

        /**
         * hms_bindfaildlg_message
         */
        public static final int hms_bindfaildlg_message = 2131296261;

        /**
         * hms_confirm
         */
        public static final int hms_confirm = 2131296263;

        /**
         * networkkit_httpdns_domain
         */
        public static final int networkkit_httpdns_domain = 2131296267;

        /**
         * networkkit_dnkeeper_domain
         */
        public static final int networkkit_dnkeeper_domain = 2131296266;
    }

    /**
     * color
     *
     */
    public static final class color {
        /**
         * emui_color_gray_1
         */
        public static final int emui_color_gray_1 = 2130903050;

        /**
         * emui_color_gray_10
         */
        public static final int emui_color_gray_10 = 2130903051;

        /**
         * emui_color_gray_7
         */
        public static final int emui_color_gray_7 = 2130903052;
    }

    /**
     * bool
     *
     */
    public static final class bool {
        /**
         * IsSupportOrientation
         */
        public static final int IsSupportOrientation = 2130837504;
    }

    /**
     * layout
     *
     */
    public static final class layout {
        /**
         * activity_endisable_service
         */
        public static final int activity_endisable_service = 2131230720;
    }

    /**
     * id
     *
     */
    public static final class id {
        /**
         * enable_service_text
         */
        public static final int enable_service_text = 2131099699;
    }
}
