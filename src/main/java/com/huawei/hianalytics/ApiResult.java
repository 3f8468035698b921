package com.huawei.hianalytics;

/**
 * Result of a request to the host service: the JSON it answered.
 */
public class ApiResult {
    public String json;

    public ApiResult(String json) {
        this.json = json;
    }
}
