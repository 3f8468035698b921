// Stand-in for the network kit's HTTP client settings: timeouts (ms), retries, hostname verifier, DNS, proxy and TLS.
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.RCDns;

import java.net.Proxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Settings the builder has no setter for keep their defaults: write timeout 10 s, no pings, the
 * kit's DNS, no proxy and the platform's TLS (null factory and trust manager).
 */
public class HttpClient {
    private final int retryTimeOnConnectionFailure;

    private final int connectTimeout;

    private final int readTimeout;

    private final int writeTimeout = Builder.DEFAULT_TIMEOUT;

    private final int pingInterval = 0;

    private final HostnameVerifier hostnameVerifier;

    private final RCDns dns = new RCDns();

    private final Proxy proxy = null;

    private final SSLSocketFactory sslSocketFactory = null;

    private final X509TrustManager trustManager = null;

    HttpClient(Builder builder) {
        retryTimeOnConnectionFailure = builder.retryTimeOnConnectionFailure;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        hostnameVerifier = builder.hostnameVerifier;
    }

    public int getRetryTimeOnConnectionFailure() {
        return retryTimeOnConnectionFailure;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public RCDns getDns() {
        return dns;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public static class Builder {
        static final int DEFAULT_TIMEOUT = 10 * 1000;

        private int retryTimeOnConnectionFailure = 1;

        private int connectTimeout = DEFAULT_TIMEOUT;

        private int readTimeout = DEFAULT_TIMEOUT;

        private HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        /**
         * How many times a request whose connect failed is tried again.
         */
        public Builder retryTimeOnConnectionFailure(int times) {
            retryTimeOnConnectionFailure = times;
            return this;
        }

        public Builder connectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
