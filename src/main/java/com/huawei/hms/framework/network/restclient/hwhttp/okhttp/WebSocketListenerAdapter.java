/*
 * Adapts `jj` WebSocket callbacks to a `WebSocketListener`. Every callback forwards to the wrapped
 * listener with the wrapper's `WebSocket` in place of the `ij`, converting a `dj` into a
 * `Response` and a `wl` payload into a `ByteString`. Along the way it records timing and errors in
 * an `OkhttpConnRequestFinishedInfo` and reports them through a `WebSocketReporter`. A latch with
 * count one is released by `onOpen`, `onClosed` or `onFailure`. `getResponse` blocks on that latch
 * and then returns the stored response, throws the stored `IOException`, or returns an empty
 * `Response`.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.trans.ByteString;
import com.huawei.hms.framework.network.restclient.websocket.WebSocket;
import com.huawei.hms.framework.network.restclient.websocket.WebSocketListener;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import unnamed.dj;
import unnamed.ij;
import unnamed.jj;
import unnamed.wl;

public class WebSocketListenerAdapter extends jj {
    public static final String TAG = "WebSocketListenerAdapter";

    public WebSocketListener webSocketListener;

    public WebSocket webSocket;

    /**
     * Written on the callback thread and read by `getResponse` after the latch opens.
     */
    public volatile Response clientResponse;

    /**
     * Set only by `onFailure`; it is read after `await`, which sees writes made before
     * `countDown`.
     */
    public Throwable throwable;

    /**
     * The count is one, so the first of open, close or failure releases every waiter, and later
     * `countDown` calls have no effect.
     */
    public CountDownLatch countDownLatch;

    public WebSocketReporter webSocketReporter;

    public OkhttpConnRequestFinishedInfo requestFinishedInfo;

    public Request request;

    public WebSocketListenerAdapter(WebSocket webSocket, WebSocketListener webSocketListener, Request request) {
        this.countDownLatch = new CountDownLatch(1);
        this.webSocketListener = webSocketListener;
        this.webSocket = webSocket;
        this.request = request;

        init();
    }

    private void init() {
        requestFinishedInfo = new OkhttpConnRequestFinishedInfo();
        webSocketReporter = new WebSocketReporter(requestFinishedInfo, request);
        // The ping interval from the request and the call start time are recorded at construction,
        // before any callback arrives.
        requestFinishedInfo.getMetricsTime().setPingInterval(request.getPingInterval());
        requestFinishedInfo.getMetricsTime().setCallStartTime(System.currentTimeMillis());
    }

    public CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }

    public OkhttpConnRequestFinishedInfo getRequestFinishedInfo() {
        return requestFinishedInfo;
    }

    /**
     * An interrupt is only logged, so the method carries on with whatever state exists; if no
     * callback has fired yet, the result is an empty `Response`.
     */
    public Response getResponse() throws IOException {
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Logger.w(TAG, "InterruptedException ", e);
        }

        // A failure without a response rethrows the stored `IOException`; any other `Throwable`
        // falls through to the empty `Response`.
        if (clientResponse == null) {
            if (throwable instanceof IOException) {
                throw (IOException) throwable;
            }
        }

        if (clientResponse == null) {
            return new Response.Builder().build();
        }

        return clientResponse;
    }

    @Override
    public void onOpen(ij webSocket, dj response) {
        // The response is stored before the latch is released, so `getResponse` returns this open
        // response.
        clientResponse = new Response.Builder().okResponse(response).build();
        webSocketListener.onOpen(this.webSocket, clientResponse);
        requestFinishedInfo.getMetricsTime().setSecureConnectEndTime();
        webSocketReporter.reportData(response.c);
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    @Override
    public void onMessage(ij webSocket, String text) {
        webSocketListener.onMessage(this.webSocket, text);
    }

    @Override
    public void onMessage(ij webSocket, wl bytes) {
        // The wrapped listener receives a `ByteString` built by passing `bytes.b()` to
        // `ByteString.decodeHex`.
        ByteString byteString = ByteString.decodeHex(bytes.b());
        webSocketListener.onMessage(this.webSocket, byteString);
    }

    @Override
    public void onClosing(ij webSocket, int code, String reason) {
        webSocketListener.onClosing(this.webSocket, code, reason);
    }

    @Override
    public void onClosed(ij webSocket, int code, String reason) {
        // The close code is reported before the listener is notified.
        webSocketReporter.reportData(code);
        webSocketListener.onClosed(this.webSocket, code, reason);
        Logger.v(TAG, "Closed " + reason);
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    @Override
    public void onFailure(ij webSocket, Throwable throwable, dj response) {
        this.throwable = throwable;
        // A `Throwable` that is not an `Exception` is wrapped in a new `Exception` for the metrics
        // and the report, while the listener still receives the original.
        if (throwable instanceof Exception) {
            requestFinishedInfo.setException((Exception) throwable);
            webSocketReporter.reportData((Exception) throwable);
        } else {
            Exception exception = new Exception(throwable);
            requestFinishedInfo.setException(exception);
            webSocketReporter.reportData(exception);
        }

        // A null response clears any response that `onOpen` stored earlier, so `getResponse` then
        // falls back to the stored `Throwable`.
        if (response == null) {
            clientResponse = null;
        } else {
            clientResponse = new Response.Builder().okResponse(response).build();
        }
        webSocketListener.onFailure(this.webSocket, throwable, clientResponse);
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }
}
