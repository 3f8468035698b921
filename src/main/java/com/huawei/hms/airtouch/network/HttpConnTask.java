package com.huawei.hms.airtouch.network;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.airtouch.network.bean.ErrorInfo;
import com.huawei.hms.airtouch.network.restclienthttp.BaseRestClient;
import com.huawei.hms.airtouch.network.restclienthttp.httputil.TimeExecuteBuilder;
import com.huawei.hms.airtouch.network.restclienthttp.restclientexception.RestClientInitNullException;
import com.huawei.hms.airtouch.network.restclienthttp.restclientexception.RestClientInitNullSubmitException;
import com.huawei.hms.airtouch.network.restclienthttp.restclientexception.RestClientResponseNullException;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.NetworkUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the class deals with the routine task of a rest client request
 *
 * @param <Result>
 * @param <RequestParams>
 */
public abstract class HttpConnTask<Result, RequestParams> extends BaseRestClient<Result, RequestParams> {
    /**
     * TAG
     */
    public static final String TAG = "HttpConnTask";

    /**
     * the context
     */
    public Context mContext;

    /**
     * Recreated at the start of every processTask call and passed to the rest client, so timing
     * stamps from one request never carry into the next.
     */
    public TimeExecuteBuilder timeExecuteBuilder;

    /**
     * Instantiates a new Http conn task.
     *
     * @param context    the context
     * @param requestUrl the request url
     */
    public HttpConnTask(Context context, String requestUrl) {
        super(context, requestUrl, null, null);
        mContext = context;
    }

    /**
     * Instantiates a new Http conn task.
     *
     * @param context       the context
     * @param requestUrl    the request url
     * @param requestHeader the request header
     */
    public HttpConnTask(Context context, String requestUrl, Map<String, String> requestHeader) {
        super(context, requestUrl, requestHeader, null);
        mContext = context;
    }

    /**
     * Instantiates a new Http conn task.
     *
     * @param context    the context
     * @param requestUrl the request url
     * @param method     the method
     * @param param      the param
     */
    public HttpConnTask(Context context, String requestUrl, int method, int param) {
        super(context, requestUrl, null, null);
        mContext = context;
        mRequestType = method;
    }

    /**
     * Instantiates a new Http conn task.
     *
     * @param context      the context
     * @param url          the url
     * @param method       the method
     * @param head         the head
     * @param body         the body
     * @param resultTypeId the result type id
     */
    public HttpConnTask(Context context, String url, int method, Map<String, String> head, Map<String, String> body,
                        String resultTypeId) {
        super(context, url, head, body);
        mContext = context;
        mRequestType = method;
    }

    /**
     * Instantiates a new Http conn task.
     *
     * @param context   the context
     * @param url       the url
     * @param method    the method
     * @param head      the head
     * @param urlParams the url params
     */
    public HttpConnTask(Context context, String url, int method, Map<String, String> head,
                        Map<String, String> urlParams) {
        super(context, url, head, urlParams);
        mContext = context;
        mRequestType = method;
    }

    /**
     * Process the task.
     *
     * @param requestParams the request params
     *
     * @return the result
     */

    public Result processTask(RequestParams requestParams) {
        timeExecuteBuilder = new TimeExecuteBuilder();
        // The connectivity check comes before the request is prepared, so with no network
        // prepareRequestStr is never called and the subclass gets error code -1.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            LogC.d(TAG, "processTask, no network.");
            reportLogEvent(TAG, "processTask no network", "");
            return readErrorResponse(ERROR_CODE_NO_NETWORK);
        }
        // pre prepare the request
        timeExecuteBuilder.append(" |prepareRequestStr:" + System.currentTimeMillis());
        // With null requestParams, prepareRequestStr is skipped and a null body is sent.
        String requestStr = null;
        if (null != requestParams) {
            requestStr = prepareRequestStr(requestParams);
        }
        // This only inspects and logs; the request string is sent unchanged even when it is not
        // valid JSON.
        preGetWalletReportStr(requestStr);
        timeExecuteBuilder.append(" |before open https connection:" + System.currentTimeMillis());
        // calling the rest client to process the request
        return executeRestClient(requestStr);
    }

    /**
     * A missing "baseRequest" object is only logged, and a parse failure is only logged and
     * reported. Neither stops the request.
     */
    private void preGetWalletReportStr(String requestStr) {
        if (TextUtils.isEmpty(requestStr)) {
            LogC.d(TAG, "preGetWalletReportStr requestStr is null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(requestStr);
            if (jsonObject.optJSONObject("baseRequest") == null) {
                LogC.i(TAG, "preGetWalletReportStr head == null");
            }
        } catch (JSONException e) {
            LogC.e(TAG, getSubProcessPrefix() + "Something wrong when get srcTranID and commander");
            reportLogEvent(TAG, "preGetWalletReportStr JSONException send msg", e.getMessage());
        }
    }

    /**
     * Analyze the response.
     *
     * @param responseStr the response str
     *
     * @return the json result
     */
    @Override
    public Result handleSucceedResult(String responseStr) {
        // The success event is reported only after readSuccessResponse returns, so a throwing
        // subclass produces no report.
        Result result = readSuccessResponse(responseStr);
        reportLogEvent(TAG, "post success and got reply", "");
        return result;
    }

    /**
     * Handle the error type.
     *
     * @param response the return code
     * @param errorMsg the error message
     * @param mediaTag the media tag
     *
     * @return the json result
     */
    @Override
    public Result handleFailResult(int response, String errorMsg, Object mediaTag) {
        // The HTTP return code is reported before the subclass maps it.
        reportLogEvent(TAG, "post error, returnCode:" + response, "");
        return readErrorResponse(response);
    }

    /**
     * Prepare the request.
     *
     * @param requestParams the request params
     *
     * @return the string
     */
    public abstract String prepareRequestStr(RequestParams requestParams);

    /**
     * Read the response and fill in the result object.
     *
     * @param responseBody the response body
     *
     * @return the result
     */
    public abstract Result readSuccessResponse(String responseBody);

    /**
     * Read the response when exceptions occurs, fill
     * in the result object.
     *
     * @param response the response
     *
     * @return the result
     */
    public abstract Result readErrorResponse(int response);

    /**
     * Executes the request, return result
     */
    private Result executeRestClient(String requestBody) {
        // Error codes handed to readErrorResponse: -1 no network (see processTask), -2 null
        // client, null response or I/O failure, -3 null submit, malformed URL or illegal argument.
        // The MalformedURLException catch must stay above the IOException catch because it is a
        // subclass, or it will not compile.
        try {
            return doRestClientProcessTask(timeExecuteBuilder, requestBody);
        } catch (RestClientInitNullException nullException) {
            LogC.e(TAG, "executeRestClient fail, restClient is null");
            reportLogEvent(TAG, "RestClientInitNullException", "");
            return readErrorResponse(ERROR_CODE_CONNECTION_FAILED);
        } catch (RestClientInitNullSubmitException submitException) {
            LogC.e(TAG, "executeRestClient fail, submit is null");
            reportLogEvent(TAG, "RestClientInitNullSubmitException", "");
            return readErrorResponse(ERROR_CODE_PARAMS_ERROR);
        } catch (RestClientResponseNullException nullException) {
            LogC.e(TAG, "executeRestClient fail, response is null");
            reportLogEvent(TAG, "RestClientResponseNullException", "");
            return readErrorResponse(ERROR_CODE_CONNECTION_FAILED);
        } catch (MalformedURLException exception) {
            LogC.e(TAG, "executeRestClient fail, MalformedURLException.");
            reportLogEvent(TAG, "MalformedURLException", "");
            return readErrorResponse(ERROR_CODE_PARAMS_ERROR);
        } catch (IllegalArgumentException e) {
            LogC.e(TAG,"executeRestClient fail, IllegalArgumentException.");
            LogC.d(TAG,"IllegalArgumentException: " + e.getMessage());
            reportLogEvent(TAG,"IllegalArgumentException ",e.getMessage());
            return readErrorResponse(ERROR_CODE_PARAMS_ERROR);
        } catch (IOException exception) {
            LogC.e(TAG, "executeRestClient fail, IOException.");
            reportLogEvent(TAG, "IOException", exception.getMessage());
            return readErrorResponse(ERROR_CODE_CONNECTION_FAILED);
        }
    }


    /**
     * Does nothing here; subclasses override it to report events. Every failure path above calls
     * it before building the error result.
     */
    public void reportLogEvent(String tag, String msg, String errorMesg) {
        // implements the log report in the subclass
    }

    /**
     * set error info
     */
    public void setErrorInfo(String responseStr, BaseResponse response) {
        // A null response string leaves the response object untouched.
        if (null == responseStr) {
            LogC.w(TAG, "setErrorInfo fail, dataObject is null");
            return;
        }
        ErrorInfo errorInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            // Without an "errorInfo" key, the response keeps whatever error state it already had.
            if (jsonObject.has("errorInfo")) {
                try {
                    errorInfo = ErrorInfo.build(jsonObject.getJSONObject("errorInfo"));
                } catch (JSONException e) {
                    LogC.e(TAG, getSubProcessPrefix() + "setErrorInfo, JSONException", false);
                    response.setReturnCode(BaseResponse.RESPONSE_CODE_OTHER_ERRORS);
                }
                if (null != errorInfo) {
                    LogC.e(TAG, "errorInfo: " + errorInfo.toString());
                    response.setErrorInfo(errorInfo);
                }
            }
        } catch (JSONException e) {
            LogC.i(TAG, "setErrorInfo,JSONException happened", false);
        }
    }
}
