package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.core.transport.TransportHandlerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a batch in debug mode: at once, to the same collector path, marked with "Debug-Mode: 1".
 * A 200 deletes the stored events it came from; any other answer leaves storage as it is.
 */
public class DebugReportTask extends EventSendTask {
    public DebugReportTask(byte[] body, String tag, String eventType, String requestId, List<Event> events) {
        super(body, tag, eventType, requestId, events);
    }

    public void run() {
        Map<String, String> headers = new HashMap<>();
        headers.put("App-Id", ConfigManager.instance.getCollectorConfig(tag).getAppId());
        headers.put("servicetag", tag);
        headers.put("Request-Id", requestId);
        headers.put("Debug-Mode", "1");
        int httpCode = TransportHandlerFactory.create(getReportUrl(), headers, body, 1).execute().getHttpCode();
        HiLog.si("DebugReportTask", "debug sendevent TYPE: %s, TAG: %s, resultCode: %d, reqID: %s", eventType, tag,
            httpCode, requestId);
        if (httpCode == 200 && !retryOnFailure) {
            IStorageHandler storageHandler = HiAnalyticsUtil.getStorageHandler(tag);
            if (storageHandler != null && events != null) {
                storageHandler.deleteEvents(events);
            }
        }
    }
}
