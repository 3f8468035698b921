/*
 * Connects to the router service through the HMS client framework and sends one request for a
 * resolver intent. The caller's Intent is attached as a parcelable and sent with doWrite, which
 * returns a task. A connection suspend is reported to the static installTask as an error Intent.
 * getIntent returns null instead of throwing, and AppRouterTask turns that null into
 * PUB_GET_ROUTER_TASK_FAILED.
 */
package com.huawei.hms.approuter.resolver.internal;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.approuter.resolver.AppRouterCode;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.framework.common.Logger;

import unnamed.ApiTask;

/**
 *
 * App Router Client
 *
 */
public class AppRouterClientImp extends HuaweiApi<AppRouterClientImp.AppRouterOptions> implements AppRouterClient{

    /**
     * Static, so it holds the task from the most recently constructed client, and every suspended
     * connection reports to that task.
     */
    public static AppRouterTask installTask;

    /**
     * Options for the KPMS service.
     */
    public static class AppRouterOptions implements Api.ApiOptions.HasOptions {
    }

    /**
     * Method name sent with each request; getIntent passes an empty string as the JSON parameters.
     */
    public static final String GET_ROUTER_INTENT = "kpms.getResolverIntent";

    public static final Api<AppRouterOptions> PUB_TEST_OPTIONS_API = new Api<AppRouterOptions>("AppRouter.API");

    /**
     * client builder
     */
    public static class AppRouterClientBuilder extends AbstractClientBuilder<AppRouterHmsClient, AppRouterOptions> {
        @Override
        public AppRouterHmsClient buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener checker,
            BaseHmsClient.ConnectionCallbacks connectCallback) {
            return new AppRouterHmsClient(context, clientSettings, checker, connectCallback);
        }

    }

    /**
     * define internal client
     */
    public static class AppRouterHmsClient extends HmsClient {
        public AppRouterHmsClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
            final BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
            // The caller's callbacks are wrapped so that a suspend first reaches them and then
            // ends the pending request with PUB_APP_ROUTER_CONNECTION_ERROR (4).
            super(context, clientSettings, onConnectionFailedListener, new BaseHmsClient.ConnectionCallbacks() {

                @Override
                public void onConnected() {
                    connectionCallbacks.onConnected();
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    connectionCallbacks.onConnectionSuspended(cause);
                    Logger.i(AppRouterTask.TAG, "AppRouterHmsClient onConnectionSuspended " + cause);
                    if (installTask != null) {
                        installTask.callBack((new Intent()).putExtra(AppRouterCode.KEY_ERROR_CODE,
                                AppRouterCode.PUB_APP_ROUTER_CONNECTION_ERROR));
                    }
                }
            });
        }

        @Override
        public int getMinApkVersion() {
            return super.getMinApkVersion();
        }
    }

    public Context context;

    public AppRouterClientImp(Context context, AppRouterTask task) {
        // The builder creates the AppRouterHmsClient used when requests are written.
        super(context, PUB_TEST_OPTIONS_API, new AppRouterOptions(), new AppRouterClientBuilder());
        this.context = context;
        installTask = task;
    }

    @Override
    public ApiTask<AppRouterOutBean> getIntent(Intent payload) {
        try {
            TaskApiCall<AppRouterHmsClient, AppRouterOutBean> taskApiCall =
                new AppRouterTaskApiCall(GET_ROUTER_INTENT, "", new Callback() {
                    @Override
                    public void notify(String response) {
                        Logger.i(AppRouterTask.TAG, "getIntent callback result notify " + response);
                    }
                }) ;
            // The payload Intent travels as a parcelable, not inside the empty JSON string.
            taskApiCall.setParcelable(payload);
            return doWrite(taskApiCall);
        } catch (Exception e) {
            // Any exception while building or writing the call ends here, so callers must handle a
            // null task.
            Logger.e(AppRouterTask.TAG, "getIntent exception.", e);
        }
        return null;
    }
}
