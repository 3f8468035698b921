// Stand-in for the analytics SDK's event listener: hears the SDK's own events (such as "$discard_list").
package com.huawei.hianalytics.framework.listener;

public interface IHAEventListener {
    void onEvent(String tag, String eventId, String value);
}
