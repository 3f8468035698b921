/*
 * Launches apps, web pages and quick apps after an NFC tag read, attaching the tag from
 * AirTouchFormat to each launch intent. distributionApp lists installed packages, hands them in
 * batches to MetaDataManager to find one matching an AirTouch id, then starts that package with
 * the given action. packageSize is shared with the anonymous callback to count batches still
 * pending. The URI launchers append extra query text with addParam, start an ACTION_VIEW intent
 * and turn ActivityNotFoundException into false. reportAirTouch and getAppIdByPackageName are thin
 * helpers over ReportManager and package metadata.
 */
package com.huawei.hms.airtouch.distribution.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.text.TextUtils;

import com.huawei.hms.airtouch.basebusiness.util.SafeStartActivityUtil;
import com.huawei.hms.airtouch.distribution.callback.DistributionMetaDataCallBack;
import com.huawei.hms.airtouch.distribution.callback.QueryMetaDataCallBack;
import com.huawei.hms.airtouch.distribution.manager.MetaDataManager;
import com.huawei.hms.airtouch.distribution.manager.ReportManager;
import com.huawei.hms.airtouch.parselabels.bean.AirTouchFormat;
import com.huawei.hms.airtouch.tool.log.LogC;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntentWrapper;
import unnamed.SqlStatementHelper;

/**
 * jump helper
 *
 */
public class DistributionJumpUtil {
    public static final String TAG = "DistributionJumpUtil";
    /**
     * Metadata key that getAppIdByPackageName reads from an application's metadata bundle.
     */
    public static final String AIRTOUCHID = "AirTouchId";
    public static final String QUICK_APP_NAME = "com.huawei.fastapp";
    public static final String QUICK_APP_NAME_HIHONOR = "com.hihonor.fastapp";
    public Context mContext = null;
    /**
     * Number of package batches still awaiting a result in the current distributionApp call; set
     * once per call and decremented by queryFail.
     */
    public int packageSize;

    public DistributionJumpUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Start the application on the device
     *
     * @param action action
     * @param airTouchId airTouchId
     * @param distributionMetaDataCallBack distributionMetaDataCallBack
     */
    public void distributionApp(final String action, final String airTouchId,
        final DistributionMetaDataCallBack distributionMetaDataCallBack) {
        // A missing action or id fails at once through the callback, so the callback must be
        // non-null even for bad input.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(airTouchId)) {
            LogC.i(TAG, "distributionApp action or airTouchId is empty", false);
            distributionMetaDataCallBack.distributionFail();
            return;
        }
        List<PackageInfo> packageInfos = getDeviceApp(mContext);
        if (packageInfos == null || packageInfos.size() == 0) {
            LogC.i(TAG, "distributionApp packageInfos is null", false);
            distributionMetaDataCallBack.distributionFail();
            return;
        }
        MetaDataManager metaDataManager = new MetaDataManager();
        List<List<PackageInfo>> listList = new ArrayList<>();
        // Small lists go as one batch; from 30 packages on, packageInfos.size() / 5 is passed to
        // splitList, for example 20 for 100 packages.
        if (packageInfos.size() < 30) {
            listList.add(packageInfos);
        } else {
            listList = MetaDataManager.splitList(packageInfos, packageInfos.size() / 5);
        }
        if (listList == null) {
            distributionMetaDataCallBack.distributionFail();
            return;
        }
        // Counting the batches here lets queryFail report failure only after as many failures as
        // there are batches, so one failing batch does not end the search.
        packageSize = listList.size();
        LogC.i(TAG, "listList size is " + listList.size(), false);
        metaDataManager.getAirTouchId(listList, airTouchId, mContext, new QueryMetaDataCallBack() {
            @Override
            public void querySuccess(PackageInfo packageInfo) {
                try {
                    // A launch failure becomes distributionFail, and the success log and callback
                    // are skipped.
                    jumpForAction(packageInfo, action);
                } catch (ActivityNotFoundException e) {
                    LogC.e(TAG, "distributionApp ActivityNotFoundException.", false);
                    distributionMetaDataCallBack.distributionFail();
                    return;
                }
                LogC.i(TAG, "distributionApp success ," + "packageName is " + packageInfo.packageName, false);
                distributionMetaDataCallBack.distributionSuccess();
            }

            @Override
            public void queryFail() {
                // querySuccess leaves the counter alone. Failure is reported once, when the
                // counter reaches zero; with three batches, the third queryFail call triggers
                // distributionFail.
                packageSize--;
                if (packageSize == 0) {
                    LogC.i(TAG, "distributionApp packageInfos reportFail", false);
                    distributionMetaDataCallBack.distributionFail();
                }
            }
        });
    }

    /**
     * Jump to the specified apps
     *
     * @param packageInfo packageInfo
     * @param action action
     */
    private void jumpForAction(PackageInfo packageInfo, String action) {
        // The intent is limited to the found package, so the action resolves only among that app's
        // activities. FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an
        // Activity.
        IntentWrapper intent = new IntentWrapper(new Intent());
        intent.setPackage(packageInfo.packageName);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(NfcAdapter.EXTRA_TAG, AirTouchFormat.getTag());
        SafeStartActivityUtil.startActivity(mContext, intent);
    }

    private List<PackageInfo> getDeviceApp(Context context) {
        // GET_META_DATA makes each PackageInfo carry its application's metadata for the batch
        // search.
        return context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
    }

    /**
     * distribution app by params
     *
     * @param className className
     * @param params params
     * @return boolean
     */
    public boolean distributionAppByParams(String className, String params) {
        if (TextUtils.isEmpty(className)) {
            LogC.i(TAG, "className is empty", false);
            return false;
        }
        if (!TextUtils.isEmpty(params)) {
            LogC.i(TAG, "distributionAppByParams params is not empty", false);
            // className is handled as a URI string, so params are appended before the existence
            // check, which then tests the final URI.
            className = addParam(className, params);
        }
        LogC.i(TAG, "distributionApp enter", false);
        // Resolving first avoids launching a URI that no activity handles; the catch below still
        // returns false if the start throws.
        if (!appIsExist(className, mContext)) {
            LogC.i(TAG, "distributionApp app is not exist", false);
            return false;
        }
        try {
            IntentWrapper intent = new IntentWrapper(new Intent(Intent.ACTION_VIEW, Uri.parse(className)));
            intent.putExtra(NfcAdapter.EXTRA_TAG, AirTouchFormat.getTag());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SafeStartActivityUtil.startActivity(mContext, intent);
        } catch (ActivityNotFoundException e) {
            LogC.e(TAG, "distributionApp ActivityNotFoundException.", false);
            return false;
        }
        LogC.i(TAG, "distributionApp end", false);
        return true;
    }

    private boolean appIsExist(String uri, Context context) {
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(
            new IntentWrapper(new Intent("android.intent.action.VIEW", Uri.parse(uri))), 0);
        // Any activity that matches an ACTION_VIEW intent for this URI counts as the app existing;
        // no query flags are passed.
        return !resolveInfoList.isEmpty();
    }

    /**
     * distribution H5
     *
     * @param url url
     * @param params params
     * @return boolean
     */
    public boolean distributionH5(String url, String params) {
        LogC.d(TAG, "distributionH5 url is " + url);
        if (mContext == null || TextUtils.isEmpty(url)) {
            LogC.i(TAG, "distributionH5 context or url is empty", false);
            return false;
        }
        if (!TextUtils.isEmpty(params)) {
            LogC.i(TAG, "distributionQuickApp params is not empty", false);
            url = addParam(url, params);
        }
        // Unlike distributionAppByParams, nothing checks for a handler first, so an unhandled URL
        // shows up as ActivityNotFoundException and returns false.
        try {
            IntentWrapper intentWrapper = new IntentWrapper(new Intent());
            intentWrapper.putExtra(NfcAdapter.EXTRA_TAG, AirTouchFormat.getTag());
            Uri uri = Uri.parse(url);
            intentWrapper.setData(uri);
            intentWrapper.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentWrapper.setAction(Intent.ACTION_VIEW);
            SafeStartActivityUtil.startActivity(mContext, intentWrapper);
            return true;
        } catch (ActivityNotFoundException e) {
            LogC.e(TAG, "distributionH5 ActivityNotFoundException.", false);
            return false;
        }
    }

    /**
     * distribution quick game fast app
     *
     * @param url url
     * @param params params
     * @return boolean
     */
    public boolean distributionQuickApp(String url, String params) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!TextUtils.isEmpty(params)) {
            LogC.i(TAG, "distributionQuickApp params is not empty", false);
            url = addParam(url, params);
        }
        // Either of the two quick-app platform packages is accepted; when neither is found, the
        // method returns false without trying the URL.
        if (isInstallApp(mContext, QUICK_APP_NAME) || isInstallApp(mContext, QUICK_APP_NAME_HIHONOR)) {
            return startRpk(mContext, url);
        } else {
            LogC.i(TAG, "distributionQuickApp app is not exist", false);
        }
        return false;
    }

    private boolean isInstallApp(Context context, String packageName) {
        try {
            if (context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
                != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
        return false;
    }

    private String addParam(String url, String params) {
        String targetUrl = url;
        if (params.contains("?")) {
            targetUrl = SqlStatementHelper.join(targetUrl, "&", params);
        } else {
            if (targetUrl.contains("?")) {
                targetUrl = SqlStatementHelper.join(targetUrl, "&", params);
            } else {
                targetUrl = SqlStatementHelper.join(targetUrl, "?", params);
            }
        }
        return targetUrl;
    }

    /**
     * distribution HAG
     *
     * @return boolean
     */
    public boolean distributionHAG() {
        return false;
    }

    /**
     * start RPK
     *
     * @param context context
     * @param url url
     * @return boolean
     */
    public boolean startRpk(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            IntentWrapper intent = new IntentWrapper(new Intent());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // A null URI ends with false before any start is attempted.
            if (uri == null) {
                LogC.i(TAG, "startRpk: uri = null", false);
                return false;
            }
            int pageStackFlag = 1;
            intent.addFlags(pageStackFlag);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(NfcAdapter.EXTRA_TAG, AirTouchFormat.getTag());
            intent.setData(uri);
            SafeStartActivityUtil.startActivity(mContext, intent);
            return true;
        } catch (ActivityNotFoundException activityNotFoundException) {
            LogC.e(TAG, "startRpk: activity no found", false);
            return false;
        }
    }

    public void reportAirTouch(String airTouchId, String airTouchName) {
        if (mContext == null) {
            LogC.i(TAG, "reportAirTouch mContext is empty", false);
            return;
        }
        // A new ReportManager is created for each report from the stored context.
        new ReportManager(mContext).report(airTouchId, airTouchName);
    }

    public String getAppIdByPackageName(Context context, String packageName) {
        if (context == null) {
            LogC.i(TAG, "getAppIdByPackageName packageUtilList is empty", false);
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA);
            // When the app declares no metadata, the method returns "". If metadata exists without
            // the AirTouchId key, get returns null and String.valueOf turns it into the text
            // "null".
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return String.valueOf(applicationInfo.metaData.get(AIRTOUCHID));
            }
        } catch (PackageManager.NameNotFoundException exception) {
            LogC.e(TAG, "getAppIdByPackageName NameNotFoundException exception", false);
        }
        return "";
    }
}
