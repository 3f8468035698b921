package com.huawei.hms.airtouch.network.base;

/**
 * BaseProcessTrace base process trace
 */
public abstract class BaseProcessTrace implements WalletProcessTraceBase {
    public String processPrefix = "";

    public String subProcessPrefix = "";

    /**
     * Instantiates a new BaseProcessTrace.
     */
    public BaseProcessTrace() {

    }

    /**
     * get  process Prefix
     *
     * @return String
     */
    public String getProcessPrefix() {
        return processPrefix;
    }

    /**
     * get sub process Prefix
     *
     * @return String
     */
    public String getSubProcessPrefix() {
        return subProcessPrefix;
    }

    @Override
    public void setProcessPrefix(String processPrefix, String subProcessPrefix) {
        this.processPrefix = processPrefix;
        // The sub prefix is the process prefix followed by the given sub prefix, e.g. "Pay" and
        // "-Query" give "Pay-Query". A null argument is appended as the text "null".
        this.subProcessPrefix = new StringBuilder().append(this.processPrefix).append(subProcessPrefix).toString();
    }

    @Override
    public void resetProcessPrefix() {
        // Reset to empty strings, not null, because callers concatenate getSubProcessPrefix()
        // directly into log lines.
        this.processPrefix = "";
        this.subProcessPrefix = "";
    }
}
