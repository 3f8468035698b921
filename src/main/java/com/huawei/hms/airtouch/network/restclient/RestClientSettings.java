/*
 * Caches one RestClient per base URL, keyed by the URL string's hashCode, in a static concurrent
 * map shared by all callers. A client is built on first request with string and Gson converters,
 * zero retries on connection failure, DEFAULT_TIMEOUT for connect and read, and a fixed hostname
 * verifier. getRestClient checks the map without locking, then checks again under the lock so
 * racing threads build one client per key. onDestroy empties the cache so later calls build new
 * clients.
 */
package com.huawei.hms.airtouch.network.restclient;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.ToStringConverterFactory;
import com.huawei.hms.framework.network.restclient.converter.gson.GsonConverterFactory;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.HostnameVerifiers;

/**
 * RestClientSettings Rest Client Settings
 */
public class RestClientSettings {
    /**
     * 1000 * 60 = 60000, passed as both the connect and the read timeout.
     */
    public static final int DEFAULT_TIMEOUT = 1000 * 60;

    public static Map<Integer, RestClient> systemRestClients = new ConcurrentHashMap<>();
    public static final Lock lock = new ReentrantLock();

    public static RestClient getRestClient(String baseUri, Context context) {
        // An empty URL or a null context returns null rather than a client, so callers must handle
        // null.
        if (TextUtils.isEmpty(baseUri) || null == context) {
            return null;
        }

        RestClient restClient = systemRestClients.get(baseUri.hashCode());
        if (null != restClient) {
            return restClient;
        }
        lock.lock();
        try {
            // Read again under the lock, because another thread may have stored a client between
            // the unlocked check and taking the lock.
            restClient = systemRestClients.get(baseUri.hashCode());
            if (null != restClient) {
                return restClient;
            }
            restClient = new RestClient.Builder(context).baseUrl(baseUri)
                    .addConverterFactory(new ToStringConverterFactory()).addConverterFactory(GsonConverterFactory
                            .create())
                    .httpClient(new HttpClient.Builder().retryTimeOnConnectionFailure(0)
                    .connectTimeout(DEFAULT_TIMEOUT).readTimeout(DEFAULT_TIMEOUT)
                    .hostnameVerifier(HostnameVerifiers.VERIFIER).build())
                    .build();
            systemRestClients.put(baseUri.hashCode(), restClient);
            return restClient;
        } finally {
            lock.unlock();
        }
    }

    public static void onDestroy() {
        systemRestClients.clear();
    }
}
