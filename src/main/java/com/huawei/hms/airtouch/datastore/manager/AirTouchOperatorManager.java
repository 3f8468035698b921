/*
 * Keeps one process-wide manager that passes rule storage calls on to a single table operator:
 * insert one rule or a list, clear everything, query all rules, or query by blocked id. The
 * volatile instance and the double-checked lock on SYNC_LOCK mean the first caller builds the only
 * instance. Every later getInstance call returns that same object, whatever context it passes.
 */
package com.huawei.hms.airtouch.datastore.manager;

import android.content.Context;

import com.huawei.hms.airtouch.datastore.AirTouchTableOperator;
import com.huawei.hms.airtouch.datastore.bean.RuleInfo;

import java.util.List;

/**
 * AirTouch规则数据管理
 *
 */
public class AirTouchOperatorManager {
    public static final String TAG = "AirTouchOperatorManager";
    /**
     * 对外实例
     */
    public static volatile AirTouchOperatorManager instance = null;

    public AirTouchTableOperator mAirTouchTableOperator;

    /**
     * The context is neither stored nor used; only a fresh table operator is created.
     */
    public AirTouchOperatorManager(Context context) {
        mAirTouchTableOperator = new AirTouchTableOperator();
    }

    /**
     * A zero-length array serves purely as a lock object for instance creation.
     */
    public static final byte[] SYNC_LOCK = new byte[0];

    /**
     * 获取实例类
     *
     */
    public static AirTouchOperatorManager getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each building one.
        if (null == instance) {
            synchronized (SYNC_LOCK) {
                if (null == instance) {
                    instance = new AirTouchOperatorManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 添加查询到的黑名单
     *
     * @param ruleInfo 规则信息
     */
    public void addRuleInfo(RuleInfo ruleInfo) {
        mAirTouchTableOperator.insert(ruleInfo);
    }

    /**
     * 添加数据表
     *
     * @param lists 规则信息列表
     */
    public void addRuleInfoList(List<RuleInfo> lists) {
        mAirTouchTableOperator.insert(lists);
    }

    /**
     * 清空数据库
     */
    public void deleteAll() {
        mAirTouchTableOperator.deleteAllCache();
    }

    /**
     * 查询所有的黑名单数据
     *
     * @return 黑名单数据
     */
    public List<RuleInfo> queryAllData() {
        // Same query call as queryBlockList, but with no column names or values given.
        return mAirTouchTableOperator.queryMainTableFullCondition(null, null, null, true);
    }

    /**
     * 通过airtouchid 去查询 黑名单
     *
     * @param airTouchId AirTouch Id
     * @return 黑名单数据
     */
    public List<RuleInfo> queryBlockList(String airTouchId) {
        // Filters on the blockAirTouchId column, using the given id as its single value; the last
        // two arguments match queryAllData.
        return mAirTouchTableOperator
                .queryMainTableFullCondition(new String[]{"blockAirTouchId"}, new String[] {airTouchId},
                        null, true);
    }
}
