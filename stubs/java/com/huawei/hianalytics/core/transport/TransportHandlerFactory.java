// Stand-in for the analytics SDK's transport: one HTTP POST of a batch with HttpURLConnection.
package com.huawei.hianalytics.core.transport;

import com.huawei.hianalytics.core.NetUtils;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.transport.net.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TransportHandlerFactory {
    public String url;

    public Map<String, String> headers;

    public byte[] body;

    public int metricPolicy;

    public TransportHandlerFactory(String url, Map<String, String> headers, byte[] body, int metricPolicy) {
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.metricPolicy = metricPolicy;
    }

    public static TransportHandlerFactory create(String url, Map<String, String> headers, byte[] body, int metricPolicy) {
        return new TransportHandlerFactory(url, headers, body, metricPolicy);
    }

    /**
     * Posts the body. A request that throws answers NetUtils' negative code with an empty body.
     * With a non-zero metric policy the time the request took is logged.
     */
    public Response execute() {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        content.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new Response(code, new String(content.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return NetUtils.exceptionToResponse(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (metricPolicy != 0) {
                HiLog.i("Transport", "POST %s took %d ms", url, System.currentTimeMillis() - start);
            }
        }
    }
}
