/*
 * Obtains an access key paired with a raw secret key through two chained asynchronous TssInnerAPI
 * calls and reports the outcome only through TssResultCallBack. getTssSecret is the entry point:
 * when the access key cached in the "initParams" preferences carries a timestamp more than one
 * hour ahead of now and kek, dataKey and secretKey are all cached, it goes straight to
 * getCertificationKey. Otherwise it clears that cache and starts at getCertifiedCredential, whose
 * response is parsed, written back to the preferences and forwarded to getCertificationKey. The
 * single instance shares its context, service id and isRetry flag across all calls, while
 * getHeadMap independently builds JSON request headers.
 */
package com.huawei.hms.airtouch.basebusiness.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hms.airtouch.basebusiness.manager.bean.CredentialInfo;
import com.huawei.hms.airtouch.basebusiness.manager.bean.TssSecretInfo;
import com.huawei.hms.airtouch.basebusiness.manager.callback.TssResultCallBack;
import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;
import com.huawei.hms.support.api.entity.tss.GetCertificationKeyRequ;
import com.huawei.hms.support.api.entity.tss.GetCertificationKeyResp;
import com.huawei.hms.support.api.entity.tss.GetCertifiedCredentialRequ;
import com.huawei.hms.support.api.entity.tss.GetCertifiedCredentialResp;
import com.huawei.hms.support.api.entity.tss.base.BaseResp;
import com.huawei.hms.tss.innersdk.TssInnerAPI;
import com.huawei.hms.tss.innersdk.TssInnerCallback;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tss管理类
 */
public class TssManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    public static volatile TssManager instance = null;
    /**
     * Empty array used only as the monitor guarding creation of the instance.
     */
    public static final byte[] SYNC_LOCK = new byte[0];
    public static final String TAG = "TssManager";
    public static final String AIRTOUCH_NAME = "AirTouch";
    public static final String REPORT_TAG = "AirTouch_012";

    public Context mContext;
    /**
     * Service id sent with both TssInnerAPI requests.
     */
    public String serviceId = "300080103";
    /**
     * Shared by every call on the instance: getCertifiedRetry sets it before retrying, so the
     * certified-credential request is retried once, and since no method here clears it, every
     * later failure goes straight to fail.
     */
    public boolean isRetry = false;

    public TssManager(Context context) {
        mContext = context;
    }

    public static TssManager getInstance(Context context) {
        // First check skips locking once the instance exists; the second, inside the lock, stops
        // two racing threads from each creating one.
        if (instance == null) {
            synchronized (SYNC_LOCK) {
                if (instance == null) {
                    // The first caller's context decides; contexts passed later are ignored, and
                    // the application context is kept so the long-lived instance holds no
                    // shorter-lived one.
                    instance = new TssManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Requests a certified credential for this package; success is handed to certifiedCredential
     * and a nonzero retCode to getCertifiedRetry, so the result always comes back asynchronously
     * except when building the JSON body fails.
     */
    private void getCertifiedCredential(final TssResultCallBack tssResultCallBack) {
        LogC.i(TAG, "getCertifiedCredential enter", false);
        TssInnerAPI tssInnerApi = new TssInnerAPI(AIRTOUCH_NAME);
        GetCertifiedCredentialRequ request;
        JSONObject jsonobject = new JSONObject();
        try {
            // Request body is the JSON text {"packageName": <this app's package name>}.
            jsonobject.put("packageName", mContext.getPackageName());
            request = new GetCertifiedCredentialRequ(jsonobject.toString());
            // Each request carries a fresh random UUID string, so no two requests share that
            // argument.
            tssInnerApi.getCertifiedCredential(serviceId, UUID.randomUUID().toString(), request,
                    new TssInnerCallback() {
                        @Override
                        public void onResult(int retCode, BaseResp baseResp) {
                            // A nonzero retCode is failure; the same rtnCode and errorReason text
                            // is logged now and passed on so it can be reported once the retry is
                            // used up.
                            if (retCode != 0) {
                                LogC.e(TAG, "getCertifiedCredential error = "
                                        + baseResp.getRtnCode()
                                        + ", errorReason = "
                                        + baseResp.getErrorReason());
                                getCertifiedRetry(tssResultCallBack, "getCertifiedCredential error = "
                                        + baseResp.getRtnCode()
                                        + ", errorReason = "
                                        + baseResp.getErrorReason());
                                return;
                            }
                            certifiedCredential(baseResp, tssResultCallBack);
                        }
                    });
        } catch (JSONException e) {
            LogC.i(TAG, "getCertifiedCredential json is exception", false);
            tssResultCallBack.fail();
        }
    }

    /**
     * Accepts the response only if it is a GetCertifiedCredentialResp with a non-empty credential
     * that parses with non-empty kek, dataKey and secretKey; every failed check falls through to
     * the single fail call at the end.
     */
    private void certifiedCredential(BaseResp baseResp, TssResultCallBack tssResultCallBack) {
        if (baseResp instanceof GetCertifiedCredentialResp) {
            GetCertifiedCredentialResp certifiedResp = (GetCertifiedCredentialResp) baseResp;
            if (!TextUtils.isEmpty(certifiedResp.getCredential())) {
                // jsonCredentialInfo also writes the parsed values to preferences, even when the
                // checks below then reject them.
                CredentialInfo credentialInfo = jsonCredentialInfo(certifiedResp.getCredential());
                if (credentialInfo != null && !TextUtils.isEmpty(credentialInfo.getKek())
                        && !TextUtils.isEmpty(credentialInfo.getDataKey())
                        && !TextUtils.isEmpty(credentialInfo.getSecretKey())) {
                    // accessKey is not checked here; it is only carried through to be paired with
                    // the raw secret key in the final result.
                    getCertificationKey(credentialInfo.getKek(), credentialInfo.getDataKey(),
                            credentialInfo.getSecretKey(), credentialInfo.getAccessKey(),
                            tssResultCallBack);
                    LogC.i(TAG, "getCertifiedCredential success", false);
                    return;
                } else {
                    LogC.i(TAG, "getCertifiedCredential credentialInfo is null", false);
                }
            } else {
                LogC.i(TAG, "getCertifiedCredential resp is null", false);
            }
        } else {
            LogC.i(TAG, "getCertifiedCredential baseResp is not instanceof "
                    + "GetCertifiedCredentialResp", false);
        }
        tssResultCallBack.fail();
        LogC.i(TAG, "getCertifiedCredential end", false);
    }

    /**
     * Exchanges kek, dataKey and secretKey for a raw credential; success needs a non-empty
     * rawSecretKey, which is returned together with the accessKey from the earlier stage.
     */
    private void getCertificationKey(String kek, String dataKey, String secretKey, final String accessKey,
                                     final TssResultCallBack tssResultCallBack) {
        LogC.i(TAG, "getCertificationKey enter", false);
        TssInnerAPI tssInnerApi = new TssInnerAPI(AIRTOUCH_NAME);
        GetCertificationKeyRequ request = new GetCertificationKeyRequ();
        request.setKek(kek);
        request.setDataKey(dataKey);
        request.setSecretKey(secretKey);
        tssInnerApi.getCertificationKey(serviceId, UUID.randomUUID().toString(), request,
                new TssInnerCallback() {
                    @Override
                    public void onResult(int retCode, BaseResp baseResp) {
                        // Unlike the certified-credential stage, a failure here is not retried:
                        // fail is called and the error is reported immediately.
                        if (retCode != 0) {
                            LogC.e(TAG, "getCertificationKey error = " + baseResp.getRtnCode()
                                    + ", errorReason = " + baseResp.getErrorReason());
                            tssResultCallBack.fail();
                            AirTouchTracker.getInstance().onLogEvent(REPORT_TAG,
                                    "getCertificationKey error = " + baseResp.getRtnCode() + ", "
                                            + "errorReason = " + baseResp.getErrorReason());
                            return;
                        }
                        // A wrong response type, an empty raw credential or an empty rawSecretKey
                        // all reach the fail call at the end.
                        if (baseResp instanceof GetCertificationKeyResp) {
                            GetCertificationKeyResp keyResp = (GetCertificationKeyResp) baseResp;
                            if (!TextUtils.isEmpty(keyResp.getRawCredential())) {
                                // Despite its name, saveRawCredential only parses; nothing is
                                // written to preferences.
                                TssSecretInfo tssSecretInfo = saveRawCredential(keyResp.getRawCredential(), accessKey);
                                if (tssSecretInfo != null && !TextUtils.isEmpty(
                                        tssSecretInfo.getRawSecretKey())) {
                                    LogC.i(TAG, "getCertificationKey resp is success", false);
                                    tssResultCallBack.success(tssSecretInfo);
                                    return;
                                }
                            } else {
                                LogC.i(TAG, "getCertificationKey resp is null", false);
                            }
                        }
                        LogC.i(TAG, "getCertificationKey end", false);
                        tssResultCallBack.fail();
                    }
                });
    }

    /**
     * Parses an outer JSON object whose "credential" field is itself a JSON text holding
     * accessKey, dataKey, kek and secretKey, e.g. {"credential":"{\"kek\":\"k\",...}"}. Returns
     * null only for empty input; on a JSON error it returns the object with whatever was set
     * before the error and skips saveTssSp, and the caller's emptiness checks then reject it.
     */
    private CredentialInfo jsonCredentialInfo(String credential) {
        LogC.i(TAG, "jsonCredentialInfo enter", false);
        if (TextUtils.isEmpty(credential)) {
            LogC.i(TAG, "jsonCredentialInfo credential is empty", false);
            return null;
        }
        CredentialInfo credentialInfo = new CredentialInfo();
        try {
            JSONObject jsonObject = new JSONObject(credential);
            // The "credential" value is a string, so it must be parsed a second time to reach the
            // four keys.
            JSONObject credentialObject = new JSONObject(JSONHelper.getStringValue(jsonObject,
                    "credential"));
            credentialInfo.setAccessKey(JSONHelper.getStringValue(credentialObject, "accessKey"));
            credentialInfo.setDataKey(JSONHelper.getStringValue(credentialObject, "dataKey"));
            credentialInfo.setKek(JSONHelper.getStringValue(credentialObject, "kek"));
            credentialInfo.setSecretKey(JSONHelper.getStringValue(credentialObject, "secretKey"));
            saveTssSp(credentialInfo);
        } catch (JSONException e) {
            LogC.i(TAG, "jsonCredentialInfo json exceptioin", false);
        }
        return credentialInfo;
    }

    /**
     * Returns null only for empty input; on malformed JSON the exception fires before either field
     * is set, so the returned object has no rawSecretKey and the caller treats it as failure.
     */
    private TssSecretInfo saveRawCredential(String rawCredential, String accessKey) {
        LogC.i(TAG, "saveRawCredential enter", false);
        if (TextUtils.isEmpty(rawCredential)) {
            LogC.i(TAG, "saveRawCredential rawCredential is empty", false);
            return null;
        }
        TssSecretInfo secretInfo = new TssSecretInfo();
        try {
            JSONObject jsonObject = new JSONObject(rawCredential);
            secretInfo.setRawSecretKey(JSONHelper.getStringValue(jsonObject, "rawSecretKey"));
            secretInfo.setAccessKey(accessKey);
        } catch (JSONException e) {
            LogC.i(TAG, "jsonCredentialInfo json exceptioin", false);
        }
        return secretInfo;
    }

    /**
     * Caches the four credential values in the private "initParams" preferences that getTssSecret
     * and getCredentialInfoBySp read; each value is written with its own synchronous commit.
     */
    private void saveTssSp(CredentialInfo info) {
        SharedPreferences share = mContext.getSharedPreferences("initParams", Context.MODE_PRIVATE);
        if (share != null && info != null) {
            share.edit().putString("accessKey", info.getAccessKey()).commit();
            share.edit().putString("secretKey", info.getSecretKey()).commit();
            share.edit().putString("dataKey", info.getDataKey()).commit();
            share.edit().putString("kek", info.getKek()).commit();
        }
    }

    /**
     * Overwrites the four keys with empty strings rather than removing them; getTssSecret treats
     * empty values as absent, since an empty access key yields the current time and so fails the
     * freshness test.
     */
    public void clearTssSp() {
        SharedPreferences share = mContext.getSharedPreferences("initParams", Context.MODE_PRIVATE);
        if (share != null) {
            share.edit().putString("accessKey", "").commit();
            share.edit().putString("secretKey", "").commit();
            share.edit().putString("dataKey", "").commit();
            share.edit().putString("kek", "").commit();
        }
    }

    /**
     * The first failure repeats the whole certified-credential request; any failure after that
     * calls fail and reports the error text.
     */
    private void getCertifiedRetry(TssResultCallBack tssResultCallBack, String errorMsg) {
        if (!isRetry) {
            isRetry = true;
            getCertifiedCredential(tssResultCallBack);
        } else {
            tssResultCallBack.fail();
            AirTouchTracker.getInstance().onLogEvent(REPORT_TAG, errorMsg);
        }
    }

    /**
     * Keys never written read back as empty strings, which getTssSecret's emptiness check rejects.
     */
    private CredentialInfo getCredentialInfoBySp() {
        CredentialInfo credentialInfo = new CredentialInfo();
        SharedPreferences sharePre = mContext.getSharedPreferences("initParams", Context.MODE_PRIVATE);
        if (sharePre != null) {
            credentialInfo.setSecretKey(sharePre.getString("secretKey", ""));
            credentialInfo.setKek(sharePre.getString("kek", ""));
            credentialInfo.setAccessKey(sharePre.getString("accessKey", ""));
            credentialInfo.setDataKey(sharePre.getString("dataKey", ""));
        }
        return credentialInfo;
    }

    /**
     * The access key is Base64 of a JSON object with a "timestamp" field, compared with
     * System.currentTimeMillis by the caller. An empty key, bad JSON or an encoding error returns
     * the current time, which the caller always treats as expired.
     */
    private long getAccessKeyTime(String accessKey) {
        long time;
        LogC.i(TAG, "getAccessKeyTime enter", false);
        if (TextUtils.isEmpty(accessKey)) {
            LogC.i(TAG, "getAccessKeyTime accessKey is empty", false);
            return System.currentTimeMillis();
        }
        byte[] accessKeyByte = new byte[0];
        try {
            accessKeyByte = Base64.decode(accessKey, Base64.NO_WRAP);
        } catch (IllegalArgumentException illegalException) {
            LogC.e(TAG, "getAccessKeyTime IllegalArgumentException", false);
        }
        try {
            String accessKeyJson = new String(accessKeyByte, "UTF-8");
            JSONObject accessJsonObject = new JSONObject(accessKeyJson);
            time = JSONHelper.getLongValue(accessJsonObject, "timestamp");
        } catch (JSONException jsonException) {
            LogC.e(TAG, "getAccessKeyTime json exceptioin", false);
            return System.currentTimeMillis();
        } catch (UnsupportedEncodingException encodingException) {
            LogC.e(TAG, "getAccessKeyTime UnsupportedEncodingException", false);
            return System.currentTimeMillis();
        }
        return time;
    }

    /**
     * Entry point for callers; the outcome arrives only through tssResultCallBack, via either the
     * cached-credential path or a full refetch.
     */
    public void getTssSecret(TssResultCallBack tssResultCallBack) {
        LogC.i(TAG, "getTssSecret enter", false);
        SharedPreferences sharePre = mContext.getSharedPreferences("initParams", Context.MODE_PRIVATE);
        if (sharePre != null) {
            long currentTime = System.currentTimeMillis();
            long accessKeyTime = getAccessKeyTime(sharePre.getString("accessKey", ""));
            // 3600000 ms is one hour, so the cache is used only when the key's timestamp is more
            // than an hour ahead; e.g. with now = 1,000,000,000, a timestamp of 1,003,600,001
            // passes but 1,003,600,000 does not. The current-time fallback from getAccessKeyTime
            // always fails this test.
            if (currentTime < accessKeyTime - 3600000) {
                CredentialInfo credentialInfo = getCredentialInfoBySp();
                // A fresh timestamp with any of kek, dataKey or secretKey missing falls through to
                // the clear-and-refetch path without a report.
                if (!TextUtils.isEmpty(credentialInfo.getKek()) && !TextUtils.isEmpty(credentialInfo.getDataKey()) && !TextUtils.isEmpty(credentialInfo.getSecretKey())) {
                    LogC.i(TAG, "getCertifiedCredential get sp data", false);
                    getCertificationKey(credentialInfo.getKek(), credentialInfo.getDataKey(),
                            credentialInfo.getSecretKey(), credentialInfo.getAccessKey(), tssResultCallBack);
                    return;
                }
            } else {
                // A stale or unreadable timestamp is reported with its value before the refetch
                // below.
                AirTouchTracker.getInstance().onLogEvent(REPORT_TAG,
                        "getTssSecret accessKeyTime is " + accessKeyTime);
            }
        }
        // Reached when preferences are unavailable, the timestamp is not fresh enough, or the
        // cached values are incomplete.
        clearTssSp();
        getCertifiedCredential(tssResultCallBack);
    }

    public Map<String, String> getHeadMap(String accessToken) {
        // LinkedHashMap keeps the headers in the order they are put.
        Map<String, String> headMap = new LinkedHashMap<>();
        headMap.put("Content-Type", "application/json;charset=utf-8");
        headMap.put("Accept", "application/json;charset=utf-8");
        headMap.put("Authorization", "Bearer " + accessToken);
        return headMap;
    }
}
