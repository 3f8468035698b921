// Stand-in for the analytics SDK's HTTP response: the status code and the body.
package com.huawei.hianalytics.core.transport.net;

public class Response {
    public int httpCode;

    public String content;

    public Response(int httpCode, String content) {
        this.httpCode = httpCode;
        this.content = content;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
