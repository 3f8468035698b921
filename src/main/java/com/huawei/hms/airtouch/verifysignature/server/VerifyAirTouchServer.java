/*
 * Sends a verify request and reports the outcome through VerifySignCallBack. Each verifySignature
 * call first obtains a TSS secret and signs the request fields with the secret's raw key. It then
 * runs VerifyAirTouchTask against the URL built once in the constructor, with headers made from
 * the secret's access key. A success code goes to queryTagSuccess, and return code 7 clears the
 * stored TSS data and starts over once per instance. Any other outcome, a null result included,
 * goes to queryTagFail.
 */
package com.huawei.hms.airtouch.verifysignature.server;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.airtouch.basebusiness.grs.GrsConfig;
import com.huawei.hms.airtouch.basebusiness.manager.TssManager;
import com.huawei.hms.airtouch.basebusiness.manager.bean.TssSecretInfo;
import com.huawei.hms.airtouch.basebusiness.manager.callback.TssResultCallBack;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;
import com.huawei.hms.airtouch.tool.device.PackageUtil;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.RSAUtils;
import com.huawei.hms.airtouch.verifysignature.callback.VerifySignCallBack;
import com.huawei.hms.airtouch.verifysignature.request.VerifyAirTouchRequest;
import com.huawei.hms.airtouch.verifysignature.response.VerifyAirTouchResponse;
import com.huawei.hms.airtouch.verifysignature.task.VerifyAirTouchTask;

import java.util.TreeMap;

/**
 * 验证请求服务类
 *
  */
public class VerifyAirTouchServer {

    public static final String TAG = "VerifyAirTouchServer";



    /**
     * Joined between mUrl and version to form the request address: base URL, then this path, then
     * ?clientVersion= with the app version.
     */
    public static final String VERIFY_AIRTOUCH = "/app/airtouch/verify";

    public Context mContext;

    public String mUrl;

    public String version;

    /**
     * Set by the first return code 7. A second code 7, with the fresh secret, fails, so one
     * instance renews the secret once.
     */
    public boolean isRetry = false;

    /**
     * constructor
     *
     * @param context
     *            context
     */
    public VerifyAirTouchServer(Context context) {
        this.mContext = context;
        // The URL and the client version are read once here, so every attempt of this instance
        // uses them.
        this.mUrl = GrsConfig.getAirTouchUrl(mContext);
        this.version = "?clientVersion=" + PackageUtil.getAppVersion(mContext);
    }


    /**
     * The TreeMap orders the parameters by key name whatever the order of the puts, and empty or
     * null fields are left out entirely. The signature covers signPubKey even though the body does
     * not send it, and the airTouchSignature field goes in under signValue, matching the body key.
     */
    private String getSign(VerifyAirTouchRequest verifyAirTouchRequest, String rawSecretKey) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(verifyAirTouchRequest.getAirTouchId())) {
            treeMap.put("airTouchId", verifyAirTouchRequest.getAirTouchId());
        }
        if (!TextUtils.isEmpty(verifyAirTouchRequest.getAirTouchLink())) {
            treeMap.put("airTouchLink", verifyAirTouchRequest.getAirTouchLink());
        }
        if (!TextUtils.isEmpty(verifyAirTouchRequest.getAirTouchVer())) {
            treeMap.put("airTouchVer", verifyAirTouchRequest.getAirTouchVer());
        }
        if (!TextUtils.isEmpty(verifyAirTouchRequest.getSignPubKey())) {
            treeMap.put("signPubKey", verifyAirTouchRequest.getSignPubKey());
        }
        if (!TextUtils.isEmpty(verifyAirTouchRequest.getAirTouchLinkParam())) {
            treeMap.put("airTouchLinkParam", verifyAirTouchRequest.getAirTouchLinkParam());
        }
        if (!TextUtils.isEmpty(verifyAirTouchRequest.getAirTouchSignature())) {
            treeMap.put("signValue", verifyAirTouchRequest.getAirTouchSignature());
        }
        String params = RSAUtils.setSignTreeMap(treeMap);
        String sign;
        // A signing exception yields an empty sign and does not stop the flow, so the request is
        // still sent and the server's return code decides the outcome.
        try {
            sign = RSAUtils.sign(params, rawSecretKey);
        } catch (Exception e) {
            LogC.i(TAG, "getSign exception", false);
            sign = "";
        }
        return sign;
    }

    /**
     * check verify
     *
     * @param request
     *            request
     * @param verifySignCallBack
     *            callbak
     */
    public void verifySignature(final VerifyAirTouchRequest request, final VerifySignCallBack verifySignCallBack) {

        LogC.i(TAG, "verifySignature begin.", false);

        // Every attempt fetches the TSS secret first. retry() restarts the whole flow; a return
        // code 7 does so once.
        TssManager.getInstance(mContext).getTssSecret(new TssResultCallBack() {

            @Override
            public void retry() {
                LogC.i(TAG, "verifySignature retry.", false);
                verifySignature(request, verifySignCallBack);
            }

            @Override
            public void fail() {
                // No request is sent on this path; the caller only learns of the failure.
                verifySignCallBack.queryTagFail();
                LogC.i(TAG, "verifySignature fail.", false);
            }

            @Override
            public void success(TssSecretInfo tssSecretInfo) {

                // The sign is overwritten on every attempt, so a restart after code 7 signs the
                // same request again with the new secret.
                request.setSign(getSign(request, tssSecretInfo.getRawSecretKey()));

                VerifyAirTouchTask verifyAirTouchTask = new VerifyAirTouchTask(mContext,
                        mUrl + VERIFY_AIRTOUCH + version,
                        TssManager.getInstance(mContext).getHeadMap(tssSecretInfo.getAccessKey()));
                // The response is used as soon as processTask returns, and it may be null, which
                // the checks below treat as failure.
                VerifyAirTouchResponse result = verifyAirTouchTask.processTask(request);
                // return code 7: the TSS token is no longer valid, clear it and try again
                if (result != null && result.getReturnCode() == BaseResponse.RESPONSE_CODE_TSS_AK_EXCEPTION && !isRetry) {
                    // Clearing the stored TSS data makes the next getTssSecret obtain a fresh
                    // secret. A later return code 7 fails below.
                    isRetry = true;
                    TssManager.getInstance(mContext).clearTssSp();
                    verifySignature(request, verifySignCallBack);
                } else if (result != null && result.getReturnCode() == BaseResponse.RESPONSE_CODE_SUCCESS) {
                    verifySignCallBack.queryTagSuccess(result);
                    LogC.i(TAG, "verifySignature success.", false);
                } else {
                    verifySignCallBack.queryTagFail();
                    if (result != null) {
                        LogC.i(TAG, "verifySignature success,response is "
                                + result.getReturnCode(), false);
                    }
                }
            }
        });
    }

}
