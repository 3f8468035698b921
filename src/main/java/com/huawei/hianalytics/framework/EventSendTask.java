/*
 * Holds one compressed upload request, with its body, tag, event type, request id and the stored
 * events it carries, and the storage follow-up for its HTTP result. ReportProcessor builds it,
 * reads getReportUrl for the target, posts the body itself and then calls back here.
 * handleBadRequest deletes events after a 400 or 413, cacheEvent stores an event again after a
 * failed send, and refreshKeyIfStorageEmpty runs after deletions. Configuration comes from the
 * shared ConfigManager.instance and from HiAnalyticsUtil lookups keyed by tag.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.framework.config.ICallback;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;
import com.huawei.hianalytics.framework.listener.HAEventManager;
import com.huawei.hianalytics.framework.listener.IHAEventListener;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;

import java.util.Collections;
import java.util.List;

import unnamed.RandomUtil;

public class EventSendTask {
    public byte[] body;

    /**
     * Passed on to HiAnalyticsUtil.cacheEvent when a failed event is stored again; it stays null
     * unless the creator assigns it.
     */
    public ICallback callback;

    /**
     * Shared with the creator, not copied, so the in-place sort in handleBadRequest also reorders
     * the caller's list.
     */
    public List<Event> events;

    public String eventType;

    public String requestId;

    /**
     * Not set by the constructor, so false until the creator assigns it; it decides whether a
     * non-200 response caches the events again or goes to handleBadRequest.
     */
    public boolean retryOnFailure;

    public String tag;

    public EventSendTask(byte[] body, String tag, String eventType, String requestId, List<Event> events) {
        // The body is cloned, so later writes to the caller's array do not change what is sent; a
        // null body throws here.
        this.body = body.clone();
        this.tag = tag;
        this.requestId = requestId;
        this.eventType = eventType;
        this.events = events;
    }

    // once storage is empty, a flash key is replaced and the cached common headers are dropped
    public final void refreshKeyIfStorageEmpty(IStorageHandler storageHandler) {
        IMandatoryParameters mandatoryParameters = ConfigManager.instance.mandatoryParameters;
        // isFlashKey is checked first, so storage is counted only when a flash key is in use.
        if (mandatoryParameters.isFlashKey() && storageHandler.readEventsAllSize() == 0) {
            mandatoryParameters.refreshKey(RandomUtil.randomString(16), 1);
            storageHandler.deleteCommonHeaderExAll();
        }
    }

    public final String getReportUrl() {
        String collectUrl = ConfigManager.instance.getCollectorConfig(this.tag).getCollectUrl(this.eventType);
        // "maint" selects the maint path; "oper" and every other type fall back to the oper path,
        // all on the same collector URL.
        return "oper".equals(this.eventType) ? "{url}/common/hmshioperqrt".replace("{url}", collectUrl) : "maint".equals(this.eventType) ? "{url}/common/hmshimaintqrt".replace("{url}", collectUrl) : "{url}/common/hmshioperqrt".replace("{url}", collectUrl);
    }

    // events rejected with 400 or 413 are deleted and five of their ids are reported as discarded
    public final void handleBadRequest(int httpCode) {
        // Any code other than 400 or 413 returns at once and leaves the events in storage.
        if (httpCode != 400) {
            if (httpCode != 413) {
                return;
            }
        }
        if (this.events != null && this.events.size() > 0) {
            IStorageHandler storageHandler = HiAnalyticsUtil.getStorageHandler(this.tag);
            if (storageHandler != null) {
                HiLog.i("SendTask", "storageHandler delete bad request events, TAG: " + this.tag + ", TYPE: " + this.eventType);
                storageHandler.deleteEvents(this.events);
                refreshKeyIfStorageEmpty(storageHandler);
            }
            // With fewer than five events nothing is reported; otherwise the first five ids of the
            // sorted list are joined, e.g. "a,b,c,d,e," and substring drops the trailing comma.
            if (this.events.size() >= 5) {
                Collections.sort(this.events, new EventDiscardComparator(this));
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < 5; i++) {
                    stringBuilder.append(this.events.get(i).getEvtid());
                    stringBuilder.append(",");
                }
                IHAEventListener eventListener = HAEventManager.getInstance().getEventListener();
                if (eventListener != null) {
                    eventListener.onEvent(this.tag, "$discard_list", stringBuilder.substring(0, stringBuilder.length() - 1));
                }
            }
        }
    }

    public final void cacheEvent(IStorageHandler storageHandler, Event event, int httpCode) {
        IStoragePolicy storagePolicy = HiAnalyticsUtil.getStoragePolicy(this.tag);
        // Without a storage policy for the tag the event is not stored again; only a log line is
        // written.
        if (storagePolicy != null) {
            // A length-limit hit clears the whole store, otherwise more than 5000 events for this
            // tag clears only that tag; in both cases the event is then cached with the response
            // code.
            if (storagePolicy.decide(IStoragePolicy.PolicyType.STORAGELENGTH, this.eventType)) {
                HiLog.e("SendTask", "cache failed, db file reach max limited length, clear db file, TAG : %s, TYPE: %s ", this.tag, this.eventType);
                storageHandler.deleteAll();
            } else {
                if (storageHandler.readEventSize(this.tag) > 5000) {
                    HiLog.e("SendTask", "cache failed, db file reach max limited size, clear db file, TAG : %s,TYPE: %s ", this.tag, this.eventType);
                    storageHandler.deleteByTag(this.tag);
                }
            }
            HiAnalyticsUtil.cacheEvent(Boolean.FALSE, this.callback, storageHandler, event, httpCode);
        } else {
            HiLog.e("SendTask", "cache failed, storageHandler is null! TAG : %s, TYPE: %s ", this.tag, this.eventType);
        }
    }
}
