// Stand-in for the core SDK's call status: the code and message of a call's outcome.
package com.huawei.hms.support.api.client;

public class Status {
    public int statusCode;

    public String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
