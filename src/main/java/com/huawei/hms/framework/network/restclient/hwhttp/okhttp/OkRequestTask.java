package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;

import unnamed.yi;

/**
 * A request task that runs on the OkHttp client its factory built.
 */
public class OkRequestTask implements RequestTask {
    public yi client;

    public OkRequestTask(yi client) {
        this.client = client;
    }
}
