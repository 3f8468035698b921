package com.huawei.hms.airtouch.customview;

/**
 * R
 */
public final class R {

    /**
     * styleable
     */
    public static final class styleable {
        /**
         * styleable
         */
        public static final int[] RoundImageView = {
            R.attr.left_bottom_radius,
            R.attr.left_top_radius,
            R.attr.radius,
            R.attr.right_bottom_radius,
            R.attr.right_top_radius,
            R.attr.show_bound,
            R.attr.stroke_color
        };

        /**
         * styleable
         */
        public static final int RoundImageView_left_bottom_radius = 0;

        /**
         * styleable
         */
        public static final int RoundImageView_left_top_radius = 1;

        /**
         * styleable
         */
        public static final int RoundImageView_radius = 2;

        /**
         * styleable
         */
        public static final int RoundImageView_right_bottom_radius = 3;

        /**
         * styleable
         */
        public static final int RoundImageView_right_top_radius = 4;

        /**
         * styleable
         */
        public static final int RoundImageView_show_bound = 5;

        /**
         * styleable
         */
        public static final int RoundImageView_stroke_color = 6;
    }

    /**
     * color
     */
    public static final class color {
        /**
         * color
         */
        public static final int colorGray = 2130903045;
    }

    /**
     * attr
     */
    public static final class attr {
        /**
         * attr
         */
        public static final int left_bottom_radius = 2130771987;

        /**
         * attr
         */
        public static final int left_top_radius = 2130771988;

        /**
         * attr
         */
        public static final int radius = 2130771989;

        /**
         * attr
         */
        public static final int right_bottom_radius = 2130771990;

        /**
         * attr
         */
        public static final int right_top_radius = 2130771991;

        /**
         * attr
         */
        public static final int show_bound = 2130771992;

        /**
         * attr
         */
        public static final int stroke_color = 2130771994;
    }


    /**
     * bool
     */
    public static final class bool {
        public static final int IsSupportOrientation = 2130837504;
    }

    /**
     * string
     */
    public static final class string {
        /**
         * app name
         */
        public static final int app_name = 2131296259;

        /**
         * networkkit_httpdns_domain
         */
        public static final int networkkit_httpdns_domain = 2131296267;
    }
}
