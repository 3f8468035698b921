package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import unnamed.yi;

/**
 * Holds the one OkHttp client of the process; factories derive their clients from its builder, so
 * they share its connections.
 */
public class OkHttpClientGlobal {
    private static final OkHttpClientGlobal INSTANCE = new OkHttpClientGlobal();

    private final yi client = new yi(new yi.b());

    public static OkHttpClientGlobal getInstance() {
        return INSTANCE;
    }

    public yi getClient() {
        return client;
    }
}
