// Stand-in for the analytics SDK's mandatory parameters: the app and device values and the local storage key.
package com.huawei.hianalytics.framework.config;

public interface IMandatoryParameters {
    String getAppVer();

    String getModel();

    boolean checkDebugModeEnabled();

    /**
     * True when the local key lives only in memory ("flash") and may be replaced once storage is empty.
     */
    boolean isFlashKey();

    String getLocalKey();

    void refreshKey(String key, int keyVersion);
}
