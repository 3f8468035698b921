/*
 * Routes an air-touch event to a target by trying several jumps in a fixed order and reporting the
 * one that opens. distribution first asks DistributionJumpUtil to open a local app through
 * MATE_ACTION. On failure it either fetches tag link params from the server (isQueryParams) or
 * uses the caller's params. distributionServerAndH5 then tries the server-supplied app link,
 * quick-app link and H5 link, and finally the deepLink as H5. Every successful jump calls
 * reportAirTouch and report, which sends a tracker event with id airtouch_13 and result 0. The
 * only state is the context kept at construction.
 */
package com.huawei.hms.airtouch.distribution.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.basebusiness.report.ReportEventBuilder;
import com.huawei.hms.airtouch.distribution.bean.ApplyExtendParam;
import com.huawei.hms.airtouch.distribution.callback.DistributionMetaDataCallBack;
import com.huawei.hms.airtouch.distribution.callback.QueryTagCallBack;
import com.huawei.hms.airtouch.distribution.request.QueryTagAirTouchRequest;
import com.huawei.hms.airtouch.distribution.response.QueryAirTouchResponse;
import com.huawei.hms.airtouch.distribution.response.QueryTagAirTouchResponse;
import com.huawei.hms.airtouch.distribution.server.DistributionServer;
import com.huawei.hms.airtouch.distribution.util.DistributionJumpUtil;
import com.huawei.hms.airtouch.tool.log.LogC;

import java.util.List;

public class DistributionManager {

    public static final String TAG = "DistributionManager";

    /**
     * app link参数，key
     *
     */
    public static final String APPLINK = "appLink";

    /**
     * quick link参数，key
     *
     */
    public static final String QULICKLINK = "quickAppLink";

    /**
     * H5参数 key
     *
     */
    public static final String H5LINK = "h5Link";

    /**
     * 分发action
     *
     */
    public static final String MATE_ACTION = "com.huawei.hms.airtouch.action";

    /**
     * Passed to every DistributionJumpUtil, DistributionServer and tracker report this class
     * creates.
     */
    public Context mContext;

    /**
     * Event id used both for tracker reports after a successful jump and for the log event on a
     * failed tag query.
     */
    public static final String REPORT_ID = "airtouch_13";

    /**
     * Tries the three server-supplied links in the order app, quick app, H5 and stops at the first
     * that opens. It returns true only when one did. A key missing from the response's list yields
     * an empty string, which is what the jump call then receives.
     */
    private boolean distributionByServer(final String airTouchId, final String airTouchTagId, String params,
            final QueryAirTouchResponse response) {
        LogC.i(TAG, "distributionByServer enter", false);
        List<ApplyExtendParam> applyExtendParams = response.getApplyExtendParams();
        final DistributionJumpUtil distributionJumpUtil = new DistributionJumpUtil(mContext);
        boolean isJumpSuccess = false;
        String value = getApplyExtendParamValue(applyExtendParams, APPLINK);
        // The caller's params are passed unchanged to each of the three link attempts.
        if (distributionJumpUtil.distributionAppByParams(value, params)) {
            isJumpSuccess = true;
            LogC.e(TAG,
                    "distributionByServer app airTouchId is null " + (airTouchId == null || airTouchId.length() == 0), false);
            distributionJumpUtil.reportAirTouch(airTouchId, airTouchTagId);
            // The description records the link and params that opened, so the tracker can tell
            // which branch succeeded.
            report(airTouchId, "distributionApp success,url is " + value + ";params is " + params);
            return isJumpSuccess;
        }
        value = getApplyExtendParamValue(applyExtendParams, QULICKLINK);
        if (distributionJumpUtil.distributionQuickApp(value, params)) {
            isJumpSuccess = true;
            LogC.e(TAG, "distributionByServer quick success airTouchId is null "
                    + (airTouchId == null || airTouchId.length() == 0), false);
            distributionJumpUtil.reportAirTouch(airTouchId, airTouchTagId);
            report(airTouchId, "distributionApp success,url is " + value + ";params is " + params);
            return isJumpSuccess;
        }
        value = getApplyExtendParamValue(applyExtendParams, H5LINK);
        // The H5 lookup is repeated inline; value holds the same string, so the report text
        // matches the link actually tried.
        if (distributionJumpUtil.distributionH5(getApplyExtendParamValue(applyExtendParams, H5LINK), params)) {
            isJumpSuccess = true;
            LogC.e(TAG, "distributionByServer H5 success airTouchId is null "
                    + (airTouchId == null || airTouchId.length() == 0), false);
            distributionJumpUtil.reportAirTouch(airTouchId, airTouchTagId);
            report(airTouchId, "distributionApp success,url is " + value + ";params is " + params);
            return isJumpSuccess;
        }
        LogC.i(TAG, "distributionByServer end", false);
        return isJumpSuccess;
    }

    /**
     * Server links come first. Only if none opened is the deepLink tried as H5, and with empty
     * params, so the extra params never reach the deepLink. If both fail, nothing is reported and
     * no one is told.
     */
    private void distributionServerAndH5(final String deepLink, String params, final String airTouchId,
                                         final String airTouchTagId, final QueryAirTouchResponse response) {
        DistributionJumpUtil distributionJumpUtil;
        if (distributionByServer(airTouchId, airTouchTagId, params, response)) {
            return;
        }
        distributionJumpUtil = new DistributionJumpUtil(mContext);
        if (distributionJumpUtil.distributionH5(deepLink , "")) {
            LogC.i(TAG, "distributionServerAndH5 success airTouchId is null "
                    + (airTouchId == null || airTouchId.length() == 0), false);
            distributionJumpUtil.reportAirTouch(airTouchId, airTouchTagId);
            report(airTouchId, "distributionApp success,url is " + deepLink);
        }
    }

    /**
     * Linear scan that returns the value of the first non-null entry whose key equals the given
     * key. A null list or no match gives an empty string. Example: [null, {appLink:"x"},
     * {appLink:"y"}] with APPLINK skips the null and returns "x". The key is always one of the
     * class constants, so key.equals never runs on null.
     */
    private String getApplyExtendParamValue(List<ApplyExtendParam> applyExtendParamList, String key) {
        if (applyExtendParamList == null) {
            return "";
        }
        String value = "";
        for (int i = 0; i < applyExtendParamList.size(); i++) {
            if (applyExtendParamList.get(i) == null) {
                continue;
            }
            if (key.equals(applyExtendParamList.get(i).getKey())) {
                value = applyExtendParamList.get(i).getValue();
                LogC.i(TAG, "getApplyExtendParamValue key is " + key, false);
                break;
            }
        }
        return value;
    }

    /**
     * Guards the tag query. A null server, or an empty tag id or air-touch id, calls queryTagFail
     * at once on the caller's thread. Otherwise a request holding both ids is handed to
     * queryTagLinkParam together with the callback.
     */
    private void queryTagAirTouch(DistributionServer airTouchServer, String airTouchTagId, String airTouchId,
                                  QueryTagCallBack queryTagCallBack) {
        LogC.i(TAG, "queryTagAirTouch enter", false);
        if (airTouchServer == null) {
            LogC.i(TAG, "queryTagAirTouch airTouchServer is server", false);
            queryTagCallBack.queryTagFail();
            return;
        }
        if (TextUtils.isEmpty(airTouchTagId) || TextUtils.isEmpty(airTouchId)) {
            LogC.i(TAG, "queryTagAirTouch airTouchId is " + TextUtils.isEmpty(airTouchId)
                    + ";airTouchTagId is " + TextUtils.isEmpty(airTouchTagId), false);
            queryTagCallBack.queryTagFail();
            return;
        }
        QueryTagAirTouchRequest queryTagAirTouchRequest = new QueryTagAirTouchRequest();
        queryTagAirTouchRequest.setTagId(airTouchTagId);
        queryTagAirTouchRequest.setAirTouchId(airTouchId);
        airTouchServer.queryTagLinkParam(queryTagAirTouchRequest, queryTagCallBack);
    }

    /**
     * 底层数据上报
     *
     * @param airTouchId AirTouch Id
     * @param description 上报数据
     */
    private void report(String airTouchId, String description) {
        // Builds a fresh tracker and event on each call. The result is fixed at 0 because this is
        // only called after a jump has opened.
        ReportEventBuilder reportEventBuilder;
        AirTouchTracker airTouchTracker = new AirTouchTracker();
        reportEventBuilder = new ReportEventBuilder();
        reportEventBuilder.setAirTouchId(airTouchId);
        reportEventBuilder.setEventId(REPORT_ID);
        reportEventBuilder.setDescription(description);
        reportEventBuilder.setResult(0);
        airTouchTracker.onReport(mContext, reportEventBuilder);
    }

    /**
     * 分发管理类
     *
     * @param context 上下文
     */
    public DistributionManager(Context context) {
        mContext = context;
    }

    /**
     * 分发规则
     * 1.先通过action跳转本地安装的应用
     * 2.失败时根据server参数跳转（app、快应用、H5）
     * 3.最后根据deepLink进行H5跳转
     *
     * @param deepLink          深度链接
     * @param params            参数
     * @param airTouchId        空口号
     * @param airTouchTagId     tagID
     * @param isQueryParams     是否查参
     * @param queryAirTouchResponse 查询的参数
     */
    public void distribution(final String deepLink, String params, final String airTouchId, final String airTouchTagId,
                             boolean isQueryParams, final QueryAirTouchResponse queryAirTouchResponse) {
        LogC.i(TAG, "distribution enter", false);
        // Stops only when both ids are empty. A call with just a deepLink still tries the action
        // jump, with an empty air-touch id.
        if (TextUtils.isEmpty(airTouchId) && TextUtils.isEmpty(deepLink)) {
            LogC.e(TAG, "airTouchId and deepLink is empty", false);
            return;
        }
        final DistributionJumpUtil distributionJumpUtil = new DistributionJumpUtil(mContext);
        // The local-app attempt reports back through this callback, and all further fallbacks run
        // inside distributionFail.
        distributionJumpUtil
                .distributionApp(MATE_ACTION, airTouchId, new DistributionMetaDataCallBack() {
                    @Override
                    public void distributionFail() {
                        // isQueryParams picks the params source. When set, the server's tag link
                        // params replace the caller's params entirely. Otherwise the caller's
                        // params go straight to the server links.
                        if (isQueryParams) {
                            DistributionServer server = new DistributionServer(mContext);
                            queryTagAirTouch(server, airTouchTagId, airTouchId, new QueryTagCallBack() {
                                @Override
                                public void queryTagSuccess(QueryTagAirTouchResponse queryTagAirTouchResponse) {
                                    // A successful tag query that has no tag link params ends
                                    // distribution here; neither the server links nor the deepLink
                                    // are tried.
                                    if (queryTagAirTouchResponse == null || queryTagAirTouchResponse.getSpExtendParam() == null
                                            || TextUtils.isEmpty(
                                            queryTagAirTouchResponse.getSpExtendParam().getTagIdLinkParams())) {
                                        return;
                                    }
                                    String tagParams = queryTagAirTouchResponse.getSpExtendParam().getTagIdLinkParams();
                                    // tagParams is used in place of the params argument, which is
                                    // ignored on this path.
                                    distributionServerAndH5(deepLink, tagParams, airTouchId, airTouchTagId,
                                            queryAirTouchResponse);
                                }

                                @Override
                                public void queryTagFail() {
                                    // A failed tag query skips the server links and goes straight
                                    // to the deepLink as H5, after logging a tracker event with
                                    // the same event id.
                                    LogC.i(TAG, "distribution queryTagAirTouch is fail, airTouchId is null "
                                            + (airTouchId == null || airTouchId.length() == 0), false);
                                    AirTouchTracker.getInstance().onLogEvent(REPORT_ID,
                                            "distribution queryTagAirTouch is fail,"
                                                    + "airtouch id is " + airTouchId);
                                    if (distributionJumpUtil.distributionH5(deepLink , "")) {
                                        LogC.i(TAG,
                                                "distributionH5 success, "
                                                        + "airTouchId is null " + (airTouchId == null
                                                        || airTouchId.length() == 0), false);
                                        distributionJumpUtil.reportAirTouch(airTouchId, airTouchTagId);
                                        report(airTouchId, "distributionApp success,url is " + deepLink);
                                    }
                                }
                            });
                        } else {
                            distributionServerAndH5(deepLink, params, airTouchId, airTouchTagId, queryAirTouchResponse);
                        }
                        LogC.i(TAG, "distributionFail end", false);
                    }

                    @Override
                    public void distributionSuccess() {
                        // The local app opened through the action, so the report description
                        // carries MATE_ACTION as its url.
                        LogC.i(TAG, "distributionApp success airTouchId is null "
                                + (airTouchId == null || airTouchId.length() == 0), false);
                        distributionJumpUtil.reportAirTouch(airTouchId, airTouchTagId);
                        report(airTouchId, "distributionApp success,url is " + MATE_ACTION);
                    }
                });
    }
}
