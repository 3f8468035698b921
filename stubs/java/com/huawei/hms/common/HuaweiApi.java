// Stand-in for the core SDK's API base class: it builds the kit's client and hands its calls to the core service, here a plain one in this process.
package com.huawei.hms.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ApiTask;
import unnamed.ResultCompleter;

public class HuaweiApi<O extends Api.ApiOptions> {
    public Context context;

    public Api<O> api;

    public AbstractClientBuilder<?, O> clientBuilder;

    public int apiLevel;

    public int kitSdkVersion;

    public HuaweiApi(Context context, Api<O> api, O options, AbstractClientBuilder<?, O> clientBuilder) {
        this.context = context;
        this.api = api;
        this.clientBuilder = clientBuilder;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setKitSdkVersion(int kitSdkVersion) {
        this.kitSdkVersion = kitSdkVersion;
    }

    /**
     * Builds a client for the call, connects it and, once connected, hands the call to the core service.
     * The call completes the returned task with the answer.
     */
    @SuppressWarnings("unchecked")
    public <C extends AnyClient, R> ApiTask<R> doWrite(TaskApiCall<C, R> call) {
        Connection<C, R> connection = new Connection<C, R>(call);
        connection.client = (C) clientBuilder.buildClient(context, new ClientSettings(apiLevel, kitSdkVersion), null,
            connection);
        connection.client.connect();
        return connection.completer.result;
    }

    /**
     * One call on its way: once the client is connected, the core service answers the call.
     */
    public class Connection<C extends AnyClient, R> implements BaseHmsClient.ConnectionCallbacks {
        public TaskApiCall<C, R> call;

        public C client;

        public ResultCompleter<R> completer = new ResultCompleter<R>();

        public Connection(TaskApiCall<C, R> call) {
            this.call = call;
        }

        @Override
        public void onConnected() {
            ResponseErrorCode answer = CoreService.answer(context, api, call);
            Map<String, Object> body = new LinkedHashMap<String, Object>();
            body.put("method", call.uri);
            body.put("errorCode", answer.errorCode);
            body.put("errorReason", answer.errorReason);
            call.doExecute(client, answer, new JSONObject(body).toString(), completer);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            completer.result.setException(new ApiException(new Status(cause, "connection suspended")));
        }
    }

    /**
     * The core service: it serves the package manager's resolver method and takes in the analytics API's calls.
     */
    public static class CoreService {
        public static final String GET_RESOLVER_INTENT = "kpms.getResolverIntent";

        public static final String ANALYTICS_API = "HuaweiHASDK.API";

        /**
         * The analytics API's calls it took, in order: each keeps its method ({@code uri}) and its JSON.
         */
        public static final List<TaskApiCall<?, ?>> TAKEN = new CopyOnWriteArrayList<TaskApiCall<?, ?>>();

        /**
         * Extra of the resolved intent that holds the result code, as the kits read it.
         */
        public static final String KEY_ERROR_CODE = "error_code";

        public static final int CODE_OK = 0;

        public static final int CODE_NOT_FOUND = -1;

        public static final int CODE_NOT_SUPPORTED = -2;

        public static final int CODE_BAD_REQUEST = -3;

        /**
         * Takes an analytics API call whose JSON it can read (code 0), refusing any other. For other APIs:
         * resolves the call's intent to the activity that would open it; that intent comes back aimed at the activity.
         * The component the caller was started with is left out, so only intent filters answer, never the caller.
         */
        public static ResponseErrorCode answer(Context context, Api<?> api, TaskApiCall<?, ?> call) {
            if (ANALYTICS_API.equals(api.apiName)) {
                try {
                    new JSONObject(call.requestJson);
                } catch (JSONException e) {
                    return new ResponseErrorCode(CODE_BAD_REQUEST, "request JSON not readable: " + e.getMessage(), null);
                }
                TAKEN.add(call);
                return new ResponseErrorCode(CODE_OK, "", null);
            }
            if (!GET_RESOLVER_INTENT.equals(call.uri)) {
                return new ResponseErrorCode(CODE_NOT_SUPPORTED, "method not supported: " + call.uri, null);
            }
            Intent intent = new Intent((Intent) call.parcelable).setComponent(null);
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                return new ResponseErrorCode(CODE_NOT_FOUND, "no activity resolves " + intent, null);
            }
            Intent resolved = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            resolved.putExtra(KEY_ERROR_CODE, CODE_OK);
            return new ResponseErrorCode(CODE_OK, "", resolved);
        }
    }
}
