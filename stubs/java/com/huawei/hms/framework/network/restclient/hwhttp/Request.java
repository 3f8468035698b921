// Stand-in for the network kit's HTTP request: its URL and, for web sockets, the ping interval in ms.
package com.huawei.hms.framework.network.restclient.hwhttp;

public class Request {
    private final String url;

    private final int pingInterval;

    public Request(String url, int pingInterval) {
        this.url = url;
        this.pingInterval = pingInterval;
    }

    public String getUrl() {
        return url;
    }

    public int getPingInterval() {
        return pingInterval;
    }
}
