/*
 * Sends the rule list query over HTTP and turns the reply into a QueryTrustAndBlockResponse by
 * overriding HttpConnTask hooks. prepareRequestStr serialises the request and readErrorResponse
 * wraps a failure code. readSuccessResponse parses the body: it sets the return code, then the
 * error info, and for the success code fills the trust and block lists. Any other code is reported
 * with the raw body to AirTouchTracker. Every failure still yields a response object, with its
 * code set, so the caller can decide what to do from the code alone.
 */
package com.huawei.hms.airtouch.checkwhitelist.server.task;

import android.content.Context;

import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.checkwhitelist.server.bean.RuleBean;
import com.huawei.hms.airtouch.checkwhitelist.server.request.QueryTrustAndBlockRequest;
import com.huawei.hms.airtouch.checkwhitelist.server.response.QueryTrustAndBlockResponse;
import com.huawei.hms.airtouch.network.HttpConnTask;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块功能：airtouch 黑白名单查询task
 *
 */
public class QueryTrustAndBlockTask extends HttpConnTask<QueryTrustAndBlockResponse, QueryTrustAndBlockRequest> {
    /**
     * TAG
     */
    public static final String TAG = "QueryTrustAndBlockTask";

    public QueryTrustAndBlockTask(Context context, String url, Map<String, String> tssHeadMap) {
        super(context, url, tssHeadMap);
    }

    @Override
    public String prepareRequestStr(QueryTrustAndBlockRequest request) {
        // The body is built from the request at send time, so the request's sign must already hold
        // the secret key.
        return request.createRequestData(mContext).toString();
    }

    /**
     * 错误返回
     */
    @Override
    public QueryTrustAndBlockResponse readErrorResponse(int responseCode) {
        // The given code becomes returnCode unchanged; a code of 500, for example, reaches
        // CheckWhiteListServer as 500 and is handled by its code checks.
        LogC.i(TAG, "response code is " + responseCode);
        QueryTrustAndBlockResponse response =
                new QueryTrustAndBlockResponse();
        response.setReturnCode(responseCode);
        return response;
    }

    /**
     * 处理各种返回的情况
     */
    @Override
    public QueryTrustAndBlockResponse readSuccessResponse(String responseStr) {
        LogC.d("tag", "responseStr" + responseStr);
        QueryTrustAndBlockResponse response =
                new QueryTrustAndBlockResponse();
        if (responseStr == null) {
            // A null body is marked with -1, which the caller treats like any other non-success
            // code.
            response.setReturnCode(-1);
            return response;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseStr);
            int returnCode = JSONHelper.getIntValue(jsonObject, "returnCode");
            response.setReturnCode(returnCode);
            // Error info is set for every parsed reply, before the success check.
            setErrorInfo(responseStr, response);
            if (returnCode == BaseResponse.RESPONSE_CODE_SUCCESS) {
                // A missing key leaves the list null, while an empty array gives an empty list.
                if (jsonObject.has("trustList")) {
                    JSONArray ruleList = jsonObject.getJSONArray("trustList");
                    List<RuleBean> trustDataList = new ArrayList<>();
                    for (int i = 0; i < ruleList.length(); i++) {
                        // Each element is read as a string and parsed again, so an element that is
                        // not an object, or text holding one, throws and aborts the whole parse.
                        JSONObject object = new JSONObject(ruleList.getString(i));
                        RuleBean ruleBean = new RuleBean();

                        ruleBean.setAirTouchId(JSONHelper.getStringValue(object,"airTouchId"));
                        ruleBean.setCreateTime(JSONHelper.getStringValue(object,"createTime"));
                        ruleBean.setRuleId(JSONHelper.getStringValue(object,"ruleId"));
                        ruleBean.setRuleType(JSONHelper.getStringValue(object,"ruleType"));
                        ruleBean.setUpdateTime(JSONHelper.getStringValue(object,"updateTime"));
                        trustDataList.add(ruleBean);
                    }
                    response.setTrustList(trustDataList);
                }

                // Uses the same field mapping as the trust list, but is parsed after it, so a
                // trust list already set survives a failure here.
                if (jsonObject.has("blockList")) {
                    JSONArray ruleList = jsonObject.getJSONArray("blockList");
                    List<RuleBean> blockList = new ArrayList<>();
                    for (int i = 0; i < ruleList.length(); i++) {
                        JSONObject object = new JSONObject(ruleList.getString(i));
                        RuleBean ruleBean = new RuleBean();

                        ruleBean.setAirTouchId(JSONHelper.getStringValue(object,"airTouchId"));
                        ruleBean.setCreateTime(JSONHelper.getStringValue(object,"createTime"));
                        ruleBean.setRuleId(JSONHelper.getStringValue(object,"ruleId"));
                        ruleBean.setRuleType(JSONHelper.getStringValue(object,"ruleType"));
                        ruleBean.setUpdateTime(JSONHelper.getStringValue(object,"updateTime"));

                        blockList.add(ruleBean);
                    }
                    response.setBlockList(blockList);
                }
            } else {
                // For a non-success code both lists stay null and only the raw body is reported.
                AirTouchTracker.getInstance().onLogEvent("QueryTrustAndBlockTask",responseStr);
            }
        } catch (JSONException e) {
            LogC.e(TAG, "readSuccessResponse, JSONException");
            // This replaces any return code set earlier, including the success code; lists already
            // set are kept.
            response.setReturnCode(BaseResponse.RESPONSE_CODE_OTHER_ERRORS);
        }
        return response;
    }
}
