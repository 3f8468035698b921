package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;

/**
 * Reports how a web socket connection went: its URL, timing and the code or exception it ended
 * with, to the log.
 */
public class WebSocketReporter {
    public static final String TAG = "WebSocketReporter";

    public OkhttpConnRequestFinishedInfo info;

    public Request request;

    public WebSocketReporter(OkhttpConnRequestFinishedInfo info, Request request) {
        this.info = info;
        this.request = request;
    }

    public void reportData(int code) {
        Logger.i(TAG, describe() + ", code: " + code);
    }

    public void reportData(Exception exception) {
        Logger.w(TAG, describe() + ", failed", exception);
    }

    private String describe() {
        OkhttpConnRequestFinishedInfo.MetricsTime time = info.getMetricsTime();
        return "web socket " + request.getUrl() + ", call start: " + time.callStartTime + ", secure connect end: "
            + time.secureConnectEndTime + ", ping interval: " + time.pingInterval;
    }
}
