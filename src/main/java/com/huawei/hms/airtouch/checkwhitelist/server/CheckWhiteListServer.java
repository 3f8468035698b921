/*
 * Queries the rule list service for the trust and block lists and reports the result through a
 * CheckResponseCallBack. The constructor fixes the base URL and a clientVersion query string once.
 * queryTrustAndBlock first waits for a TSS secret from TssManager. Only on success does it put the
 * raw secret key into the request, build a QueryTrustAndBlockTask with headers from the access
 * key, and route the response by return code. The isRetry flag is shared by every call on one
 * instance and is never cleared, so only the first code 7 an instance ever sees triggers a
 * renewal.
 */
package com.huawei.hms.airtouch.checkwhitelist.server;

import android.content.Context;

import com.huawei.hms.airtouch.basebusiness.grs.GrsConfig;
import com.huawei.hms.airtouch.basebusiness.manager.TssManager;
import com.huawei.hms.airtouch.basebusiness.manager.bean.TssSecretInfo;
import com.huawei.hms.airtouch.basebusiness.manager.callback.TssResultCallBack;
import com.huawei.hms.airtouch.checkwhitelist.callback.CheckResponseCallBack;
import com.huawei.hms.airtouch.checkwhitelist.server.request.QueryTrustAndBlockRequest;
import com.huawei.hms.airtouch.checkwhitelist.server.response.QueryTrustAndBlockResponse;
import com.huawei.hms.airtouch.checkwhitelist.server.task.QueryTrustAndBlockTask;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;
import com.huawei.hms.airtouch.tool.device.PackageUtil;
import com.huawei.hms.airtouch.tool.log.LogC;

/**
 * 模块功能：airtouch ruleList 查询的 server
 *
 */
public class CheckWhiteListServer {
    public static final String TAG = "CheckWhiteListServer";

    /**
     * The full endpoint is mUrl + this path + version, for example base +
     * "/app/airtouch/rulelist/query" + "?clientVersion=1.0".
     */
    public static final String QUERY_RULE_LIST = "/app/airtouch/rulelist/query";

    public String mUrl;

    public String version;

    public Context mContext;

    /**
     * Set by the first return code 7. A second code 7, with the fresh secret, fails, so one
     * instance renews the secret once.
     */
    public boolean isRetry = false;

    public CheckWhiteListServer(Context context) {
        mContext = context;
        mUrl = GrsConfig.getAirTouchUrl(mContext);
        // version starts with "?", so it must stay last when the URL is concatenated; nothing else
        // may be appended after it.
        version =  "?clientVersion="+ PackageUtil.getAppVersion(mContext);

    }

    /**
     * 查询黑白名单
     */
    public void queryTrustAndBlock(
            final QueryTrustAndBlockRequest request, final CheckResponseCallBack responseCall) {

        LogC.i(TAG, "queryTrustAndBlock begin.",false);

        // Nothing is sent to the server until the TSS secret is available; the whole query runs
        // inside this callback.
        TssManager.getInstance(mContext)
                .getTssSecret(
                        new TssResultCallBack() {

                            @Override
                            public void retry() {
                                // retry only logs and does not notify responseCall, so the caller
                                // gets no result from this path.
                                LogC.i(TAG, "queryTrustAndBlock retry.",false);
                            }

                            @Override
                            public void success(TssSecretInfo tssSecretInfo) {
                                // The request's sign field holds the raw secret key, not a
                                // signature; createRequestData later uses it as the key to sign
                                // the serial number.
                                request.setSign(tssSecretInfo.getRawSecretKey());
                                // The URL and the TSS headers are rebuilt for each secret, so a
                                // renewed secret also gets fresh headers from its own access key.
                                QueryTrustAndBlockTask task = new QueryTrustAndBlockTask(
                                        mContext,
                                        mUrl+QUERY_RULE_LIST+version,
                                        TssManager.getInstance(mContext)
                                                .getHeadMap(tssSecretInfo.getAccessKey()));
                                // The response is inspected right after processTask returns, in
                                // the same success callback.
                                QueryTrustAndBlockResponse response = task.processTask(request);
                                // 判断是否为重试请求
                                if (response != null
                                        && response.getReturnCode() == BaseResponse.RESPONSE_CODE_TSS_AK_EXCEPTION && !isRetry) {
                                    // The first return code 7 clears the stored TSS data and
                                    // restarts the whole query, which fetches a new secret and
                                    // builds a new task. Another 7 fails below.
                                    isRetry = true;
                                    TssManager.getInstance(mContext).clearTssSp();
                                    // The recursive call reuses the same request and callback; the
                                    // next successful secret overwrites the request's sign.
                                    queryTrustAndBlock(request, responseCall);
                                } else if (response != null
                                        && response.getReturnCode() == BaseResponse.RESPONSE_CODE_SUCCESS) {
                                    responseCall.checkSuccess(response);
                                    LogC.i(TAG, "queryTrustAndBlock success.",false);
                                } else {
                                    // A null response, a second 7 and any other code but 0 end in
                                    // checkFail. Only a non-null response has its code logged.
                                    responseCall.checkFail();
                                    if (response != null) {
                                        LogC.i(
                                                TAG,
                                                "queryTrustAndBlock success,response is "
                                                        + response.getReturnCode(),false);
                                    }
                                }
                            }

                            @Override
                            public void fail() {
                                // Reached when TssManager cannot supply a secret; the caller sees
                                // the same checkFail as for a bad server reply.
                                responseCall.checkFail();
                                LogC.i(TAG, "queryTrustAndBlock fail.",false);
                            }
                        });
    }
}
