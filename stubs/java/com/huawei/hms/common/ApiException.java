// Stand-in for the core SDK's exception of a failed call: its message is the call's status code and message.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    public ApiException(Status status) {
        super(status.statusCode + ": " + status.statusMessage);
    }
}
