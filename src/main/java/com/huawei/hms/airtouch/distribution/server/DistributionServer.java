/*
 * Sends AirTouch queries and reports to the server, each signed with a secret from TssManager. The
 * two query methods fetch the secret asynchronously, sign the request fields, and run a task
 * against mUrl plus an endpoint path plus the client version suffix. They report the outcome
 * through a callback. reportAirTouch instead takes a secret from its caller and returns a boolean.
 * The isRetry flag is shared by both query methods, so a secret renewal triggered by one also uses
 * up the single renewal for the other on the same instance.
 */
package com.huawei.hms.airtouch.distribution.server;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.airtouch.basebusiness.grs.GrsConfig;
import com.huawei.hms.airtouch.basebusiness.manager.TssManager;
import com.huawei.hms.airtouch.basebusiness.manager.bean.TssSecretInfo;
import com.huawei.hms.airtouch.basebusiness.manager.callback.TssResultCallBack;
import com.huawei.hms.airtouch.distribution.callback.QueryResponseCallBack;
import com.huawei.hms.airtouch.distribution.callback.QueryTagCallBack;
import com.huawei.hms.airtouch.distribution.request.QueryAirTouchRequest;
import com.huawei.hms.airtouch.distribution.request.QueryTagAirTouchRequest;
import com.huawei.hms.airtouch.distribution.request.ReportAirTouchRequest;
import com.huawei.hms.airtouch.distribution.response.QueryAirTouchResponse;
import com.huawei.hms.airtouch.distribution.response.QueryTagAirTouchResponse;
import com.huawei.hms.airtouch.distribution.response.ReportAirTouchResponse;
import com.huawei.hms.airtouch.distribution.server.task.QueryAirTouchTask;
import com.huawei.hms.airtouch.distribution.server.task.QueryTagAirTouchTask;
import com.huawei.hms.airtouch.distribution.server.task.ReportAirTouchTask;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;
import com.huawei.hms.airtouch.tool.device.PackageUtil;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.RSAUtils;

import java.util.TreeMap;

import unnamed.SqlStatementHelper;

/**
 * air touch server
 */
public class DistributionServer {
    public static final String TAG = "DistributionServer";

    /**
     * Each endpoint path is appended to mUrl and followed by version, for example mUrl +
     * "/app/airtouch/query" + "?clientVersion=" + the app version.
     */
    public static final String QUERY_AIRTOUCH = "/app/airtouch/query";

    public static final String QUERY_TAG_AIRTOUCH = "/app/airtouch/tag/query";

    public static final String REPORT_AIRTOUCH = "/app/airtouch/report";

    public Context mContext;

    /**
     * The base address comes from GrsConfig and is read once in the constructor, so the field
     * keeps that value for the life of the instance.
     */
    public String mUrl;
    public String version;

    /**
     * Set by the first return code 7 of a query. A second code 7, with the fresh secret, fails, so
     * one instance renews the secret once.
     */
    public boolean isRetry = false;

    public DistributionServer(Context context) {
        mContext = context;
        mUrl = GrsConfig.getAirTouchUrl(mContext);

        // A query-string suffix built once from the app version. Every endpoint URL ends with it,
        // so a path constant that carried its own query string would end up with two question
        // marks.
        version = SqlStatementHelper.createBuilder("?clientVersion=").append(PackageUtil.getAppVersion(context)).toString();
    }

    /**
     * getQueryAirTouchSign
     *
     * @param queryAirTouchRequest queryAirTouchRequest
     * @param rawSecretKey         seckey
     * @return sign
     */
    private String getQueryAirTouchSign(QueryAirTouchRequest queryAirTouchRequest, String rawSecretKey) {
        // TreeMap orders keys by name, so the signed content lists airTouchId before airTouchLink
        // whatever the insertion order. Empty or null values are skipped, so a request with only
        // an id signs just airTouchId. The sign field itself is never part of the signed content.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(queryAirTouchRequest.getAirTouchId())) {
            treeMap.put("airTouchId", queryAirTouchRequest.getAirTouchId());
        }
        if (!TextUtils.isEmpty(queryAirTouchRequest.getAirTouchLink())) {
            treeMap.put("airTouchLink", queryAirTouchRequest.getAirTouchLink());
        }
        String signString = RSAUtils.setSignTreeMap(treeMap);
        String sign = "";
        // Any signing failure is only logged and leaves sign as the empty string, which is then
        // stored and sent; nothing here stops the request.
        try {
            sign = RSAUtils.sign(signString, rawSecretKey);
        } catch (Exception e) {
            LogC.i(TAG, "getSign exception", false);
        }
        return sign;
    }

    /**
     * getQueryTagSign
     *
     * @param queryTagAirTouchRequest queryTagAirTouchRequest
     * @param rawSecretKey            seckey
     * @return sign
     */
    private String getQueryTagSign(QueryTagAirTouchRequest queryTagAirTouchRequest, String rawSecretKey) {
        // The signed keys, in sorted order, are airTouchId and then tagId; either is omitted when
        // empty.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(queryTagAirTouchRequest.getAirTouchId())) {
            treeMap.put("airTouchId", queryTagAirTouchRequest.getAirTouchId());
        }
        if (!TextUtils.isEmpty(queryTagAirTouchRequest.getTagId())) {
            treeMap.put("tagId", queryTagAirTouchRequest.getTagId());
        }
        String signString = RSAUtils.setSignTreeMap(treeMap);
        String sign = "";
        try {
            sign = RSAUtils.sign(signString, rawSecretKey);
        } catch (Exception e) {
            LogC.i(TAG, "getSign exception", false);
        }
        return sign;
    }

    /**
     * getReportSign
     *
     * @param reportAirTouchRequest reportAirTouchRequest
     * @param rawSecretKey          seckey
     * @return sign
     */
    private String getReportSign(ReportAirTouchRequest reportAirTouchRequest, String rawSecretKey) {
        // Up to five keys, sorted as airTouchId, airTouchTagId, requestTime, resultCode,
        // resultMsg. For example, a report with an empty resultMsg signs only the first four.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(reportAirTouchRequest.getAirTouchId())) {
            treeMap.put("airTouchId", reportAirTouchRequest.getAirTouchId());
        }
        if (!TextUtils.isEmpty(reportAirTouchRequest.getAirTouchTagId())) {
            treeMap.put("airTouchTagId", reportAirTouchRequest.getAirTouchTagId());
        }
        if (!TextUtils.isEmpty(reportAirTouchRequest.getRequestTime())) {
            treeMap.put("requestTime", reportAirTouchRequest.getRequestTime());
        }
        if (!TextUtils.isEmpty(reportAirTouchRequest.getResultCode())) {
            treeMap.put("resultCode", reportAirTouchRequest.getResultCode());
        }
        if (!TextUtils.isEmpty(reportAirTouchRequest.getResultMsg())) {
            treeMap.put("resultMsg", reportAirTouchRequest.getResultMsg());
        }
        String signString = RSAUtils.setSignTreeMap(treeMap);
        String sign = "";
        // A failure yields an empty sign, as in the other sign helpers.
        try {
            sign = RSAUtils.sign(signString, rawSecretKey);
        } catch (Exception e) {
            LogC.i(TAG, "getSign exception", false);
        }
        return sign;
    }

    /**
     * 根据tagId和airTouchId查询标签参数
     *
     * @param queryTagAirTouchRequest request
     * @param queryTagCallBack        callback
     */
    public void queryTagLinkParam(final QueryTagAirTouchRequest queryTagAirTouchRequest,
        final QueryTagCallBack queryTagCallBack) {
        LogC.i(TAG, "queryTagAirTouch begin.", false);
        // The secret arrives through one of three callbacks, and the request is built and sent
        // only inside success.
        TssManager.getInstance(mContext).getTssSecret(new TssResultCallBack() {
            @Override
            public void retry() {
                LogC.i(TAG, "queryTagLinkParam retry.", false);
                // Re-enters queryTagLinkParam with the same request and callback, so the secret is
                // requested again from the start.
                queryTagLinkParam(queryTagAirTouchRequest, queryTagCallBack);
            }

            @Override
            public void fail() {
                queryTagCallBack.queryTagFail();
                LogC.i(TAG, "queryTagLinkParam fail.", false);
            }

            @Override
            public void success(TssSecretInfo tssSecretInfo) {
                // Signing overwrites any sign left from an earlier pass. Because sign is not part
                // of the signed content, the result depends only on the ids and the new key.
                queryTagAirTouchRequest.setSign(getQueryTagSign(queryTagAirTouchRequest, tssSecretInfo.getRawSecretKey()));
                // The head map is derived from the access key of the same secret whose raw key
                // made the sign, so both come from one TssSecretInfo.
                QueryTagAirTouchTask queryTagAirTouchTask = new QueryTagAirTouchTask(mContext,
                    mUrl + QUERY_TAG_AIRTOUCH + version, TssManager.getInstance(mContext).getHeadMap(tssSecretInfo.getAccessKey()));
                // processTask returns the parsed reply directly, and a null reply is treated as a
                // failure below.
                QueryTagAirTouchResponse queryTagAirTouchResponse = queryTagAirTouchTask.processTask(queryTagAirTouchRequest);
                // The first code 7 clears the stored secret and runs the whole flow again, which
                // fetches a fresh secret and re-signs. A null response, or a second code 7, falls
                // through to the failure branch.
                if (queryTagAirTouchResponse != null && queryTagAirTouchResponse.getReturnCode() == BaseResponse.RESPONSE_CODE_TSS_AK_EXCEPTION && !isRetry) {
                    isRetry = true;
                    TssManager.getInstance(mContext).clearTssSp();
                    queryTagLinkParam(queryTagAirTouchRequest, queryTagCallBack);
                } else if (queryTagAirTouchResponse != null && queryTagAirTouchResponse.getReturnCode() == BaseResponse.RESPONSE_CODE_SUCCESS) {
                    queryTagCallBack.queryTagSuccess(queryTagAirTouchResponse);
                    LogC.i(TAG, "queryTagLinkParam success.", false);
                } else {
                    // Reached for a null reply, for a second TSS access-key error, or for any
                    // other return code. Only non-null replies have their code logged.
                    queryTagCallBack.queryTagFail();
                    if (queryTagAirTouchResponse != null) {
                        LogC.i(TAG,
                            SqlStatementHelper.createBuilder("queryTagLinkParam success,response is ").append(queryTagAirTouchResponse.getReturnCode()).toString(), false);
                    }
                }
            }
        });
    }

    /**
     * 根据AirTouchId和AirTouchLink反查是否注册
     *
     * @param queryAirTouchRequest request
     * @param queryResponseCallBack callback
     */
    public void queryTagRegisterInfo(final QueryAirTouchRequest queryAirTouchRequest,
        final QueryResponseCallBack queryResponseCallBack) {
        LogC.i(TAG, "queryAirTouch begin.", false);
        TssManager tssManager = TssManager.getInstance(mContext);
        // Follows the same secret flow as queryTagLinkParam, with a separate not-exist branch
        // inside success.
        tssManager.getTssSecret(new TssResultCallBack() {
            @Override
            public void retry() {
                LogC.i(TAG, "queryTagRegisterInfo retry.", false);
                // Re-enters with the same arguments, which starts a new secret request.
                queryTagRegisterInfo(queryAirTouchRequest, queryResponseCallBack);
            }

            @Override
            public void fail() {
                queryResponseCallBack.queryAirTouchFail();
                LogC.i(TAG, "queryTagRegisterInfo fail.", false);
            }

            @Override
            public void success(TssSecretInfo tssSecretInfo) {
                queryAirTouchRequest.setSign(getQueryAirTouchSign(queryAirTouchRequest, tssSecretInfo.getRawSecretKey()));
                QueryAirTouchTask queryAirTouchTask = new QueryAirTouchTask(mContext, mUrl + QUERY_AIRTOUCH + version,
                    TssManager.getInstance(mContext).getHeadMap(tssSecretInfo.getAccessKey()));
                QueryAirTouchResponse queryAirTouchResponse = queryAirTouchTask.processTask(queryAirTouchRequest);
                // The null check comes first and returns, so every branch below can read the
                // return code without a guard.
                if (queryAirTouchResponse == null) {
                    queryResponseCallBack.queryAirTouchFail();
                    LogC.i(TAG, "queryTagRegisterInfo response is null", false);
                    return;
                }
                // The first TSS access-key error clears the stored secret and repeats the query
                // with a fresh one. isRetry, which is shared with queryTagLinkParam, makes a
                // second such error fail.
                if (queryAirTouchResponse.getReturnCode() == BaseResponse.RESPONSE_CODE_TSS_AK_EXCEPTION && !isRetry) {
                    isRetry = true;
                    TssManager.getInstance(mContext).clearTssSp();
                    queryTagRegisterInfo(queryAirTouchRequest, queryResponseCallBack);
                } else if (queryAirTouchResponse.getReturnCode() == BaseResponse.RESPONSE_CODE_SUCCESS) {
                    queryResponseCallBack.queryAirTouchSuccess(queryAirTouchResponse);
                    LogC.i(TAG, "queryTagRegisterInfo success.", false);
                } else if (queryAirTouchResponse.getReturnCode() == BaseResponse.RESPONSE_CODE_IS_NOT_EXIST) {
                    queryResponseCallBack.queryAirTouchFail();
                    LogC.i(TAG, "queryTagRegisterInfo airtouchId or airtouchLink is not exist.", false);
                } else {
                    queryResponseCallBack.queryAirTouchFail();
                    LogC.i(TAG, "queryTagRegisterInfo success,response is " + queryAirTouchResponse.getReturnCode(), false);
                }
            }
        });
    }

    /**
     * 上报结果
     *
     * @param reportAirTouchRequest request
     * @param tssSecretInfo         tssSecretInfo
     * @return true false
     */
    public boolean reportAirTouch(ReportAirTouchRequest reportAirTouchRequest, TssSecretInfo tssSecretInfo) {
        // Runs synchronously with a secret supplied by the caller. Unlike the queries, there is no
        // renewal on a TSS access-key error, so that code simply returns false.
        LogC.i(TAG, "reportAirTouch begin.", false);
        // The sign must be stored before processTask, because the task receives the request object
        // as it stands.
        reportAirTouchRequest.setSign(getReportSign(reportAirTouchRequest, tssSecretInfo.getRawSecretKey()));
        ReportAirTouchTask reportAirTouchTask = new ReportAirTouchTask(mContext, mUrl + REPORT_AIRTOUCH + version,
            TssManager.getInstance(mContext).getHeadMap(tssSecretInfo.getAccessKey()));
        ReportAirTouchResponse reportAirTouchResponse = reportAirTouchTask.processTask(reportAirTouchRequest);
        // Returns true only for a non-null reply with the success code; a null reply or any other
        // code gives false.
        if (reportAirTouchResponse != null && reportAirTouchResponse.getReturnCode() == BaseResponse.RESPONSE_CODE_SUCCESS) {
            LogC.i(TAG, "reportAirTouch success.", false);
            return true;
        } else {
            // A null reply is logged only by the closing line.
            if (reportAirTouchResponse != null) {
                LogC.i(TAG, SqlStatementHelper.createBuilder("reportAirTouch success,response is ").append(reportAirTouchResponse.getReturnCode()).toString(), false);
            }
            LogC.i(TAG, "reportAirTouch end.", false);
            return false;
        }
    }
}
