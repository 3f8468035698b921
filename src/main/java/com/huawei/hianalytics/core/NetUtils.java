/*
 * Maps an exception thrown during a network request to a Response with a negative status code and
 * an empty body, logging a short error tag for each case.
 */
package com.huawei.hianalytics.core;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.transport.net.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import unnamed.SqlStatementHelper;

public class NetUtils {
    /**
     * Checks run in order, so the subclasses are tested before IOException: the SSL, connect and
     * unknown-host exceptions all extend it and would otherwise fall to -102.
     */
    public static Response exceptionToResponse(Exception exc) {
        if (exc instanceof SecurityException) {
            HiLog.e("Utils", "NE-003");
            return new Response(-101, "");
        }
        // Both SSL failures share code -105.
        if (exc instanceof SSLPeerUnverifiedException) {
            HiLog.e("Utils", "NE-002");
            return new Response(-105, "");
        }
        if (exc instanceof SSLHandshakeException) {
            HiLog.e("Utils", "NE-002");
            return new Response(-105, "");
        }
        if (exc instanceof ConnectException) {
            HiLog.e("Utils", "NE-005");
            return new Response(-103, "");
        }
        if (exc instanceof UnknownHostException) {
            HiLog.e("Utils", "NE-006");
            return new Response(-104, "");
        }
        // Any other IOException and any non-I/O exception both return -102; only the logged
        // message differs.
        if (exc instanceof IOException) {
            HiLog.e("Utils", "NE-004");
        } else {
            HiLog.e("Utils", SqlStatementHelper.createBuilder("other Exception:").append(exc.getMessage()).toString());
        }
        return new Response(-102, "");
    }
}
