// Stand-in for the core SDK's interface of a client of the core service.
package com.huawei.hms.common.internal;

public interface AnyClient {
    /**
     * Connects to the core service; the client's connection callbacks hear the outcome.
     */
    void connect();
}
