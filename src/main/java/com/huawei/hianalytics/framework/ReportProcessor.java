/*
 * Uploads a tag's stored events of one type and settles storage with the outcome. reportEvents
 * groups the events by extended header hash. dispatchEvents splits each group into batches capped
 * at 500 sub-events and deletes expired ones. uploadBatch builds the JSON header and compressed
 * body, posts it, and then deletes or re-caches events according to the HTTP code. The collector
 * config is fetched once in the constructor for uploadBatch, while work keys and mandatory
 * parameters come from shared singletons. A 0 from uploadBatch is the only failure signal that
 * reaches reportEvents, which reports success or failure to the storage manager unless
 * cacheFailedEvents is set.
 */
package com.huawei.hianalytics.framework;

import android.text.TextUtils;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.core.transport.TransportHandlerFactory;
import com.huawei.hianalytics.framework.config.DeviceAttributeCollector;
import com.huawei.hianalytics.framework.config.ICallback;
import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;
import com.huawei.hianalytics.framework.data.WorkKeyHandler;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RandomUtil;
import unnamed.SqlStatementHelper;

public class ReportProcessor {
    /**
     * Never set by the constructor, so false by default; it is passed as retryOnFailure to every
     * uploadBatch call, and when true reportEvents skips the storage manager's success or failure
     * report.
     */
    public boolean cacheFailedEvents;

    public ICallback callback;

    /**
     * Looked up once at construction; uploadBatch reads the app id, package name, encryption flags
     * and header parts from it.
     */
    public ICollectorConfig collectorConfig;

    public List<Event> modelEvents;

    public String modelEventType;

    public String modelRomVersion;

    public String modelTag;

    public ReportProcessor(String tag, String eventType, List<Event> events, ICallback callback, String romVersion) {
        this.modelTag = tag;
        this.modelEventType = eventType;
        this.modelEvents = events;
        this.callback = callback;
        this.modelRomVersion = romVersion;
        this.collectorConfig = HiAnalyticsUtil.getCollectorConfig(tag);
    }

    /**
     * Returns without any storage manager call when there are no events; otherwise each group is
     * dispatched and the manager gets onSuccess only if every group succeeded.
     */
    public void reportEvents() {
        // events are grouped by their extended header hash; events without one share a group
        HashMap<String, List<Event>> groupedEvents = new HashMap<>();
        for (int i = 0; i < this.modelEvents.size(); i++) {
            String evtExHashCode = TextUtils.isEmpty(this.modelEvents.get(i).getEvtExHashCode())
                    ? "noExHashFlag"
                    : this.modelEvents.get(i).getEvtExHashCode();
            List<Event> group = groupedEvents.get(evtExHashCode);
            if (group == null) {
                group = new ArrayList<>();
            }
            group.add(this.modelEvents.get(i));
            // Putting the list back is needed the first time a key is seen; for a known key it
            // replaces the list with itself.
            groupedEvents.put(evtExHashCode, group);
        }
        if (groupedEvents.size() <= 0) {
            return;
        }
        IStoragePolicy storagePolicy = HiAnalyticsUtil.getStoragePolicy(this.modelTag);
        boolean allSucceeded = true;
        // HashMap order is unspecified, so groups go out in no fixed order, and a failed group
        // does not stop the later ones.
        for (Map.Entry<String, List<Event>> entry : groupedEvents.entrySet()) {
            if (!dispatchEvents(storagePolicy, entry.getValue())) {
                allSucceeded = false;
            }
        }
        if (this.cacheFailedEvents) {
            return;
        }
        if (allSucceeded) {
            HiAnalyticsUtil.getStorageManager(this.modelTag).onSuccess(this.modelEventType);
        } else {
            HiAnalyticsUtil.getStorageManager(this.modelTag).onFailure(this.modelEventType);
        }
    }

    /**
     * Returns true only when every flushed batch and the final batch got a non-zero result from
     * uploadBatch.
     */
    public final boolean dispatchEvents(IStoragePolicy storagePolicy, List<Event> events) {
        ArrayList<Event> expiredEvents = new ArrayList<>();
        List<Event> batch = new ArrayList<>();
        int subCount = 0;
        boolean allSucceeded = false;
        boolean flushesSucceeded = true;
        for (Event event : events) {
            // expired events are deleted from storage instead of being uploaded
            if (storagePolicy.decide(IStoragePolicy.PolicyType.STORAGECYCLY, this.modelEventType, Long.parseLong(event.getEvttime()))) {
                expiredEvents.add(event);
            } else {
                // a batch holds at most 500 sub-events
                if (event.getSubCount() + subCount > 500) {
                    // Each batch gets a fresh 16-character random request id.
                    if (uploadBatch(batch, RandomUtil.randomString(16), this.cacheFailedEvents, subCount) == 0) {
                        flushesSucceeded = false;
                    }
                    batch = new ArrayList<>();
                    subCount = 0;
                }
                batch.add(event);
                subCount += event.getSubCount();
            }
        }
        // A trailing non-empty batch that returns 0 leaves the result false. So does any earlier
        // failed flush, through flushesSucceeded.
        if (batch.size() <= 0 || uploadBatch(batch, RandomUtil.randomString(16), this.cacheFailedEvents, subCount) != 0) {
            allSucceeded = flushesSucceeded;
        }
        // Expired events are removed after the uploads, whether or not those uploads succeeded.
        if (expiredEvents.size() > 0) {
            IStorageHandler storageHandler = HiAnalyticsUtil.getStorageHandler(this.modelTag);
            if (storageHandler != null) {
                storageHandler.deleteEvents(expiredEvents);
            }
        }
        return allSucceeded;
    }

    /**
     * Returns 0 after a non-200 response, or after a 200 while retryOnFailure is true; every other
     * path returns 1, including the ones that send nothing.
     */
    public final int uploadBatch(List<Event> events, String requestId, boolean retryOnFailure, int subCount) {
        UploadEventModel uploadEventModel = null;
        boolean workKeyReady = true;
        // With upload encryption on, the work key is refreshed first, and a null or empty
        // encrypted key leaves uploadEventModel null.
        if (this.collectorConfig.isUploadEncrypted(this.modelEventType)) {
            WorkKeyHandler.getHandler().refreshKey(this.modelTag, this.modelEventType);
            if (WorkKeyHandler.getHandler().getEncrypted() == null || WorkKeyHandler.getHandler().getEncrypted().isEmpty()) {
                workKeyReady = false;
            }
        }
        if (workKeyReady) {
            String appId = this.collectorConfig.getAppId();
            String pkgName = this.collectorConfig.getPkgName();
            DeviceAttributeCollector deviceAttribute = this.collectorConfig.getDeviceAttribute(this.modelEventType);
            String encrypted = WorkKeyHandler.getHandler().getEncrypted();
            String protocolVersion;
            if (this.collectorConfig.isUploadEncrypted(this.modelEventType)) {
                // Encrypted uploads use protocol 3 when the public key version is "2.0" and 2
                // otherwise; plain uploads use 0 with an empty chifer.
                protocolVersion = "2.0".equals(WorkKeyHandler.getHandler().getPubKeyVer()) ? "3" : "2";
            } else {
                protocolVersion = "0";
                encrypted = "";
            }
            String serviceId = SqlStatementHelper.buildServiceId("hmshi", this.modelEventType, "qrt");
            String timestamp = "" + System.currentTimeMillis();
            JSONObject header = new JSONObject();
            try {
                header.put("protocol_version", protocolVersion);
                header.put("compress_mode", "1");
                header.put("serviceid", serviceId);
                header.put("appid", appId);
                header.put("packageName", pkgName);
                header.put("chifer", encrypted);
                header.put("timestamp", timestamp);
                header.put("servicetag", this.modelTag);
                header.put("requestid", requestId);
            } catch (JSONException e) {
                // A failed header build leaves header null, and null is what
                // getEvtCustomHeader receives.
                header = null;
            }
            uploadEventModel = new UploadEventModel(deviceAttribute, this.collectorConfig.getEvtCustomHeader(this.modelEventType, header), this.collectorConfig.getRomAttribute(this.modelEventType, this.modelRomVersion), WorkKeyHandler.getHandler().getWorkKey(), this.modelTag, this.modelEventType);
        }
        IMandatoryParameters mandatoryParameters = ConfigManager.instance.mandatoryParameters;
        if (uploadEventModel == null) {
            // without a work key the batch cannot be sent; events are cached when requested
            HiLog.sw("ReportProcessor", "uploadEvtModel is null, TAG: %s, TYPE: %s", this.modelTag, this.modelEventType);
            // Events are stored again only with retryOnFailure; otherwise they are left untouched
            // and the batch still returns 1.
            if (retryOnFailure) {
                IStorageHandler storageHandler = HiAnalyticsUtil.getStorageHandler(this.modelTag);
                if (storageHandler != null) {
                    for (Event event : events) {
                        String content = event.getContent();
                        // Content is encrypted with the mandatory parameters when local encryption
                        // is on, and isEncrypted records which form was stored.
                        if (HiAnalyticsUtil.getCollectorConfig(this.modelTag).isLocalEncrypted(this.modelEventType)) {
                            event.setContent(HiAnalyticsUtil.encrypt(content, mandatoryParameters));
                            event.setIsEncrypted(1);
                        } else {
                            event.setContent(content);
                            event.setIsEncrypted(0);
                        }
                        IStoragePolicy storagePolicy = HiAnalyticsUtil.getStoragePolicy(this.modelTag);
                        if (storagePolicy != null) {
                            // A length-limit hit clears the whole store, and more than 5000 events
                            // for the tag clears that tag; in every branch the event is then
                            // cached with code 0.
                            if (storagePolicy.decide(IStoragePolicy.PolicyType.STORAGELENGTH, this.modelEventType)) {
                                HiLog.e("ReportProcessor", "cache failed, db file reach max limited length, clear db file, TAG : %s, TYPE: %s ", this.modelTag, this.modelEventType);
                                storageHandler.deleteAll();
                                HiAnalyticsUtil.cacheEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                            } else {
                                long readEventSize = storageHandler.readEventSize(this.modelTag);
                                if (readEventSize == 0) {
                                    HiAnalyticsUtil.cacheEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                                } else if (readEventSize > 5000) {
                                    HiLog.e("ReportProcessor", "cache failed, db file reach max limited size, clear db file, TAG : %s, TYPE: %s ", this.modelTag, this.modelEventType);
                                    storageHandler.deleteByTag(this.modelTag);
                                    HiAnalyticsUtil.cacheEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                                } else {
                                    HiAnalyticsUtil.cacheEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                                }
                            }
                        } else {
                            HiLog.e("ReportProcessor", "cache failed, storageHandler is null! TAG : %s, TYPE: %s ", this.modelTag, this.modelEventType);
                        }
                    }
                }
            }
            // Returning 1 makes dispatchEvents treat this unsent batch as successful.
            return 1;
        }
        byte[] compressedBody;
        try {
            JSONObject uploadBody = uploadEventModel.mergeUploadBody(events, retryOnFailure, subCount);
            // A null merged body and a JSONException both end as an empty body.
            if (uploadBody == null) {
                HiLog.sw("ReportProcessor", "uploadEvents is null, TAG: %s, TYPE: %s", this.modelTag, this.modelEventType);
                compressedBody = new byte[0];
            } else {
                compressedBody = HiAnalyticsUtil.compress(uploadBody.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            HiLog.sw("ReportProcessor", "json exception, TAG: %s, TYPE: %s", this.modelTag, this.modelEventType);
            compressedBody = new byte[0];
        }
        // Nothing is sent for an empty body, and the batch counts as successful.
        if (compressedBody.length == 0) {
            HiLog.sw("ReportProcessor", "request body is empty, TAG: %s, TYPE: %s", this.modelTag, this.modelEventType);
            return 1;
        }
        // In debug mode the batch goes through DebugReportTask, whose run() is called directly on
        // this thread; the normal send path below is skipped and 1 is returned.
        if (mandatoryParameters.checkDebugModeEnabled()) {
            DebugReportTask debugReportTask = new DebugReportTask(compressedBody, this.modelTag, this.modelEventType, requestId, events);
            debugReportTask.retryOnFailure = retryOnFailure;
            debugReportTask.run();
            return 1;
        }
        // The task clones the compressed body but shares the events list, so later sorting or
        // re-caching works on the caller's events.
        EventSendTask eventSendTask = new EventSendTask(compressedBody, this.modelTag, this.modelEventType, requestId, events);
        eventSendTask.callback = this.callback;
        eventSendTask.retryOnFailure = retryOnFailure;
        int result = 1;
        HiLog.i("SendTask", "send data running, TAG: " + eventSendTask.tag + ", TYPE: " + eventSendTask.eventType);
        if (TextUtils.isEmpty(eventSendTask.getReportUrl())) {
            HiLog.w("SendTask", "No report address, TAG: " + eventSendTask.tag + ", TYPE: " + eventSendTask.eventType);
        } else {
            String reportUrl = eventSendTask.getReportUrl();
            ICollectorConfig headerConfig = ConfigManager.instance.getCollectorConfig(eventSendTask.tag);
            ICollectorConfig appConfig = ConfigManager.instance.getCollectorConfig(eventSendTask.tag);
            String appVer = ConfigManager.instance.mandatoryParameters.getAppVer();
            String model = ConfigManager.instance.mandatoryParameters.getModel();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("App-Id", appConfig.getAppId());
            headers.put("App-Ver", appVer);
            headers.put("Sdk-Name", "hianalytics");
            headers.put("Sdk-Ver", "3.2.7.500");
            headers.put("Device-Type", model);
            headers.put("servicetag", eventSendTask.tag);
            HiLog.i("SendTask", "sendData RequestId: " + eventSendTask.requestId + ", TAG: " + eventSendTask.tag + ", TYPE: " + eventSendTask.eventType);
            headers.put("Request-Id", eventSendTask.requestId);
            // The fixed SDK headers are put first and the collector's custom headers after them,
            // so a custom header with the same name replaces the default.
            Map<String, String> httpHeader = headerConfig.getHttpHeader(eventSendTask.eventType);
            if (httpHeader != null) {
                headers.putAll(httpHeader);
            }
            ICollectorConfig metricConfig = ConfigManager.instance.getCollectorConfig(eventSendTask.tag);
            // Without a collector config the transport gets metric policy 1.
            int httpCode = TransportHandlerFactory.create(reportUrl, headers, eventSendTask.body,
                    metricConfig == null ? 1 : metricConfig.getMetricPolicy(eventSendTask.eventType)).execute().getHttpCode();
            try {
                // On 200, stored events are deleted only when retryOnFailure is false, and the key
                // may be refreshed if storage is now empty; with retryOnFailure true nothing is
                // deleted and the result is 0.
                if (httpCode == 200) {
                    if (!eventSendTask.retryOnFailure) {
                        IStorageHandler storageHandler = HiAnalyticsUtil.getStorageHandler(eventSendTask.tag);
                        if (storageHandler != null && eventSendTask.events != null && eventSendTask.events.size() > 0) {
                            HiLog.i("SendTask", "storageHandler delete success events, TAG: " + eventSendTask.tag + ", TYPE: " + eventSendTask.eventType);
                            storageHandler.deleteEvents(eventSendTask.events);
                            eventSendTask.refreshKeyIfStorageEmpty(storageHandler);
                        }
                    } else {
                        result = 0;
                    }
                } else {
                    // On any other code, retryOnFailure stores each event again with that code;
                    // otherwise handleBadRequest deletes events only for 400 or 413 and keeps them
                    // for other codes.
                    if (eventSendTask.retryOnFailure) {
                        IMandatoryParameters currentParameters = ConfigManager.instance.mandatoryParameters;
                        IStorageHandler storageHandler = HiAnalyticsUtil.getStorageHandler(eventSendTask.tag);
                        if (storageHandler != null) {
                            for (Event event : eventSendTask.events) {
                                String content = event.getContent();
                                if (HiAnalyticsUtil.getCollectorConfig(eventSendTask.tag).isLocalEncrypted(eventSendTask.eventType)) {
                                    event.setContent(HiAnalyticsUtil.encrypt(content, currentParameters));
                                    event.setIsEncrypted(1);
                                } else {
                                    event.setContent(content);
                                    event.setIsEncrypted(0);
                                }
                                eventSendTask.cacheEvent(storageHandler, event, httpCode);
                            }
                        }
                    } else {
                        eventSendTask.handleBadRequest(httpCode);
                    }
                    result = 0;
                }
            } finally {
                // The finally block logs the outcome even when the storage handling above throws.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("events PostRequest sendevent TYPE: ");
                stringBuilder.append(eventSendTask.eventType);
                stringBuilder.append(", TAG: ");
                stringBuilder.append(eventSendTask.tag);
                stringBuilder.append(", resultCode: ");
                stringBuilder.append(httpCode);
                stringBuilder.append(", reqID: ");
                stringBuilder.append(eventSendTask.requestId);
                HiLog.si("SendTask", stringBuilder.toString());
            }
        }
        return result;
    }
}
