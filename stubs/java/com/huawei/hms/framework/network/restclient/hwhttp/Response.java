// Stand-in for the network kit's HTTP response: code, message and body.
package com.huawei.hms.framework.network.restclient.hwhttp;

import unnamed.dj;

public class Response<T> {
    private final int code;

    private final String message;

    private final T body;

    public Response(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }

    /**
     * Builds a body-less response; with okResponse it carries an OkHttp response's status.
     */
    public static class Builder<T> {
        private int code;

        private String message;

        public Builder<T> okResponse(dj response) {
            code = response.c;
            message = response.d;
            return this;
        }

        public Response<T> build() {
            return new Response<T>(code, message, null);
        }
    }
}
