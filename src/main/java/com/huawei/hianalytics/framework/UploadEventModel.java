/*
 * Builds the JSON body of one upload batch from stored events and the values fixed at
 * construction. mergeUploadBody first turns every event into an item, decrypting locally sealed
 * content with the app's local key, then wraps the array with the header, device attributes
 * collected during the call and the ROM attributes. Whether the array stays plain JSON or is
 * sealed depends only on the header's protocol_version, read when the body is built.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.framework.config.DeviceAttributeCollector;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One batch's body: {"header": {...}, "event": {"device": {...}, "rom": {...}, "events": [{"event": id,
 * "recordtime": ms, "properties": {...}}, ...]}}. With a protocol other than "0" the events array is
 * sent as a string sealed with the work key.
 */
public class UploadEventModel {
    public DeviceAttributeCollector deviceAttribute;

    public JSONObject header;

    public JSONObject romAttribute;

    /**
     * Used as the AES key string for the sealed events array, so its UTF-8 length must suit AES.
     */
    public String workKey;

    public String tag;

    public String eventType;

    public UploadEventModel(DeviceAttributeCollector deviceAttribute, JSONObject header, JSONObject romAttribute,
        String workKey, String tag, String eventType) {
        this.deviceAttribute = deviceAttribute;
        this.header = header;
        this.romAttribute = romAttribute;
        this.workKey = workKey;
        this.tag = tag;
        this.eventType = eventType;
    }

    /**
     * Null when there is no event. Locally encrypted events are decrypted first.
     */
    public JSONObject mergeUploadBody(List<Event> events, boolean fromCaller, int subCount) throws JSONException {
        JSONArray array = new JSONArray();
        for (Event event : events) {
            // isEncrypted == 1 marks content stored sealed with the local key; that path needs
            // ConfigManager.instance.mandatoryParameters to be set.
            String content = event.getIsEncrypted() == 1
                ? HiAnalyticsUtil.decrypt(event.getContent(), ConfigManager.instance.mandatoryParameters)
                : event.getContent();
            JSONObject item = new JSONObject();
            item.put("event", event.getEvtid());
            item.put("recordtime", event.getEvttime());
            // Content must parse as a JSON object; otherwise the JSONException ends the whole
            // batch, not just this event.
            item.put("properties", new JSONObject(content));
            array.put(item);
        }
        // Reached only for an empty list, since every event adds one item.
        if (array.length() == 0) {
            return null;
        }
        JSONObject body = new JSONObject();
        body.put("header", header);
        JSONObject eventPart = new JSONObject();
        // Device attributes are collected anew for each batch, not kept here.
        eventPart.put("device", deviceAttribute.doCollector());
        eventPart.put("rom", romAttribute);
        // A null header, or one without protocol_version, counts as "0" through the default, so
        // the array stays plain; e.g. "1" seals it.
        boolean plain = header == null || "0".equals(header.optString("protocol_version", "0"));
        eventPart.put("events", plain ? array : HiAnalyticsUtil.encrypt(array.toString(), workKey));
        body.put("event", eventPart);
        // subCount only reaches this log line.
        HiLog.i("UploadEventModel", "batch of %d events (%d sub-events), TAG: %s, TYPE: %s", array.length(), subCount,
            tag, eventType);
        return body;
    }
}
