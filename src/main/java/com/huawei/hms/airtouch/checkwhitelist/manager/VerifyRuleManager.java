/*
 * Decides whether an AirTouch id is blocked and answers through VerifyRuleCallBack. When the
 * stored rules are older than 24 hours or were never saved, verifyRule fetches the block list from
 * the server on a pool thread, replaces the local database with it and checks the id against the
 * fresh list. Otherwise it checks the id against the database. Freshness is the rule_save_time
 * value in the initParams preferences, which saveDBData writes and isResetRule reads.
 */
package com.huawei.hms.airtouch.checkwhitelist.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.airtouch.basebusiness.thread.ThreadPoolManager;
import com.huawei.hms.airtouch.checkwhitelist.callback.CheckResponseCallBack;
import com.huawei.hms.airtouch.checkwhitelist.callback.VerifyRuleCallBack;
import com.huawei.hms.airtouch.checkwhitelist.server.CheckWhiteListServer;
import com.huawei.hms.airtouch.checkwhitelist.server.bean.RuleBean;
import com.huawei.hms.airtouch.checkwhitelist.server.request.QueryTrustAndBlockRequest;
import com.huawei.hms.airtouch.checkwhitelist.server.response.QueryTrustAndBlockResponse;
import com.huawei.hms.airtouch.datastore.bean.RuleInfo;
import com.huawei.hms.airtouch.datastore.manager.AirTouchOperatorManager;
import com.huawei.hms.airtouch.tool.log.LogC;

import java.util.ArrayList;
import java.util.List;

/**
 * VerifyRuleManager
 *
 */
public class VerifyRuleManager {
    public static final String TAG = "VerifyRuleManager";

    //规则保存时间（小时）
    public static final int SAVE_TIME = 24;

    public Context mContext;

    public VerifyRuleManager(Context context) {
        this.mContext = context;
    }

    /**
     * 规则是否需要重置
     *
     * @return boolean
     */
    private boolean isResetRule() {
        // Defaults to a reset, which also covers missing preferences. A missing time reads as 0,
        // so the difference is huge and the first call resets. Saved at T and checked at T+23h
        // gives 82,800,000 ms, within the 86,400,000 ms limit, so the database is used.
        boolean result = true;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("initParams", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            long saveTime = sharedPreferences.getLong("rule_save_time", 0L);
            long now = System.currentTimeMillis();
            if (now - saveTime <= SAVE_TIME * 60 * 60 * 1000L) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 从数据库查询规则
     *
     * @param airTouchId airTouchId
     * @param verifyRuleCallBack verifyRuleCallBack
     */
    private void queryRuleByDBData(String airTouchId, VerifyRuleCallBack verifyRuleCallBack) {
        List<RuleInfo> blockList =
            AirTouchOperatorManager.getInstance(mContext).queryBlockList(airTouchId);
        // Any stored entry returned for this id counts as a hit, so a non-empty list reports
        // verifyFail.
        if (blockList == null || blockList.size() <= 0) {
            verifyRuleCallBack.verifySuccess();
        } else {
            // Logs only whether the id is empty, not the id itself.
            LogC.i(TAG, "queryRuleByDBData airTouchId is null " + (airTouchId ==  null || airTouchId.length() ==  0), false);
            verifyRuleCallBack.verifyFail();
        }
    }

    /**
     * 存储黑名单
     *
     * @param blockList 黑名单
     */
    private void saveDBData(List<RuleBean> blockList) {
        // A null or empty list returns without touching the database or the save time, so the next
        // verifyRule asks the server again.
        if (blockList != null && blockList.size() != 0) {
            List<RuleInfo> ruleInfos = new ArrayList<>();
            for (int i = 0; i < blockList.size(); i++) {
                RuleInfo ruleInfo = new RuleInfo();
                RuleBean ruleBean = blockList.get(i);
                if (ruleBean != null && !TextUtils.isEmpty(ruleBean.getAirTouchId())) {
                    ruleInfo.setBlockAirTouchId(ruleBean.getAirTouchId());
                    // The id is the current time plus the index, and the time is read again on
                    // each pass. Three entries read within millisecond 1000 get 1000, 1001 and
                    // 1002. Skipped entries still use up their index.
                    ruleInfo.setId(String.valueOf(System.currentTimeMillis() + i));
                    ruleInfos.add(ruleInfo);
                } else {
                    LogC.i(TAG, "verifyRule blockList ruleInfos is empty", false);
                }
            }
            //清空数据库白名单黑名单
            AirTouchOperatorManager.getInstance(mContext).deleteAll();
            //保存黑名单
            AirTouchOperatorManager.getInstance(mContext).addRuleInfoList(ruleInfos);
            //存储时间
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("initParams", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // Written only after the database is replaced, so the 24-hour window starts here,
                // and commit writes synchronously. If every entry was skipped, the table is left
                // empty yet counted as fresh.
                sharedPreferences.edit().putLong("rule_save_time", System.currentTimeMillis()).commit();
            }
        } else {
            LogC.i(TAG, "verifyRule blockList is empty", false);
        }
    }

    /**
     * 校验规则
     *
     * @param airTouchId airTouchId
     * @param verifyRuleCallBack verifyRuleCallBack
     */
    public void verifyRule(String airTouchId, VerifyRuleCallBack verifyRuleCallBack) {
        if (isResetRule()) {
            LogC.i(TAG, "verifyRule reset", false);
            // Server work runs on the shared pool, so verifyRule returns right after handing it
            // off and the callback comes later from that work.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CheckWhiteListServer checkWhiteListServer = new CheckWhiteListServer(mContext);
                    QueryTrustAndBlockRequest request = new QueryTrustAndBlockRequest();
                    //这次校验不校验白名单
                    request.setAirTouchIds(new ArrayList<>());
                    checkWhiteListServer.queryTrustAndBlock(request, new CheckResponseCallBack() {
                        @Override
                        public void checkSuccess(QueryTrustAndBlockResponse response) {
                            if (response != null) {
                                List<RuleBean> blockList = response.getBlockList();
                                // The list is stored before the id is checked, so later calls
                                // within 24 hours see the same rules through the database.
                                saveDBData(blockList);
                                if (blockList == null || blockList.size() == 0) {
                                    verifyRuleCallBack.verifySuccess();
                                    return;
                                }
                                for (RuleBean ruleBean : blockList) {
                                    if (TextUtils.equals(ruleBean.getAirTouchId(), airTouchId)) {
                                        LogC.i(TAG, "verifyRule block airTouchId is null " + (airTouchId ==  null || airTouchId.length() ==  0), false);
                                        verifyRuleCallBack.verifyFail();
                                        return;
                                    }
                                }
                            }
                            // Reached for a null response or for a list with no matching id.
                            verifyRuleCallBack.verifySuccess();
                        }

                        @Override
                        public void checkFail() {
                            LogC.i(TAG, "verifyRule checkFail", false);
                            // A failed server query reports success and saves nothing, so the next
                            // call tries the server again.
                            verifyRuleCallBack.verifySuccess();
                        }
                    });
                }
            });
        } else {
            LogC.i(TAG, "verifyRule db", false);
            queryRuleByDBData(airTouchId, verifyRuleCallBack);
        }
    }
}
