// Stand-in for the analytics SDK's event manager: holds the listener of the SDK's own events.
package com.huawei.hianalytics.framework.listener;

public class HAEventManager {
    public static final HAEventManager INSTANCE = new HAEventManager();

    public volatile IHAEventListener eventListener;

    public static HAEventManager getInstance() {
        return INSTANCE;
    }

    public IHAEventListener getEventListener() {
        return eventListener;
    }
}
