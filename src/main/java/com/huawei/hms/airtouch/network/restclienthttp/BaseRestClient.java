package com.huawei.hms.airtouch.network.restclienthttp;

import android.content.Context;

import com.huawei.hms.airtouch.network.restclient.RestClientSettings;
import com.huawei.hms.airtouch.network.restclient.StringDeleteRestClientService;
import com.huawei.hms.airtouch.network.restclient.StringGetRestClientService;
import com.huawei.hms.airtouch.network.restclient.StringPutRestClientService;
import com.huawei.hms.airtouch.network.restclient.StringRestClientService;
import com.huawei.hms.airtouch.network.restclienthttp.httputil.TimeExecuteBuilder;
import com.huawei.hms.airtouch.network.restclienthttp.restclientexception.RestClientInitNullException;
import com.huawei.hms.airtouch.network.restclienthttp.restclientexception.RestClientInitNullSubmitException;
import com.huawei.hms.airtouch.network.restclienthttp.restclientexception.RestClientResponseNullException;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one request through the rest client and hands the answer to the subclass: a 2xx answer to
 * handleSucceedResult, any other to handleFailResult.
 *
 * @param <Result>        the result type
 * @param <RequestParams> the request params type
 */
public abstract class BaseRestClient<Result, RequestParams> extends BaseHttpParams {
    public static final int REQUEST_TYPE_GET = 0;

    public static final int REQUEST_TYPE_POST = 1;

    public static final int REQUEST_TYPE_PUT = 2;

    public static final int REQUEST_TYPE_DELETE = 3;

    /**
     * The HTTP method, one of the REQUEST_TYPE_* constants; POST unless a subclass sets it.
     */
    public int mRequestType = REQUEST_TYPE_POST;

    private final Context restContext;

    private final String mUrl;

    private final Map<String, String> mHeaders;

    /**
     * Sent as URL query parameters by GET and DELETE.
     */
    private final Map<String, String> mParams;

    public BaseRestClient(Context context, String url, Map<String, String> headers, Map<String, String> params) {
        this.restContext = context;
        this.mUrl = url;
        this.mHeaders = headers;
        this.mParams = params;
    }

    /**
     * Handle a 2xx answer.
     *
     * @param responseStr the response body
     * @return the result
     */
    public abstract Result handleSucceedResult(String responseStr);

    /**
     * Handle any other answer.
     *
     * @param response the HTTP code
     * @param errorMsg the HTTP message
     * @param mediaTag the response body
     * @return the result
     */
    public abstract Result handleFailResult(int response, String errorMsg, Object mediaTag);

    /**
     * Sends requestBody (POST and PUT) to the URL with the method of mRequestType.
     */
    public Result doRestClientProcessTask(TimeExecuteBuilder timeExecuteBuilder, String requestBody)
        throws RestClientInitNullException, RestClientInitNullSubmitException, RestClientResponseNullException,
        IOException {
        RestClient restClient = RestClientSettings.getRestClient(mUrl, restContext);
        if (restClient == null) {
            throw new RestClientInitNullException("restClient is null");
        }
        Submit<String> submit;
        if (mRequestType == REQUEST_TYPE_GET) {
            submit = restClient.create(StringGetRestClientService.class)
                .executeRestClientRequest(mHeaders, mUrl, mParams);
        } else if (mRequestType == REQUEST_TYPE_PUT) {
            submit = restClient.create(StringPutRestClientService.class)
                .executeRestClientRequest(mHeaders, mUrl, requestBody);
        } else if (mRequestType == REQUEST_TYPE_DELETE) {
            submit = restClient.create(StringDeleteRestClientService.class)
                .executeRestClientRequest(mHeaders, mUrl, mParams);
        } else {
            submit = restClient.create(StringRestClientService.class)
                .executeRestClientRequest(mHeaders, mUrl, requestBody);
        }
        if (submit == null) {
            throw new RestClientInitNullSubmitException();
        }
        timeExecuteBuilder.append(" |execute:" + System.currentTimeMillis());
        Response<String> response = submit.execute();
        timeExecuteBuilder.append(" |response:" + System.currentTimeMillis());
        if (response == null) {
            throw new RestClientResponseNullException();
        }
        int code = response.getCode();
        if (code >= 200 && code < 300) {
            return handleSucceedResult(response.getBody());
        }
        return handleFailResult(code, response.getMessage(), response.getBody());
    }
}
