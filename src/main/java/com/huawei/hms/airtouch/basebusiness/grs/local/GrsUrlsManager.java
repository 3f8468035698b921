/*
 * Resolves one service address, preferring a live GRS lookup and falling back to the bundled local
 * routing table. Under SYNCLOCK2, getGrsUrlSync starts initGrs when the network is up and no URL
 * is cached. initGrs hands a task to the thread pool, which queries GRS under SYNCLOCK, stores a
 * non-empty result in mTargetUrl and counts down the caller's latch. The caller then returns
 * mTargetUrl and clears it. If mTargetUrl is still empty, it looks up agName in the local table
 * for the issue country.
 */
package com.huawei.hms.airtouch.basebusiness.grs.local;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.airtouch.basebusiness.grs.InitGrsResultCallback;
import com.huawei.hms.airtouch.basebusiness.thread.ThreadPoolManager;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.NetworkUtil;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class GrsUrlsManager {
    public static final Object LOCK = new Object();

    public static final Object SYNCLOCK = new Object();

    public static final Object SYNCLOCK2 = new Object();

    public static final String TAG = "GrsUrlsManager";

    public static volatile GrsUrlsManager instance = null;  //防止编译器乱序

    /**
     * Read once from GrsApp when the singleton is created and never refreshed afterwards.
     */
    public static String issueCountryCode;

    /**
     * Last live URL; emptied each time getGrsUrlSync hands it out, so each sync call triggers a
     * new lookup.
     */
    public String mTargetUrl = "";

    public String mTargetLocalUrl = "";

    public Context mContext;

    /**
     * Country code of the lookup that filled mTargetUrl; isNeedInit compares it ignoring case.
     */
    public String mStoredContryCode = "";

    /**
     * Releases one waiting getGrsUrlSync call whatever result code arrives.
     */
    public static class InnerInitGrsResultCallBack implements InitGrsResultCallback {
        public CountDownLatch latch;

        public InnerInitGrsResultCallBack(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onResult(int code) {
            this.latch.countDown();
        }
    }

    public GrsUrlsManager(Context context) {
        mContext = context;
    }

    //记录GrsUrlsManager INSTANCE, null 时会初始化，同步互斥方式
    public static GrsUrlsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    issueCountryCode = GrsApp.getInstance().getIssueCountryCode(context.getApplicationContext());
                    LogC.d(TAG, "issueCountryCode is " + issueCountryCode);
                    instance = new GrsUrlsManager(context);
                }
            }
        }
        return instance;
    }

    public static String getIssueCountryCode() {
        return issueCountryCode;
    }


    /**
     * Reports no lookup needed only when countryCode equals the stored code ignoring case and a
     * URL is cached. With null, equalsIgnoreCase returns false, so the answer is always true.
     */
    private boolean isNeedInit(String countryCode) {
        if (mStoredContryCode.equalsIgnoreCase(countryCode) && !TextUtils.isEmpty(mTargetUrl)) {
            return false;
        }
        return true;
    }

    public String getGrsUrlSync(String key, String agName) {
        synchronized (SYNCLOCK2) {
            if (isNeedInit(null)) {
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    CountDownLatch cdl = new CountDownLatch(1);
                    initGrs(issueCountryCode, new InnerInitGrsResultCallBack(cdl), key, agName);
                    try {
                        // The callback may already have run, for example when initGrs failed at
                        // once on an empty country code. The latch is then at zero and await
                        // returns immediately.
                        if (isNeedInit(null)) {
                            cdl.await();
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        LogC.e(TAG, " getGrsUrlSync isNeedInit lock exception");
                    }
                }
            }
            // Falls back when the live lookup gave nothing, including when offline. The local map
            // may lack agName, so the result can be null.
            if (TextUtils.isEmpty(mTargetUrl) && issueCountryCode != null && !TextUtils.isEmpty(issueCountryCode)) {
                Map<String, String> localResultMap =
                        AirTouchGrsLocalManager.getInstance(mContext).getServicesUrlsFromLocal(issueCountryCode, key);
                mTargetLocalUrl = localResultMap.get(agName);
                return mTargetLocalUrl;
            }
            // Clearing after reading means the next call starts a new GRS lookup.
            String target = mTargetUrl;
            mTargetUrl = "";
            return target;
        }
    }

    /**
     * Initializes the GRS SDK with the app name from FlavorContantsManager and the given country,
     * then blocks for the URL of key and agName.
     */
    public String getRouteInfoFromGrs(String serviceCountryCode, Context context, String key, String agName) {
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(FlavorContantsManager.getInstance(context).getAppName());
        grsBaseInfo.setSerCountry(serviceCountryCode);

        GrsApi.grsSdkInit(context, grsBaseInfo);
        String targetUrl = GrsApi.synGetGrsUrl(key, agName);
        LogC.d(TAG, "target url : " + targetUrl + ";serviceName:" + key);
        return targetUrl;
    }

    public void getUrlMapFromGrs(String serviceCountryCode, final InitGrsResultCallback callBack, final String key,
            final String agName) {
        //线程池创建子线程
        Runnable refreshGrsUrlsTask = new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("airTouch-" + this.hashCode());
                LogC.i(TAG, "getUrlMapFromGrs" + Thread.currentThread().getName());
                boolean isNeedInit;
                // Checked once without the lock and again inside it, so tasks queued together run
                // only one GRS query once the first one stores a URL.
                isNeedInit = isNeedInit(serviceCountryCode);
                if (isNeedInit == false) {
                    callBack.onResult(InitGrsResultCallback.RESULT_CODE_SUCCESS);
                    return;
                }

                synchronized (SYNCLOCK) {
                    isNeedInit = isNeedInit(serviceCountryCode);
                    if (isNeedInit == false) {
                        callBack.onResult(InitGrsResultCallback.RESULT_CODE_SUCCESS);
                        return;
                    }
                    String targetUrlTemp = getRouteInfoFromGrs(serviceCountryCode, mContext, key, agName);
                    if (!TextUtils.isEmpty(targetUrlTemp)) {
                        mTargetUrl = targetUrlTemp;
                        mStoredContryCode = serviceCountryCode;
                    }
                    // Success is reported even when GRS returned an empty URL; the waiting caller
                    // then uses the local table.
                    callBack.onResult(InitGrsResultCallback.RESULT_CODE_SUCCESS);
                }

            }
        };
        //执行线程
        ThreadPoolManager.getInstance().execute(refreshGrsUrlsTask);
    }

    /**
     * GRS初始化函数
     */
    public void initGrs(String serviceCountryCode, InitGrsResultCallback callBack, String key, String agName) {
        // Always takes the else branch, since isNeedInit(null) returns true. An empty country code
        // reports failure at once on the caller's thread.
        if (!isNeedInit(null)) {
            callBack.onResult(InitGrsResultCallback.RESULT_CODE_SUCCESS);
        } else {
            if (!TextUtils.isEmpty(serviceCountryCode)) {
                getUrlMapFromGrs(serviceCountryCode, callBack, key, agName);
            } else {
                callBack.onResult(InitGrsResultCallback.RESULT_CODE_FAIL);
            }
        }
    }


}
