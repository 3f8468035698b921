/*
 * An `fi` call that only opens a connection for its request and never sends it. `execute` builds a
 * `gk` chain and an `ak` allocation for the request's address and obtains a `dk` codec from it. It
 * then releases the stream and returns a synthetic 200 response whose body is "connect success". A
 * volatile cancel flag, set by `cancel`, is checked before connecting, after connecting and after
 * the release, and each check turns a cancel into an `IOException`. Only `execute` does real work:
 * `enqueue` returns at once, `isExecuted` is always false and `timeout` is null.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import com.huawei.hms.framework.common.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.ak;
import unnamed.bi;
import unnamed.bj;
import unnamed.dj;
import unnamed.dk;
import unnamed.ej;
import unnamed.fi;
import unnamed.gi;
import unnamed.gk;
import unnamed.hi;
import unnamed.kk;
import unnamed.mm;
import unnamed.oj;
import unnamed.qi;
import unnamed.si;
import unnamed.tl;
import unnamed.vi;
import unnamed.xi;
import unnamed.yi;
import unnamed.yj;
import unnamed.zi;

public class OnlyConnectCall implements fi {

    public static final String TAG = "OnlyConnectCall";

    public yi client;

    public bj request;

    /**
     * Volatile so that a `cancel()` from another thread is seen by the checks inside `execute`.
     */
    public volatile boolean canceled;

    public OnlyConnectCall(yi client, bj request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public bj request() {
        return request;
    }

    @Override
    public dj execute() throws IOException {
        // The listener comes from `client.g` and may be null, so every event below is guarded.
        qi eventListener = client.g.create(this);
        if (eventListener != null) {
            eventListener.callStart(this);
        }
        gk chain;
        ak streamAllocation;
        dk httpCodec;
        try {
            chain = new gk(null, null, null, null, 0, request(),
                this, eventListener, client.y, client.z, client.A);
            streamAllocation = new ak(client.s, createAddress(request().a), this,
                    chain.h, null, client.D);

            // True for any method other than "GET"; for example, a "POST" request passes true to
            // `streamAllocation.a`.
            boolean connectedData = !chain.f.b.equals("GET");
            // Checked before connecting, so a call cancelled in advance never opens a connection.
            if (canceled) {
                throw new IOException("Canceled");
            }
            httpCodec = streamAllocation.a(client, chain, connectedData);

            // If cancelled while connecting, the allocation's `a()` is invoked before throwing.
            if (canceled) {
                streamAllocation.a();
                throw new IOException("Canceled");
            }

            // `httpCodec.a()` runs only for a `kk` codec; other codec types skip it.
            if (httpCodec instanceof kk) {
                httpCodec.a();
            }
            streamAllocation.e();

            if (eventListener != null) {
                eventListener.responseBodyStart(this);
            }
        } catch (yj e) {
            throw e.a;
        }

        try {
            // Release the stream; okhttp 3.12 may throw an exception in this scenario.
            streamAllocation.a(false, httpCodec, 0L, null);
        } catch (Exception e) {
            Logger.i(TAG, "PreConnect finished occur error, for okhttp 3.12, it will throw Exception in this scenario");
        }

        // A cancel arriving after the release is still reported, so a cancel at any point before
        // the response is built ends in `IOException` "Canceled".
        try {
            if (canceled) {
                streamAllocation.a();
                throw new IOException("Canceled");
            }
        } catch (yj e) {
            throw e.a;
        }

        // The connection is established; answer with a synthetic response.
        dj.a builder = new dj.a();
        // The response fields are the original request, protocol `HTTP_2`, code 200 and the
        // message "connect success".
        builder.a = request;
        builder.b = zi.HTTP_2;
        builder.c = 200;
        // The list is empty, so `Collections.addAll` adds nothing and the response carries no
        // headers.
        List<String> headers = new ArrayList<>(20);
        si.a builderHeaders = new si.a();
        String[] headersArray = headers.toArray(new String[headers.size()]);
        Collections.addAll(builderHeaders.a, headersArray);
        builder.f = builderHeaders;
        String successInfo = "connect success";
        builder.d = successInfo;
        xi contentType = xi.a("text/plain; charset=UTF-8");
        Charset charset = contentType.a();
        // If the content type yields no charset, `oj.d` is used and "; charset=utf-8" is appended
        // to the type.
        if (charset == null) {
            charset = oj.d;
            contentType = xi.b(contentType + "; charset=utf-8");
        }
        // The message text is encoded into a `tl` buffer with the chosen charset and wrapped,
        // together with `buffer.b`, as the `ej` body.
        tl buffer = new tl();
        buffer.a(successInfo, 0, successInfo.length(), charset);
        ej responseBody = new ej(contentType, buffer.b, buffer);
        builder.g = responseBody;
        return builder.a();
    }

    public synchronized boolean isExecuted() {
        return false;
    }

    @Override
    public void enqueue(gi responseCallback) {
        return;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public fi clone() {
        // The copy starts with `canceled` false, even if this call was cancelled.
        return new OnlyConnectCall(client, request);
    }

    @Override
    public mm timeout() {
        return null;
    }

    /**
     * The SSL factory, verifier and pinner are taken from the client only when `url.f()` is true;
     * otherwise they are passed as null. The other settings are always copied from the client.
     */
    private bi createAddress(vi url) {
        SSLSocketFactory sslSocketFactory = null;
        HostnameVerifier hostnameVerifier = null;
        hi certificatePinner = null;
        if (url.f()) {
            sslSocketFactory = client.m;
            hostnameVerifier = client.o;
            certificatePinner = client.p;
        }

        return new bi(url.d, url.e, client.t, client.l,
                sslSocketFactory, hostnameVerifier, certificatePinner, client.q, client.b,
                client.c, client.d, client.h);
    }
}
