// Stand-in for the core SDK's client settings: the API level and kit SDK version a client speaks.
package com.huawei.hms.common.internal;

public class ClientSettings {
    public int apiLevel;

    public int kitSdkVersion;

    public ClientSettings(int apiLevel, int kitSdkVersion) {
        this.apiLevel = apiLevel;
        this.kitSdkVersion = kitSdkVersion;
    }
}
