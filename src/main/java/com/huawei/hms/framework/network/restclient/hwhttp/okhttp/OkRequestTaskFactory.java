/*
 * Builds a single shared yi client for request tasks, starting from the builder that `c()` returns
 * on the global client and copying settings from an `HttpClient`. The hostname verifier is
 * required. The connect, read and write timeouts and the ping interval are all taken in
 * milliseconds, DNS lookups are routed through an `OkDns` wrapper, and the proxy is copied over.
 * The SSL socket factory and trust manager are applied only when both are set. `newTask` then
 * hands that one client to every task it creates.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.RCDns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import unnamed.fl;
import unnamed.oj;
import unnamed.pi;
import unnamed.yi;

public class OkRequestTaskFactory implements RequestTask.Factory {

    public yi okHttpClient;

    public OkRequestTaskFactory(HttpClient httpClient) {
        yi.b okBuilder = OkHttpClientGlobal.getInstance().getClient().c();

        HostnameVerifier hostnameVerifier = httpClient.getHostnameVerifier();
        // A null verifier aborts construction with `NullPointerException` before any other builder
        // field is touched.
        if (hostnameVerifier == null) {
            throw new NullPointerException("hostnameVerifier == null");
        }
        okBuilder.o = hostnameVerifier;
        okBuilder.a(httpClient.getConnectTimeout(), TimeUnit.MILLISECONDS);
        okBuilder.z = oj.a("timeout", httpClient.getReadTimeout(), TimeUnit.MILLISECONDS);
        okBuilder.A = oj.a("timeout", httpClient.getWriteTimeout(), TimeUnit.MILLISECONDS);
        okBuilder.B = oj.a("interval", httpClient.getPingInterval(), TimeUnit.MILLISECONDS);
        okBuilder.t = new OkDns(httpClient.getDns());
        okBuilder.b = httpClient.getProxy();

        // The SSL fields `m` and `n` are set only when both values are present; if either is null,
        // they keep whatever the builder already held.
        if (httpClient.getSslSocketFactory() != null && httpClient.getTrustManager() != null) {
            SSLSocketFactory sslSocketFactory = httpClient.getSslSocketFactory();
            X509TrustManager trustManager = httpClient.getTrustManager();
            if (sslSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            if (trustManager == null) {
                throw new NullPointerException("trustManager == null");
            }
            okBuilder.m = sslSocketFactory;
            okBuilder.n = fl.a.a(trustManager);
        }

        // The client is built once here, so every task from this factory shares its settings.
        this.okHttpClient = new yi(okBuilder);
    }

    @Override
    public RequestTask newTask() {
        // Each call returns a fresh `OkRequestTask`, but all of them wrap the same `okHttpClient`
        // instance.
        return new OkRequestTask(okHttpClient);
    }

    /**
     * Adapts an `RCDns` to the `pi` interface, delegating lookups, equality and hashing to the
     * wrapped object.
     */
    public static class OkDns implements pi {
        public RCDns rcDns;

        public OkDns(RCDns rcDns) {
            this.rcDns = rcDns;
        }

        @Override
        public boolean equals(Object o) {
            // Two wrappers are equal when their wrapped `RCDns` objects are equal, which is why
            // `hashCode` also delegates, keeping the two consistent.
            return o instanceof OkDns && rcDns.equals(((OkDns) o).rcDns);
        }

        @Override
        public int hashCode() {
            return rcDns.hashCode();
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            return rcDns.lookup(hostname);
        }
    }
}
