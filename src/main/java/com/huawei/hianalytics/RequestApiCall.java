/*
 * Task call that turns a response code and JSON body into the outcome of the caller's pending
 * result: a success yields an ApiResult wrapping the JSON, and any other code yields an
 * ApiException.
 */
package com.huawei.hianalytics;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

import unnamed.ResultCompleter;

public class RequestApiCall extends TaskApiCall
{
    public RequestApiCall( String url, String json )
    {
        super( url, json );
    }

    @Override
    public void doExecute( AnyClient client, ResponseErrorCode responseErrorCode, String json, ResultCompleter completer )
    {
        HiAnalyticsClient callClient = (HiAnalyticsClient) client;
        // Zero is the only code treated as success.
        if ( responseErrorCode.getErrorCode() == 0 )
        {
            ApiResult apiResult = new ApiResult( json );
            completer.result.setResult( apiResult );
        }
        else
        {
            // Carries the error code and reason into the exception's Status so callers can read
            // them.
            ApiException apiException = new ApiException( new Status( responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason() ) );
            completer.result.setException( apiException );
        }
    }
}
