// Stand-in for the core SDK's response header: the core service's result code, its reason and a parcelable result.
package com.huawei.hms.common.internal;

import android.os.Parcelable;

public class ResponseErrorCode {
    public int errorCode;

    public String errorReason;

    public Parcelable parcelable;

    public ResponseErrorCode(int errorCode, String errorReason, Parcelable parcelable) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.parcelable = parcelable;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }
}
