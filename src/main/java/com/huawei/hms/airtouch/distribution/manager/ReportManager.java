/*
 * Tells the server that an air touch was used, and keeps failed reports for a later resend. report
 * first fetches a TSS secret through TssManager, fetching again whenever asked to retry. On a pool
 * thread it then sends the record up to twice, and appends it to the report_airtouch entry in the
 * initParams preferences if both tries fail. After each secret fetch, resetReportData reads that
 * pending list and resends each entry on a pool thread. It writes back the entries still failing
 * plus any saved in the meantime. Both writes to the entry hold the ReportManager class lock.
 */
package com.huawei.hms.airtouch.distribution.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.airtouch.basebusiness.manager.TssManager;
import com.huawei.hms.airtouch.basebusiness.manager.bean.TssSecretInfo;
import com.huawei.hms.airtouch.basebusiness.manager.callback.TssResultCallBack;
import com.huawei.hms.airtouch.basebusiness.thread.ThreadPoolManager;
import com.huawei.hms.airtouch.distribution.callback.GetTssSecretCallBack;
import com.huawei.hms.airtouch.distribution.request.ReportAirTouchRequest;
import com.huawei.hms.airtouch.distribution.server.DistributionServer;
import com.huawei.hms.airtouch.tool.log.LogC;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ReportManager {
    public static final String TAG = "ReportManager";

    public Context mContext;

    /**
     * 上报管理类
     *
     * @param context 上下文
     */
    public ReportManager(Context context) {
        mContext = context;
    }

    /**
     * The stored format is "id,tag|id,tag|". Because split drops trailing empty strings,
     * "a,b|c,d|" gives ["a,b","c,d"]. An empty stored value gives [""], one empty entry, which the
     * resend loop skips.
     */
    private List<String> getFailReport() {
        List<String> failReportList = new ArrayList<>();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("initParams", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String value = sharedPreferences.getString("report_airtouch", "");
            failReportList.addAll(Arrays.asList(value.split("\\|")));
        }
        return failReportList;
    }

    /**
     * Each call builds a new request stamped with the current local time, result code "0" and an
     * empty message. It returns the send outcome from DistributionServer.reportAirTouch.
     */
    private boolean reportDataToServer(String airTouchId, String airTouchTagId, TssSecretInfo tssSecretInfo) {
        /*
         * 上报AirTouch数据到服务端
         */
        DistributionServer distributionServer = new DistributionServer(mContext);
        ReportAirTouchRequest reportAirTouchRequest = new ReportAirTouchRequest();
        reportAirTouchRequest.setAirTouchId(airTouchId);
        reportAirTouchRequest.setAirTouchTagId(airTouchTagId);
        reportAirTouchRequest.setRequestTime(stampToDate(System.currentTimeMillis()));
        reportAirTouchRequest.setResultCode("0");
        reportAirTouchRequest.setResultMsg("");
        return distributionServer.reportAirTouch(reportAirTouchRequest, tssSecretInfo);
    }

    /**
     * Appends "id,tag|" to the existing value. A null tag id is written as the text "null", since
     * StringBuilder appends null that way. commit writes synchronously before the lock is
     * released.
     */
    private void saveFailReport(String airTouchId, String airTouchTagId) {
        StringBuilder value;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("initParams",
                Context.MODE_PRIVATE);
        // The same lock as the resend task's write, so neither overwrites the other's entries.
        synchronized (ReportManager.class) {
            if (sharedPreferences != null) {
                value = new StringBuilder();
                String oldValue = sharedPreferences.getString("report_airtouch", "");
                value.append(oldValue);
                value.append(airTouchId).append(",").append(airTouchTagId).append("|");
                sharedPreferences.edit().putString("report_airtouch", value.toString()).commit();
            }
        }
    }


    /**
     * Formats milliseconds in the default time zone as yyyy-MM-dd HH:mm:ss; for example, 0 in a
     * UTC zone gives 1970-01-01 00:00:00. A new formatter is made per call because
     * SimpleDateFormat instances are not thread-safe.
     */
    public static String stampToDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * 获取tss密钥得回调
     *
     * @param getTssSecretCallBack 获取密钥回调
     */
    public void getTssSecretInfo(final GetTssSecretCallBack getTssSecretCallBack) {
        LogC.i(TAG, "getTssSecretInfo begin.", false);
        TssManager tssManager = TssManager.getInstance(mContext);

        // retry calls getTssSecretInfo again with the same callback, with no limit in this method.
        // The caller's callback fires only on the eventual success or fail.
        tssManager.getTssSecret(new TssResultCallBack() {
            @Override
            public void success(TssSecretInfo tssSecretInfo) {
                LogC.i(TAG, "getTssSecretInfo success.", false);
                getTssSecretCallBack.requestSuccess(tssSecretInfo);
            }

            @Override
            public void fail() {
                getTssSecretCallBack.requestFail();
                LogC.i(TAG, "getTssSecretInfo fail.", false);
            }

            @Override
            public void retry() {
                LogC.i(TAG, "getTssSecretInfo retry.", false);
                getTssSecretInfo(getTssSecretCallBack);
            }
        });
    }

    public void report(final String airTouchId, final String airTouchTagId) {
        // Only the air-touch id is required; an empty tag id is still reported.
        if (TextUtils.isEmpty(airTouchId)) {
            LogC.i(TAG, "report airTouchId or airTouchTagId is empty", false);
            return;
        }

        getTssSecretInfo((new GetTssSecretCallBack() {
            @Override
            public void requestFail() {
                // A failed secret fetch drops this report without saving it for a resend.
                LogC.i(TAG, "report requestFail is fail", false);
            }

            @Override
            public void requestSuccess(final TssSecretInfo tssSecretInfo) {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Two attempts are made, and the record is queued only when both fail.
                        if (!reportDataToServer(airTouchId, airTouchTagId, tssSecretInfo)) {
                            if (!reportDataToServer(airTouchId, airTouchTagId, tssSecretInfo)) {
                                saveFailReport(airTouchId, airTouchTagId);
                            }
                        }
                    }
                });
                // Runs right after the send is scheduled, not after it finishes, so a failure of
                // this very report may only be picked up by a later call.
                resetReportData(tssSecretInfo);
            }
        }));
    }

    public void resetReportData(final TssSecretInfo tssSecretInfo) {
        // The pending list is read now, before the task runs; the task writes back what is still
        // pending, with whatever was saved in between.
        final List<String> failReportData = getFailReport();
        if (failReportData.size() == 0) {
            LogC.i(TAG, "restReportData failReportData is empty", false);
            return;
        }
        LogC.i(TAG, "failReportData size is " + failReportData.size(), false);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < failReportData.size(); i++) {
                    String failDataSingle = failReportData.get(i);
                    // Entries without a comma, including the empty one from an empty stored value,
                    // are dropped and not written back.
                    if (TextUtils.isEmpty(failDataSingle) || !failDataSingle.contains(",")) {
                        LogC.i(TAG, "failData is empty or not match");
                        continue;
                    }
                    // The id is the text before the first comma, and the tag id is what remains
                    // once "id," is removed. For example, "A1,T9" gives A1 and T9.
                    String airTouchId = failDataSingle
                            .substring(0, failDataSingle.indexOf(","));
                    String airTouchTagId = failDataSingle
                            .replace(airTouchId + ",", "");
                    // Each pending entry gets one try per pass, and entries that fail again are
                    // kept in their original order.
                    if (!reportDataToServer(airTouchId, airTouchTagId, tssSecretInfo)) {
                        builder.append(failDataSingle).append("|");
                    } else {
                        LogC.i(TAG, "restReportData reset airTouchId", false);
                    }
                }
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("initParams",
                        Context.MODE_PRIVATE);
                synchronized (ReportManager.class) {
                    if (sharedPreferences != null) {
                        // Entries saved since the pending list was read are kept after the
                        // remaining ones; the key becomes "" once all are sent.
                        List<String> savedSince = getFailReport();
                        // List.remove drops one matching occurrence per read entry, so an
                        // identical entry saved again after the read survives. Example: read [A,B]
                        // while the store now holds [A,B,C,A] leaves [C,A].
                        for (String read : failReportData) {
                            savedSince.remove(read);
                        }
                        for (String saved : savedSince) {
                            // Skips the empty string that split yields for an empty stored value,
                            // so no stray "|" is written.
                            if (!TextUtils.isEmpty(saved)) {
                                builder.append(saved).append("|");
                            }
                        }
                        sharedPreferences.edit().putString("report_airtouch", builder.toString()).commit();
                    }
                }
            }
        });
    }
}
