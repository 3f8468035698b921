// Stand-in for the network kit's REST client: turns an annotated service interface into HTTP calls made with HttpURLConnection.
package com.huawei.hms.framework.network.restclient;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.DELETE;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.HeaderMap;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.annotate.PUT;
import com.huawei.hms.framework.network.restclient.annotate.QueryMap;
import com.huawei.hms.framework.network.restclient.annotate.Url;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class RestClient {
    public Context context;

    public String baseUrl;

    public List<ConverterFactory> converterFactories;

    public HttpClient httpClient;

    RestClient(Builder builder) {
        context = builder.context;
        baseUrl = builder.baseUrl;
        converterFactories = builder.converterFactories;
        httpClient = builder.httpClient;
    }

    /**
     * Every call of a service method gives a Submit that makes the request when executed.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    return newSubmit(method, args);
                }
            });
    }

    private Submit<Object> newSubmit(Method method, Object[] args) {
        // Only the choice of verb is read from the method annotation, and its path value is
        // ignored. Unless a @Url argument is given, the request goes to baseUrl itself. The
        // network kit's RestClient, like Retrofit, instead resolves the annotation's relative path
        // against the base URL.
        final String httpMethod = method.isAnnotationPresent(GET.class) ? "GET"
            : method.isAnnotationPresent(POST.class) ? "POST"
            : method.isAnnotationPresent(PUT.class) ? "PUT"
            : method.isAnnotationPresent(DELETE.class) ? "DELETE" : null;
        if (httpMethod == null) {
            throw new IllegalArgumentException("no HTTP method annotation on " + method.getName());
        }
        String url = baseUrl;
        Map<?, ?> headers = null;
        Map<?, ?> query = null;
        String body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        Type[] types = method.getGenericParameterTypes();
        // Only @Url, @HeaderMap, @QueryMap and @Body parameters are read here. Any other parameter
        // annotation, such as the network kit's @Path, @Query or @Header, is skipped rather than
        // applied to the request.
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Url) {
                    url = (String) args[i];
                } else if (annotation instanceof HeaderMap) {
                    headers = (Map<?, ?>) args[i];
                } else if (annotation instanceof QueryMap) {
                    query = (Map<?, ?>) args[i];
                } else if (annotation instanceof Body) {
                    body = converterFor(types[i]).toBody(args[i]);
                }
            }
        }
        final Type responseType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        final String relativeUrl = url;
        final Map<?, ?> headerMap = headers;
        final Map<?, ?> queryMap = query;
        final String requestBody = body;
        return new Submit<Object>() {
            @Override
            public Response<Object> execute() throws IOException {
                String fullUrl = new URL(new URL(baseUrl), relativeUrl).toString();
                if (queryMap != null) {
                    StringBuilder builder = new StringBuilder(fullUrl);
                    for (Map.Entry<?, ?> entry : queryMap.entrySet()) {
                        builder.append(builder.indexOf("?") < 0 ? '?' : '&')
                            .append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    fullUrl = builder.toString();
                }
                // A failed connect is tried again as often as the HttpClient allows.
                for (int attempt = 0; ; attempt++) {
                    try {
                        return call(httpMethod, fullUrl, headerMap, requestBody, responseType);
                    } catch (ConnectException e) {
                        if (attempt >= httpClient.getRetryTimeOnConnectionFailure()) {
                            throw e;
                        }
                    }
                }
            }
        };
    }

    private Response<Object> call(String httpMethod, String url, Map<?, ?> headers, String body, Type responseType)
        throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(httpClient.getConnectTimeout());
            connection.setReadTimeout(httpClient.getReadTimeout());
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(httpClient.getHostnameVerifier());
                if (httpClient.getSslSocketFactory() != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(httpClient.getSslSocketFactory());
                }
            }
            connection.setRequestMethod(httpMethod);
            if (headers != null) {
                for (Map.Entry<?, ?> entry : headers.entrySet()) {
                    connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream()
                : connection.getInputStream();
            String text = null;
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            return new Response<Object>(code, connection.getResponseMessage(),
                converterFor(responseType).fromBody(text, responseType));
        } finally {
            connection.disconnect();
        }
    }

    private ConverterFactory converterFor(Type type) {
        for (ConverterFactory factory : converterFactories) {
            if (factory.accepts(type)) {
                return factory;
            }
        }
        throw new IllegalArgumentException("no converter for " + type);
    }

    /**
     * Turns request bodies into text and response text into the service method's body type.
     */
    public abstract static class ConverterFactory {
        public abstract boolean accepts(Type type);

        public abstract String toBody(Object value);

        public abstract Object fromBody(String text, Type type);
    }

    public static class Builder {
        public Context context;

        public String baseUrl;

        public List<ConverterFactory> converterFactories = new ArrayList<>();

        public HttpClient httpClient;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Factories are asked in the order they were added; the first that accepts a type converts it.
         */
        public Builder addConverterFactory(ConverterFactory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public RestClient build() {
            return new RestClient(this);
        }
    }
}
