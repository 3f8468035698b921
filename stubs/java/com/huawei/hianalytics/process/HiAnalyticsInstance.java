// Stand-in for the analytics SDK's instance of a service tag: stores events and uploads them through the SDK's ReportProcessor.
package com.huawei.hianalytics.process;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.hianalytics.UpdateThreadPool;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.core.storage.InMemoryStorageHandler;
import com.huawei.hianalytics.framework.ConfigManager;
import com.huawei.hianalytics.framework.ReportProcessor;
import com.huawei.hianalytics.framework.config.DeviceAttributeCollector;
import com.huawei.hianalytics.framework.config.ICallback;
import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RandomUtil;

/**
 * The tag's collector config, storage policy and storage manager (told how each upload ended).
 */
public class HiAnalyticsInstance implements ICollectorConfig, IStoragePolicy, ICallback {
    public static final String TAG = "HiAnalyticsInstance";

    /**
     * Stored events older than this are deleted instead of sent.
     */
    public static final long STORAGE_CYCLE_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * The length limit of storage, in events.
     */
    public static final long MAX_STORED_EVENTS = 10000;

    public final Context context;

    public final String tag;

    public final HiAnalyticsConfig operConf;

    public final HiAnalyticsConfig maintConf;

    public final IStorageHandler storageHandler = new InMemoryStorageHandler();

    public HiAnalyticsInstance(Context context, String tag, HiAnalyticsConfig operConf, HiAnalyticsConfig maintConf) {
        this.context = context;
        this.tag = tag;
        this.operConf = operConf;
        this.maintConf = maintConf;
    }

    /**
     * Type 0 is "oper", 1 is "maint"; others are not recorded.
     */
    private static String typeName(int type) {
        return type == 0 ? "oper" : type == 1 ? "maint" : null;
    }

    private HiAnalyticsConfig conf(String eventType) {
        return "maint".equals(eventType) ? maintConf : operConf;
    }

    /**
     * Stores the event (its properties as JSON), then uploads the type's stored events.
     */
    public void onEvent(int type, String eventId, Map<String, String> properties) {
        String eventType = typeName(type);
        if (eventType == null) {
            HiLog.w(TAG, "onEvent: unknown type %d, TAG: %s", type, tag);
            return;
        }
        String content = new JSONObject(properties).toString();
        storageHandler.insert(new Event(tag, eventType, eventId, String.valueOf(System.currentTimeMillis()), content));
        onReport(type);
    }

    /**
     * Uploads the type's stored events in the background, one upload at a time.
     */
    public void onReport(int type) {
        final String eventType = typeName(type);
        if (eventType == null) {
            HiLog.w(TAG, "onReport: unknown type %d, TAG: %s", type, tag);
            return;
        }
        UpdateThreadPool.updatePool.threadPool.execute(new UpdateThreadPool.SafeRunnable(new Runnable() {
            @Override
            public void run() {
                new ReportProcessor(tag, eventType, storageHandler.readEvents(tag, eventType, Integer.MAX_VALUE),
                    HiAnalyticsInstance.this, Build.DISPLAY).reportEvents();
            }
        }));
    }

    @Override
    public void onSuccess(String eventType) {
        HiLog.i(TAG, "upload succeeded, TAG: %s, TYPE: %s", tag, eventType);
    }

    @Override
    public void onFailure(String eventType) {
        HiLog.i(TAG, "upload failed, %d events stay stored, TAG: %s, TYPE: %s", storageHandler.readEventSize(tag), tag,
            eventType);
    }

    @Override
    public boolean decide(PolicyType policyType, String eventType) {
        return decide(policyType, eventType, System.currentTimeMillis());
    }

    @Override
    public boolean decide(PolicyType policyType, String eventType, long eventTime) {
        if (policyType == PolicyType.STORAGELENGTH) {
            return storageHandler.readEventsAllSize() >= MAX_STORED_EVENTS;
        }
        return System.currentTimeMillis() - eventTime > STORAGE_CYCLE_MS;
    }

    @Override
    public String getCollectUrl(String eventType) {
        return conf(eventType).collectUrl;
    }

    /**
     * Batches go plain (protocol "0"): gzip JSON the collector reads as it is.
     */
    @Override
    public boolean isUploadEncrypted(String eventType) {
        return false;
    }

    /**
     * Events are kept in this process's memory only, so they are stored plain.
     */
    @Override
    public boolean isLocalEncrypted(String eventType) {
        return false;
    }

    /**
     * No app id is configured: the package name stands for the app.
     */
    @Override
    public String getAppId() {
        return context.getPackageName();
    }

    @Override
    public String getPkgName() {
        return context.getPackageName();
    }

    @Override
    public DeviceAttributeCollector getDeviceAttribute(String eventType) {
        HiAnalyticsConfig conf = conf(eventType);
        return new DeviceAttributeCollector(context, conf.enableUDID, conf.enableUUID, conf.enableSN, conf.enableImei);
    }

    /**
     * No custom header fields are configured: the SDK's header goes as it is.
     */
    @Override
    public JSONObject getEvtCustomHeader(String eventType, JSONObject header) {
        return header;
    }

    @Override
    public JSONObject getRomAttribute(String eventType, String romVersion) {
        JSONObject rom = new JSONObject();
        try {
            rom.put("rom_ver", romVersion);
            rom.put("os", "android");
            rom.put("os_ver", Build.VERSION.RELEASE);
            rom.put("manufacturer", Build.MANUFACTURER);
            rom.put("app_ver", ConfigManager.instance.mandatoryParameters.getAppVer());
        } catch (JSONException e) {
            HiLog.w(TAG, "rom attribute: " + e.getMessage());
        }
        return rom;
    }

    /**
     * No extra HTTP headers are configured.
     */
    @Override
    public Map<String, String> getHttpHeader(String eventType) {
        return null;
    }

    /**
     * 1: the transport logs how long each upload took.
     */
    @Override
    public int getMetricPolicy(String eventType) {
        return 1;
    }

    public static class Builder {
        public Context context;

        public HiAnalyticsConfig operConf;

        public HiAnalyticsConfig maintConf;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOperConf(HiAnalyticsConfig operConf) {
            this.operConf = operConf;
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig maintConf) {
            this.maintConf = maintConf;
            return this;
        }

        /**
         * Makes the tag's instance and registers it with the manager and the SDK's config.
         */
        public HiAnalyticsInstance create(String tag) {
            synchronized (ConfigManager.instance) {
                if (ConfigManager.instance.mandatoryParameters == null) {
                    ConfigManager.instance.mandatoryParameters = new Parameters(context);
                }
            }
            HiAnalyticsInstance instance = new HiAnalyticsInstance(context, tag, operConf, maintConf);
            ConfigManager.instance.collectorConfigs.put(tag, instance);
            HiAnalyticsManager.INSTANCES.put(tag, instance);
            return instance;
        }
    }

    /**
     * The app's and device's values. The local key is made per process and held in memory only.
     */
    public static class Parameters implements IMandatoryParameters {
        public String appVer = "";

        public String localKey = RandomUtil.randomString(16);

        public int keyVersion = 1;

        /**
         * Debug mode sends batches with DebugReportTask.
         */
        public volatile boolean debugMode;

        public Parameters(Context context) {
            try {
                appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                HiLog.w(TAG, "no package info: " + e.getMessage());
            }
        }

        @Override
        public String getAppVer() {
            return appVer;
        }

        @Override
        public String getModel() {
            return Build.MODEL;
        }

        @Override
        public boolean checkDebugModeEnabled() {
            return debugMode;
        }

        @Override
        public boolean isFlashKey() {
            return true;
        }

        @Override
        public synchronized String getLocalKey() {
            return localKey;
        }

        @Override
        public synchronized void refreshKey(String key, int keyVersion) {
            this.localKey = key;
            this.keyVersion = keyVersion;
        }
    }
}
