// Stand-in for the network kit's request task: one HTTP exchange of an HTTP client, made by its Factory.
package com.huawei.hms.framework.network.restclient.hwhttp;

public interface RequestTask {
    interface Factory {
        RequestTask newTask();
    }
}
