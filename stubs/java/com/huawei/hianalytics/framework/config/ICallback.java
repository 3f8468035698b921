// Stand-in for the analytics SDK's upload callback: told how the upload of an event type ended.
package com.huawei.hianalytics.framework.config;

public interface ICallback {
    void onSuccess(String eventType);

    void onFailure(String eventType);
}
