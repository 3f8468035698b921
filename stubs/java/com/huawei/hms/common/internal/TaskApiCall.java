// Stand-in for the core SDK's task call: one method call to the core service, whose answer completes a task.
package com.huawei.hms.common.internal;

import android.os.Parcelable;

import unnamed.ResultCompleter;

public abstract class TaskApiCall<C extends AnyClient, R> {
    /**
     * The core service method, e.g. "kpms.getResolverIntent".
     */
    public String uri;

    public String requestJson;

    public Parcelable parcelable;

    public TaskApiCall(String uri, String requestJson) {
        this.uri = uri;
        this.requestJson = requestJson;
    }

    public void setParcelable(Parcelable parcelable) {
        this.parcelable = parcelable;
    }

    /**
     * The API level the call needs; level 1 is the first one.
     */
    public int getApiLevel() {
        return 1;
    }

    /**
     * Gets the core service's answer and completes the task through the completer.
     */
    public abstract void doExecute(C client, ResponseErrorCode responseErrorCode, String json, ResultCompleter<R> completer);
}
