/*
 * Builds the JSON body for the rule list query. createRequestData puts in the header object from
 * JSONHelper, the airTouchIds array when it is non-empty, and the header's srcTranId as serialNo.
 * It also adds a signature of that serial number, made with the key held in sign. setSign must
 * therefore be called before createRequestData; CheckWhiteListServer does this on each TSS
 * success.
 */
package com.huawei.hms.airtouch.checkwhitelist.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;
import com.huawei.hms.airtouch.tool.utils.RSAUtils;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块功能：airtouch 黑白名单查询request
 *
 */
public class QueryTrustAndBlockRequest {
    /**
     * TAG
     */
    public static final String TAG = "QueryTrustAndBlockRequest";

    /**
     * 头部指令
     */
    public static final String HEAD_COMMANDER = "rulelist/query";

    /**
     * 待查询的 airTouchId 列表
     */
    public List<String> airTouchIds;

    /**
     * 签名
     */
    public String sign;

    /**
     * 用流水号生成签名，失败时返回空字符串
     */
    private String getSignBySerialNo(String serialNo, String rawSecretKey) {
        // Stays "" if signing throws, and the request is still sent with that value.
        String sign = "";
        // The TreeMap keeps keys sorted, so setSignTreeMap builds its content in a fixed order;
        // here it holds serialNo at most.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // 把参数放入待签名的TreeMap中
        if (!TextUtils.isEmpty(serialNo)) {
            treeMap.put("serialNo", serialNo);
        }
        String content = RSAUtils.setSignTreeMap(treeMap);
        try {
            // rawSecretKey holds the raw secret key set by CheckWhiteListServer. On any exception this
            // returns "", and the request is still built with that value.
            sign = RSAUtils.sign(content, rawSecretKey);
        } catch (Exception e) {
           LogC.i(TAG,"getSign exception",false);
        }
        return sign;
    }

    public JSONObject createRequestData(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            //创建basebean结构
            JSONObject base = JSONHelper.createHeaderObject(context, HEAD_COMMANDER);
            jsonObject.put("baseRequest", base);
            //创建体
            if (getAirTouchIds() != null && getAirTouchIds().size() > 0) {
                JSONArray jsonArray = new JSONArray(getAirTouchIds());
                jsonObject.put("airTouchIds", jsonArray);
            } else {
                LogC.i(TAG,"airTouchIds is empty",false);
            }
            // With a null header, serialNo and sign are left out; org.json's put with a null value
            // also drops baseRequest.
            if (base != null) {
                jsonObject.put("serialNo", base.get("srcTranId"));
                // The value signed is the same srcTranId sent as serialNo, converted with
                // String.valueOf.
                jsonObject.put("sign",this.getSignBySerialNo(String.valueOf(base.get("srcTranId")), this.getSign()));
            }
        } catch (JSONException e) {
            LogC.i(TAG,"JSONException",false);
        }
        return jsonObject;
    }

    public List<String> getAirTouchIds() {
        return airTouchIds;
    }

    public String getSign() {
        return sign;
    }

    public void setAirTouchIds(List<String> airTouchIds) {
        this.airTouchIds = airTouchIds;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
