// Stand-in for the analytics SDK's collector config: where and how a tag's events are uploaded.
package com.huawei.hianalytics.framework.config;

import java.util.Map;

import org.json.JSONObject;

public interface ICollectorConfig {
    String getCollectUrl(String eventType);

    boolean isUploadEncrypted(String eventType);

    boolean isLocalEncrypted(String eventType);

    String getAppId();

    String getPkgName();

    DeviceAttributeCollector getDeviceAttribute(String eventType);

    /**
     * The batch header: the SDK's one, with the config's own fields added.
     */
    JSONObject getEvtCustomHeader(String eventType, JSONObject header);

    JSONObject getRomAttribute(String eventType, String romVersion);

    Map<String, String> getHttpHeader(String eventType);

    int getMetricPolicy(String eventType);
}
