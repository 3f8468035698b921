/*
 * Carries the parsed query result: the return code from BaseResponse plus trust and block lists.
 * QueryTrustAndBlockTask fills a list only for the success code and only when its key is present,
 * so either list may be null.
 */
package com.huawei.hms.airtouch.checkwhitelist.server.response;

import com.huawei.hms.airtouch.checkwhitelist.server.bean.RuleBean;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;

import java.util.List;

/**
 * 模块功能：qurey ruleList 的 response
 *
 */
public class QueryTrustAndBlockResponse extends BaseResponse {
    public static final String TAG = "QueryTrustAndBlockResponse";

    public List<RuleBean> blockList;

    public List<RuleBean> trustList;


    public List<RuleBean> getBlockList() {
        return this.blockList;
    }

    public List<RuleBean> getTrustList() {
        return this.trustList;
    }

    public void setBlockList(List<RuleBean> blockList) {
        this.blockList = blockList;
    }

    public void setTrustList(List<RuleBean> trustList) {
        this.trustList = trustList;
    }
}
