// Stand-in for the core SDK's base interface of a kit's API client.
package com.huawei.hms.common;

public interface HuaweiApiInterface {
}
