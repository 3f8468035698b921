package com.huawei.hms.airtouch.network.base;

/**
 * WalletProcessTraceBase
 */
public interface WalletProcessTraceBase {
    /**
     * set process Prefix
     *
     * @param prefix    processPrefix
     * @param subPrefix subprocess prefix
     */
    void setProcessPrefix(String prefix, String subPrefix);

    /**
     * reset the process prefixes to empty.
     */
    void resetProcessPrefix();
}
