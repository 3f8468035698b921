// Stand-in for the analytics SDK's work key handler: the key of an encrypted upload, sealed for the collector.
package com.huawei.hianalytics.framework.data;

import unnamed.RandomUtil;

public class WorkKeyHandler {
    public static final WorkKeyHandler HANDLER = new WorkKeyHandler();

    public String workKey = RandomUtil.randomString(16);

    /**
     * The work key sealed with the collector's public key. This stand-in holds no collector
     * public key, so it stays null and encrypted uploads cannot be made (ReportProcessor keeps
     * such batches); uploads here are plain (protocol "0").
     */
    public String encrypted;

    public String pubKeyVer = "";

    public static WorkKeyHandler getHandler() {
        return HANDLER;
    }

    /**
     * A new work key for the next encrypted upload of the tag's type.
     */
    public synchronized void refreshKey(String tag, String eventType) {
        workKey = RandomUtil.randomString(16);
    }

    public synchronized String getWorkKey() {
        return workKey;
    }

    public String getEncrypted() {
        return encrypted;
    }

    public String getPubKeyVer() {
        return pubKeyVer;
    }
}
