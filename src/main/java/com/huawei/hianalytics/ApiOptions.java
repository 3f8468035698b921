package com.huawei.hianalytics;

import com.huawei.hms.api.Api;

/**
 * Options of the analytics API of the host service.
 */
public class ApiOptions implements Api.ApiOptions.HasOptions {
}
