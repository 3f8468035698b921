package com.huawei.hms.airtouch.basebusiness.report;

/**
 * HiAnalytics 常量
 *
 */
public class AirTouchHiAnalyticsConstant {

    /**
     * operation类型
     */
    public static final int HIANALYTICS_OPERATION = 0;

    /**
     * maint类型
     */
    public static final int HIANALYTICS_MAINTENANCE = 1;

    /**
     * 业务请求成功的返回码
     */
    public static final String DO_SUCESS = "001";

    /**
     * 构造实例时须指定构造method的入参值，用于区分埋点请求为哪个API
     * code
     */
    public static final String AIRTOUCH_OPEN = "airtouch_open";

    /**
     * biEventId
     */
    public static final String AIRTOUCH_BI_EVENT = "airTouchBiEvent";

    /**
     * 用户分析eventId
     */
    public static final String AIRTOUCH_ANALYTICS_EVENT = "airTouchAnalyticsEvent";

    /**
     * airtouch serviceTag
     */
    public static final String AIRTOUCH_SERVICE_TAG = "hms_airtouch";

    /**
     * airtouch 错误日志上报EventId
     */
    public static final String AIRTOUCH_LOG_EVENT = "AirTouch_errorLogReport";
}
