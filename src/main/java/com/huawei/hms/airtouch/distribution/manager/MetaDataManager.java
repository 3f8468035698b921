/*
 * Finds the installed package whose app id matches an air-touch id by checking packages in
 * parallel. splitList cuts the package list into chunks of a fixed size. getAirTouchId then
 * submits one MyRunnable per non-null chunk to the shared thread pool, sharing a single callback.
 * Each task compares every package's app id, obtained from DistributionJumpUtil, with the wanted
 * id. The caller must therefore expect several callbacks, one per chunk, arriving from pool
 * threads in no fixed order.
 */
package com.huawei.hms.airtouch.distribution.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.huawei.hms.airtouch.basebusiness.thread.ThreadPoolManager;
import com.huawei.hms.airtouch.distribution.callback.QueryMetaDataCallBack;
import com.huawei.hms.airtouch.distribution.util.DistributionJumpUtil;
import com.huawei.hms.airtouch.tool.log.LogC;

import java.util.ArrayList;
import java.util.List;

/**
 * metadata读取类
 *
 */
public class MetaDataManager {
    public static final String TAG = "MetaDataManager";

    /**
     * 根据每一部分List的数量分割整个List成ListList
     *
     * @param list 需要分割的list
     * @param total 每组list的size
     * @return 返回的listlist
     */
    public static List<List<PackageInfo>> splitList(List<PackageInfo> list, int total) {
        // A null list, an empty list or a chunk size below 1 gives null, not an empty list;
        // getAirTouchId treats null as a failure.
        if (list == null || list.size() == 0 || total < 1) {
            return null;
        }

        List<List<PackageInfo>> result = new ArrayList<>();
        int size = list.size();
        // Ceiling division: size 10 with total 4 gives (10+3)/4 = 3 chunks, [0,4), [4,8) and
        // [8,10).
        int count = (size + total - 1) / total;
        for (int i = 0; i < count; i++) {
            int fromIndex = i * total;
            int toIndex = (i + 1) * total;
            if (toIndex > size) {
                toIndex = size;
            }
            // subList returns views backed by the input list, so the original list must not be
            // structurally changed while the pool tasks read the chunks.
            result.add(list.subList(fromIndex, toIndex));
        }
        return result;
    }

    /**
     * Scans one chunk. The listList constructor argument is accepted but not stored.
     */
    public static class MyRunnable implements Runnable {

        public List<PackageInfo> packageInfos;

        public DistributionJumpUtil distributionJumpUtil;

        public String airTouchId;

        public Context context;

        public QueryMetaDataCallBack queryMetaDataCallBack;

        public MyRunnable(List<List<PackageInfo>> listList, String airTouchId, Context context,
                          QueryMetaDataCallBack queryMetaDataCallBack, List<PackageInfo> packageInfos,
                          DistributionJumpUtil distributionJumpUtil) {
            this.airTouchId = airTouchId;
            this.context = context;
            this.queryMetaDataCallBack = queryMetaDataCallBack;
            this.packageInfos = packageInfos;
            this.distributionJumpUtil = distributionJumpUtil;
        }

        @Override
        public void run() {
            // A missing chunk, id, jump util or callback ends the task silently without any
            // callback, so that chunk contributes no result.
            if (packageInfos == null || airTouchId == null || distributionJumpUtil == null || queryMetaDataCallBack == null) {
                return;
            }
            for (int i = 0; i < packageInfos.size(); i++) {
                // The first matching package is reported once; only a chunk without a match
                // reports queryFail.
                if (airTouchId.equals(distributionJumpUtil
                        .getAppIdByPackageName(context, packageInfos.get(i).packageName))) {
                    queryMetaDataCallBack.querySuccess(packageInfos.get(i));
                    return;
                }
            }
            queryMetaDataCallBack.queryFail();
        }
    }

    /**
     * 线程池回调使用
     *
     * @param listList metadata信息
     * @param airTouchId AirTouch Id
     * @param context 上下文
     * @param queryMetaDataCallBack 查询回调
     */
    public void getAirTouchId(List<List<PackageInfo>> listList, String airTouchId, Context context,
                              QueryMetaDataCallBack queryMetaDataCallBack) {
        // A null chunk list, which is what splitList returns for empty input, fails exactly once
        // on the caller's thread.
        if (listList == null) {
            LogC.i(TAG, "getAirTouchId listList is null", false);
            queryMetaDataCallBack.queryFail();
            return;
        }
        LogC.i(TAG, "listList size is " + listList.size(), false);
        for (int i = 0; i < listList.size(); i++) {
            List<PackageInfo> packageInfos = listList.get(i);
            // Null chunks are skipped without a callback, so fewer results arrive than there are
            // chunks.
            if (packageInfos == null) {
                LogC.i(TAG, "getAirTouchId packageInfos is null", false);
                continue;
            }
            // Each task gets its own jump util instance rather than sharing one across threads.
            DistributionJumpUtil distributionJumpUtil = new DistributionJumpUtil(context);
            // One pool task per non-null chunk, so callbacks arrive on pool threads, with one
            // querySuccess or queryFail per chunk.
            ThreadPoolManager.getInstance().execute(new MyRunnable(listList, airTouchId, context, queryMetaDataCallBack,
                    packageInfos, distributionJumpUtil));
        }
    }
}
