/*
 * Sends analytics events through one shared HiAnalytics instance held by a lazily created
 * singleton. Every send funnels into onEvent. Before initialization the event map is cached per
 * type under a key built from the event id, the type and a random UUID, and init queues
 * initHiAnalytics on the thread pool. When that task creates a new instance, it sets
 * isInitialized, replays both caches through onEvent and clears them. Once initialized, an event
 * is sent only if the instance exists and isEnabledAppAnalytics passes. The ReportBuilder and
 * ReportEventBuilder entry points assemble the string maps that reach onEvent.
 */
package com.huawei.hms.airtouch.basebusiness.report;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hms.airtouch.basebusiness.grs.GrsConfig;
import com.huawei.hms.airtouch.basebusiness.grs.local.GrsUrlsManager;
import com.huawei.hms.airtouch.basebusiness.thread.ThreadPoolManager;
import com.huawei.hms.airtouch.tool.context.AppContext;
import com.huawei.hms.airtouch.tool.device.PhoneDeviceUtil;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.app.CoreApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HashUtil;

/**
 * AirTouchTracker类
 *
 */
public class AirTouchTracker {
    public static final String TAG = "AirTouchTracker";

    /**
     * 统一上报事件ID
     */
    public static final String REPORT_EVENT_ID = "airtouch_15";

    /**
     * Zero-length array used only as the monitor for creating the singleton in getInstance.
     */
    public static final byte[] SYNC_LOCK = new byte[0];

    /**
     * Volatile so that the unlocked first check in getInstance sees either null or a fully
     * constructed tracker.
     */
    public static volatile AirTouchTracker instance;

    /**
     * Maintenance events held until initialization, keyed by encodeKey. The map is also the lock
     * that orders caching against replay.
     */
    public final Map<String, LinkedHashMap> maintenanceCacheEventId = new HashMap<>();

    /**
     * Operation events held until initialization, with the same key scheme and locking as the
     * maintenance cache.
     */
    public final Map<String, LinkedHashMap> operationCacheEventId = new HashMap<>();

    /**
     * Read once in the constructor. getCountry returns this stored value, which both builders copy
     * into their country field.
     */
    public String mCountry = "";

    /**
     * Stays null until initHiAnalytics finds or creates an instance, and each send path checks it
     * before use.
     */
    public HiAnalyticsInstance analyticsInstance;

    /**
     * Set only after an instance is obtained. It stays false when no collect URL is found, so the
     * next event is cached again and starts another init attempt.
     */
    public AtomicBoolean isInitialized = new AtomicBoolean(false);

    /**
     * True while an init task is queued or running; see init.
     */
    public AtomicBoolean isStatInit = new AtomicBoolean(false);

    /**
     * Generated once per tracker and written into every event built by the string-argument
     * onLogEvent overloads, so those events share one transaction id for the tracker's lifetime.
     */
    public String transactionId = PhoneDeviceUtil.getNumUUID(16);

    /**
     * Read once at construction and combined with the current date in getUUID.
     */
    public String deviceId;

    /**
     * Runs once through getInstance. Country and device id are fixed here, so later changes to the
     * issue country do not reach getCountry.
     */
    public AirTouchTracker() {
        deviceId = PhoneDeviceUtil.getUDID(AppContext.get());
        mCountry = GrsUrlsManager.getIssueCountryCode();
    }

    /**
     * getInstance of HiAnalytics
     *
     * @return AirTouchTracker
     */
    public static AirTouchTracker getInstance() {
        // Double-checked locking: the second null test inside the lock stops two threads that both
        // saw null from each creating a tracker.
        if (instance == null) {
            synchronized (SYNC_LOCK) {
                if (instance == null) {
                    instance = new AirTouchTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the event was taken over here and init was started: either it was cached,
     * or, for an unknown type, only logged. False tells onEvent to send now. For example, type 2
     * before initialization is neither cached nor sent, yet true is returned.
     */
    private boolean checkUninitializedAnalytics(int type, String eventId, LinkedHashMap<String, String> maps) {
        if (!isInitialized.get()) {
            LogC.i(TAG, "checkUninitializedAnalytics not initialized");
            if (AirTouchHiAnalyticsConstant.HIANALYTICS_OPERATION == type) {
                synchronized (operationCacheEventId) {
                    // Init may have replayed the cache since the check above: then the caller
                    // sends the event.
                    if (isInitialized.get()) {
                        return false;
                    }
                    // The random UUID keeps repeated events apart: two calls with the same id and
                    // type get different keys, so neither overwrites the other.
                    operationCacheEventId.put(encodeKey(eventId, type), maps);
                }
            } else if (AirTouchHiAnalyticsConstant.HIANALYTICS_MAINTENANCE == type) {
                synchronized (maintenanceCacheEventId) {
                    if (isInitialized.get()) {
                        return false;
                    }
                    maintenanceCacheEventId.put(encodeKey(eventId, type), maps);
                }
            } else {
                LogC.i(TAG, "onEvent type =" + type);
            }
            // Called outside the lock. init returns at once if already initialized or if a task is
            // pending, so calling it for every cached event adds no extra tasks.
            init();
            return true;
        }
        return false;
    }

    /**
     * Returns the piece before the first '|'; an id that itself contains '|' comes back only up to
     * that character.
     */
    private String decodeKeyForEventId(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        return key.split("\\|")[0];
    }

    /**
     * An empty or null id is returned unchanged, so its key has no type piece and replay skips it
     * instead of failing in decodeKeyForType.
     */
    private String encodeKey(String eventId, int type) {
        if (TextUtils.isEmpty(eventId)) {
            return eventId;
        }
        return eventId + "|" + type + "|" + UUID.randomUUID().toString();
    }

    /**
     * Returns the second '|' piece, the type. For a key "A|1|" followed by a UUID it yields "1",
     * which replay parses with Integer.parseInt.
     */
    private String decodeKeyForType(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        return key.split("\\|")[1];
    }

    /**
     * 获取埋点-UUID
     *
     * @return UUID
     */
    private String getUUID() {
        // The hashed input is the device id followed by today's date as eight digits in yyyyMMdd
        // form, in the default time zone. That input stays the same for a device through one day
        // and changes at midnight.
        Date currentTime = new Date();
        // 获取当前日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String dateString = formatter.format(currentTime);
        return HashUtil.hash(deviceId + dateString);
    }

    /**
     * Runs on a pool thread through init. It reuses an instance already registered under the
     * service tag; otherwise it needs a collect URL from GrsConfig. With an empty URL it returns
     * with the flag still false, so a later event retries.
     */
    private void initHiAnalytics() {
        if (isInitialized.get()) {
            return;
        }
        analyticsInstance = HiAnalyticsManager.getInstanceByTag(AirTouchHiAnalyticsConstant.AIRTOUCH_SERVICE_TAG);
        // On this path the flag is set but the caches are not replayed here.
        if (analyticsInstance != null) {
            isInitialized.set(true);
            return;
        }
        String hiAnalyticsUrl = GrsConfig.getHianalyticsUrl(AppContext.get());

        if (TextUtils.isEmpty(hiAnalyticsUrl)) {
            LogC.i(TAG, "initHiAnalytics  hiAnalyticsUrl is empty.");
            isInitialized.set(false);
            return;
        }
        LogC.i(TAG, "initHiAnalytics begin.");
        // The operation and maintenance configs are built alike, each with UDID, UUID, SN and IMEI
        // collection turned off.
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder().setCollectURL(hiAnalyticsUrl)
            .setEnableUDID(false)
            .setEnableUUID(false)
            .setEnableSN(false)
            .setEnableImei(false)
            .build();
        HiAnalyticsConfig maintConfig = new HiAnalyticsConfig.Builder().setCollectURL(hiAnalyticsUrl)
            .setEnableUDID(false)
            .setEnableUUID(false)
            .setEnableSN(false)
            .setEnableImei(false)
            .build();
        analyticsInstance = new HiAnalyticsInstance.Builder(CoreApplication.getCoreBaseContext()).setOperConf(config)
            .setMaintConf(maintConfig)
            .create(AirTouchHiAnalyticsConstant.AIRTOUCH_SERVICE_TAG);
        // The flag must be true before replay. Replay calls onEvent, and with the flag still false
        // each entry would be put back into the very map being iterated.
        isInitialized.set(true);
        processUnreportedData();
    }

    /**
     * False without a context, and true when the current issue country is CN. Otherwise the secure
     * setting must equal 1, and an absent setting counts as 0, so the default is off. It reads the
     * country freshly rather than using mCountry.
     */
    private boolean isEnabledAppAnalytics() {
        Context context = AppContext.get();
        if (context == null) {
            return false;
        }
        if ("CN".equals(GrsUrlsManager.getIssueCountryCode())) {
            return true;
        }
        int state = 0;
        try {
            // A NullPointerException while reading the setting is logged and leaves state at 0, so
            // analytics stays off.
            state = Settings.Secure.getInt(AppContext.get().getContentResolver(), "hw_app_analytics_state", 0);
        } catch (NullPointerException e) {
            LogC.e(TAG, "Exception when getting 'User experience improvement project'");
        }
        return state == 1;
    }

    /**
     * Operation events are replayed before maintenance events. Within each map the order is
     * HashMap iteration order, not arrival order.
     */
    private void processUnreportedData() {
        processUnreportedDataUtil(operationCacheEventId);
        processUnreportedDataUtil(maintenanceCacheEventId);
    }

    private void processUnreportedDataUtil(Map<String, LinkedHashMap> eventCache) {
        // Holding the cache lock for the whole replay makes a concurrent
        // checkUninitializedAnalytics wait. Once that call gets the lock it sees isInitialized
        // true and lets its caller send directly, so no event lands in a map after it is cleared.
        synchronized (eventCache) {
            if (!eventCache.isEmpty()) {
                for (Map.Entry<String, LinkedHashMap> entry : eventCache.entrySet()) {
                    // An event without an id has a key without a type, and is not sent.
                    if (TextUtils.isEmpty(entry.getKey())) {
                        continue;
                    }
                    // Each entry goes back through onEvent, which applies the instance and
                    // analytics-setting checks. An entry dropped there is still removed by the
                    // clear below.
                    onEvent(Integer.parseInt(decodeKeyForType(entry.getKey())), decodeKeyForEventId(entry.getKey()),
                        entry.getValue());
                }
                eventCache.clear();
            }
        }
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * 初始化HiAnalytics
     */
    public void init() {
        // Quick exit when already initialized; otherwise at most one init task is pending at a
        // time.
        if (isInitialized.get()) {
            return;
        }
        // isStatInit keeps a second task from being queued while one is running. It is reset
        // afterwards, even when init throws, so that a failed init can be retried.
        if (!isStatInit.compareAndSet(false, true)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Names the pool thread after this Runnable's hash code.
                Thread.currentThread().setName("AirTouch-Tracker-" + this.hashCode());
                try {
                    initHiAnalytics();
                } finally {
                    isStatInit.set(false);
                }
            }
        });
    }

    /**
     * 埋点事件上报方法
     *
     * @param eventBuilder event
     */
    public void onAnalyticsReport(ReportEventBuilder eventBuilder) {
        // Unlike onEvent, this returns without caching when no instance exists yet, so events
        // reported before initialization are lost. The map keys are written in a fixed order, and
        // the event goes out as maintenance type under the builder's own event id.
        if (analyticsInstance == null) {
            LogC.i(TAG, "onAnalyticsEvent null == analyticsInstance");
            return;
        }
        if (! isEnabledAppAnalytics()) {
            LogC.i(TAG, "onAnalyticsEvent isEnabledAppAnalytics is false");
            return;
        }

        if (eventBuilder == null) {
            LogC.i(TAG, "onAnalyticsEvent builder is null");
            return;
        }

        if (TextUtils.isEmpty(eventBuilder.getEventId())) {
            LogC.i(TAG, "onAnalyticsEvent EventId is null");
            return;
        }

        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("service", eventBuilder.getService());
        maps.put("version", eventBuilder.getVersion());
        maps.put("callTime", String.valueOf(System.currentTimeMillis()));
        maps.put("uuid", getUUID());
        maps.put("mode", eventBuilder.getModel());
        maps.put("country", eventBuilder.getCountry());
        // A result never set on the builder is sent as "-1".
        maps.put("result", eventBuilder.getResult() + "");

        JSONObject ext = new JSONObject();
        try {
            // With a null airTouchId, JSONObject.put removes the key, so ext becomes "{}".
            ext.put("airTouchId", eventBuilder.getAirTouchId());
            maps.put("ext", ext.toString());
        } catch (JSONException e) {
            LogC.i(TAG, "onBiEvent json exception");
        }
        onEvent(AirTouchHiAnalyticsConstant.HIANALYTICS_MAINTENANCE, eventBuilder.getEventId(), maps);
    }

    /**
     * 数字化BI事件上报
     *
     * @param context receiver
     * @param eventBuilder event
     */
    public void onBiEvent(Context context, ReportEventBuilder eventBuilder) {
        // Same checks and fields as onAnalyticsReport, with ext written first. It is sent as
        // operation type under the fixed id "60000", so the builder's event id only has to be
        // non-empty to pass the check.
        if (analyticsInstance == null) {
            LogC.i(TAG, "onBiEvent null == analyticsInstance");
            return;
        }
        if (! isEnabledAppAnalytics()) {
            LogC.i(TAG, "onBiEvent isEnabledAppAnalytics is false");
            return;
        }

        if (eventBuilder == null) {
            LogC.i(TAG, "onBiEvent builder is null");
            return;
        }

        if (TextUtils.isEmpty(eventBuilder.getEventId())) {
            LogC.i(TAG, "onBiEvent EventId is null");
            return;
        }

        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        JSONObject ext = new JSONObject();
        try {
            ext.put("airTouchId", eventBuilder.getAirTouchId());
            maps.put("ext", ext.toString());
        } catch (JSONException e) {
            LogC.i(TAG, "onBiEvent json exception");
        }
        maps.put("service", eventBuilder.getService());
        maps.put("version", eventBuilder.getVersion());
        maps.put("callTime", String.valueOf(System.currentTimeMillis()));
        maps.put("uuid", getUUID());
        maps.put("mode", eventBuilder.getModel());
        maps.put("country", eventBuilder.getCountry());
        maps.put("result", eventBuilder.getResult() + "");
        // Logs the full map at debug level.
        LogC.d(TAG, "" + maps.toString());
        onEvent(AirTouchHiAnalyticsConstant.HIANALYTICS_OPERATION, "60000", maps);
    }

    /**
     * 组装上传
     *
     * @param type type
     * @param eventId eventId
     * @param linked value
     */
    public void onEvent(int type, String eventId, LinkedHashMap<String, String> linked) {
        // All send paths end here. While not initialized, the event is cached and the method
        // returns. Otherwise it is sent only if an instance exists and analytics is enabled, and
        // it is dropped silently when either check fails.
        if (checkUninitializedAnalytics(type, eventId, linked)) {
            return;
        }

        if (analyticsInstance == null) {
            LogC.i(TAG, "onEvent null == analyticsInstance");
            return;
        }
        if (! isEnabledAppAnalytics()) {
            LogC.i(TAG, "onEvent isEnabledAppAnalytics is false");
            return;
        }
        analyticsInstance.onEvent(type, eventId, linked);
    }

    /**
     * Sends the builder's map as a maintenance event under the fixed error-log id; a null builder
     * throws here.
     */
    public void onLogEvent(ReportBuilder builder) {
        onEvent(AirTouchHiAnalyticsConstant.HIANALYTICS_MAINTENANCE, AirTouchHiAnalyticsConstant.AIRTOUCH_LOG_EVENT,
            builder.build());
    }

    /**
     * Uses the id stored by ReportBuilder.setApiName. If that was never called, the id is null;
     * before initialization such an event is cached under a null key and skipped at replay.
     */
    public void onMaintEvent(ReportBuilder builder) {
        onEvent(AirTouchHiAnalyticsConstant.HIANALYTICS_MAINTENANCE, builder.getEventId(), builder.build());
    }

    public void onOperationEvent(ReportBuilder builder) {
        onEvent(AirTouchHiAnalyticsConstant.HIANALYTICS_OPERATION, builder.getEventId(), builder.build());
    }

    /**
     * Sends the same builder twice, first as a BI operation event and then as a maintenance event.
     * setEventId changes the caller's builder, which afterwards holds AIRTOUCH_ANALYTICS_EVENT.
     * Each send applies its own checks, so one can be dropped while the other goes out.
     */
    public void onReport(Context context, ReportEventBuilder builder) {
        builder.setEventId(AirTouchHiAnalyticsConstant.AIRTOUCH_BI_EVENT);
        getInstance().onBiEvent(context, builder);
        builder.setEventId(AirTouchHiAnalyticsConstant.AIRTOUCH_ANALYTICS_EVENT);
        getInstance().onAnalyticsReport(builder);
    }

    /**
     * Queues the builder as a maintenance event, then calls onReport for the maintenance type on
     * the same instance.
     */
    public void report(ReportBuilder builder) {
        onMaintEvent(builder);
        onReport(AirTouchHiAnalyticsConstant.HIANALYTICS_MAINTENANCE);
    }

    /**
     * onLogEvent
     *
     * @param eventId 事件ID
     * @param errorMessage 错误信息描述
     */
    public void onLogEvent(String eventId, String errorMessage) {
        LogC.d(TAG, "errorMessage is " + errorMessage);
        ReportBuilder builder = new ReportBuilder();
        builder.setTag(eventId);
        builder.setTransactionID(transactionId);
        builder.setErrorMessage(errorMessage);
        onEvent(AirTouchHiAnalyticsConstant.HIANALYTICS_MAINTENANCE, eventId, builder.build());
    }

    /**
     * Asks the instance to report the given type, under the same instance and analytics checks as
     * onEvent. Nothing is cached if either check fails.
     */
    public void onReport(int type) {
        if (analyticsInstance == null) {
            LogC.i(TAG, "onReport null == analyticsInstance");
            return;
        }
        if (! isEnabledAppAnalytics()) {
            LogC.i(TAG, "onReport isEnabledAppAnalytics is false");
            return;
        }
        analyticsInstance.onReport(type);
    }

    /**
     * LogEvent
     *
     * @param api 事件ID
     * @param tag 接口名称
     * @param errorCode 错误码
     * @param errorMessage 错误信息描述
     */
    public void onLogEvent(String api, String tag, String errorCode, String errorMessage) {
        // The api argument becomes both the tag and the event id; the tag argument becomes apiName
        // with the airTouch_ prefix.
        ReportBuilder builder = new ReportBuilder();

        builder.setApiName(tag);
        builder.setTag(api);
        builder.setTransactionID(transactionId);
        builder.setErrorCode(errorCode);
        builder.setErrorMessage(errorMessage);
        onEvent(AirTouchHiAnalyticsConstant.HIANALYTICS_MAINTENANCE, api, builder.build());
    }
}
