/*
 * Turns the service reply into an AppRouterOutBean and completes the task with it. Both success
 * and service errors finish the task as a result, with the raw response JSON stored in body, so
 * service errors reach the success listener and not the failure listener.
 */
package com.huawei.hms.approuter.resolver.internal;

import android.content.Intent;
import android.os.Parcelable;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.framework.common.Logger;

import unnamed.ResultCompleter;

/**
 *
 * App Router tracker apicall
 *
 */
public class AppRouterTaskApiCall extends TaskApiCall<AppRouterClientImp.AppRouterHmsClient, AppRouterOutBean> {

    public static final String KEY_ERROR_CODE = "error_code";

    public AppRouterClient.Callback callback;

    public AppRouterTaskApiCall(String methodName, String jsonParams, AppRouterClient.Callback callback){
        super(methodName, jsonParams);
        this.callback = callback;
    }

    @Override
    public void doExecute(AppRouterClientImp.AppRouterHmsClient client, ResponseErrorCode errorCode, String responseJson, ResultCompleter<AppRouterOutBean> completer) {
        Logger.i(AppRouterTask.TAG, "doExecute callback body = " + responseJson + "error code " + errorCode.getErrorCode());
        // Error code 0 means success. The reply Intent comes from the parcelable returned with the
        // error code.
        if(errorCode.getErrorCode() == 0) {
            Parcelable parcelable = errorCode.getParcelable();
            // With no parcelable, an empty Intent is used, so AppRouterTask never sees a null
            // intent from this path.
            Intent intent = parcelable == null ? new Intent() : (Intent)parcelable;
            Logger.i(AppRouterTask.TAG, "response callback intent = " + intent);
            callback.notify(responseJson);
            AppRouterOutBean outBean = new AppRouterOutBean(intent);
            outBean.body = responseJson;
            completer.result.setResult(outBean);
        } else {
            // The service's nonzero code goes under error_code, the same key as
            // AppRouterCode.KEY_ERROR_CODE.
            Intent intent = new Intent();
            intent.putExtra(KEY_ERROR_CODE, errorCode.getErrorCode());
            callback.notify(responseJson);
            AppRouterOutBean outBean = new AppRouterOutBean(intent);
            outBean.body = responseJson;
            completer.result.setResult(outBean);
        }
    }

    @Override
    public int getApiLevel() {
        // Matches the API level set on the client in AppRouterTask.getAppRouterClient.
        return AppRouterTask.API_LEVEL;
    }
}
