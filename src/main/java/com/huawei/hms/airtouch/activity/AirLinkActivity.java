/*
 * Shows the page for a tapped NFC tag, but only when Android reports the NFC system package or the
 * wallet package as the caller. Each intent is parsed first as an AirTouch format and otherwise as
 * a native NFC URI; if neither parses, the intent is handed to the app router and the page closes.
 * Otherwise a connectivity receiver, the adapter and a presenter are set up, and data is queried
 * when online. The presenter answers through showView, where a rule check must pass before the
 * adapter draws, or through finishView. The receiver re-runs the query when the network returns.
 */
package com.huawei.hms.airtouch.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.hms.airtouch.R;
import com.huawei.hms.airtouch.adapter.AirLinkAdapter;
import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.basebusiness.util.SafeStartActivityUtil;
import com.huawei.hms.airtouch.checkwhitelist.callback.VerifyRuleCallBack;
import com.huawei.hms.airtouch.checkwhitelist.manager.VerifyRuleManager;
import com.huawei.hms.airtouch.distribution.response.QueryAirTouchResponse;
import com.huawei.hms.airtouch.parselabels.airlink.AirLinkParser;
import com.huawei.hms.airtouch.parselabels.bean.AirTouchFormat;
import com.huawei.hms.airtouch.parselabels.nativenfc.NativeParser;
import com.huawei.hms.airtouch.presenter.AirLinkPresenter;
import com.huawei.hms.airtouch.presenter.AirLinkPresenterApi;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.DensityUtil;
import com.huawei.hms.airtouch.view.AirLinkView;
import com.huawei.hms.approuter.resolver.AppRouterCallback;
import com.huawei.hms.approuter.resolver.AppRouterCode;
import com.huawei.hms.approuter.resolver.AppRouterManager;
import com.huawei.hms.airtouch.tool.utils.NetworkUtil;
import com.huawei.hms.runtimekit.container.kitsdk.KitActivity;
import com.huawei.hms.ui.SafeIntent;

import java.lang.ref.WeakReference;

/**
 * The class of alink main page
 */
public class AirLinkActivity extends KitActivity implements AirLinkView {

    public static final String TAG = "AirLinkActivity";

    /**
     * The handler below finishes the activity on this message code; the handler is passed to
     * AirLinkAdapter.
     */
    public static final int FINISH_ACTIVITY = 0;

    /**
     * Only this caller and WALLET_PACKAGE are allowed to open the page.
     */
    public static final String ALINK_PACKAGE = "com.android.nfc";

    public static final String WALLET_PACKAGE = "com.huawei.wallet";

    /**
     * Timeout in milliseconds passed to getRouterResolverIntent.
     */
    public static final long HMS_GET_INTENT_TIMEOUT = 1500L;

    /**
     * Event id reported when rule verification fails.
     */
    public static final String REPORT_TAG = "airtouch_15001";

    public AirLinkAdapter airLinkAdapter;

    public AirTouchFormat airTouchFormat;

    public AirLinkPresenter airLinkPresenter;

    /**
     * Assigned only when airTouchFormat parses as null.
     */
    public Uri uri;

    /**
     * Tracks receiver registration, so registerBroadcast never registers twice and onDestroy only
     * unregisters what was registered.
     */
    public boolean mReceiverTag;

    /**
     * Network change broadcast receiver
     */
    public NetChangeReceiver netChangeReceiver;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only FINISH_ACTIVITY is acted on; any other code is ignored.
            switch (msg.what) {
                case FINISH_ACTIVITY:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogC.i(TAG, "AirLinkActivity onCreate", false);
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        DensityUtil.setWindow(this);
        setContentView(view);
        String callingPackage = null;
        // getCallingPackage returns null when the activity was not started for a result, and null
        // then fails the check below.
        try {
            // The package Android recorded as the starter, not one the intent claims.
            callingPackage = getCallingPackage();
        } catch (Exception e) {
            LogC.e(TAG, "get callingPackage exception", false);
        }

        // A rejected caller finishes before the receiver is registered, so onDestroy skips the
        // unregister.
        if (!ALINK_PACKAGE.equals(callingPackage) && !WALLET_PACKAGE.equals(callingPackage)) {
            LogC.i(TAG, "no permission to call this Activity. callingPackage = " + callingPackage, false);
            finish();
            return;
        }
        initFormatAndUri();
        // Neither parser recognized the intent, so the app router resolves it instead.
        if (airTouchFormat == null && uri == null) {
            LogC.i(TAG, "onCreate StartActivity by NfcRouterApi", false);
            handleResolverIntent(this, getIntent());
            finish();
            return;
        }
        registerBroadcast();

        // The adapter exists before the presenter, because initPresenterAndQueryData shows the
        // offline hint through it.
        airLinkAdapter = new AirLinkAdapter(view, this, handler);
        initPresenterAndQueryData();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogC.i(TAG, "onNewIntent", false);
        // Stored first so that initFormatAndUri reads the new intent through getIntent.
        setIntent(intent);
        initFormatAndUri();
        if (airTouchFormat == null && uri == null) {
            LogC.i(TAG, "onNewIntent StartActivity by NfcRouterApi", false);
            handleResolverIntent(this, getIntent());
            finish();
            return;
        }
        // The existing receiver and adapter are reused; only the presenter is replaced.
        initPresenterAndQueryData();
    }

    @Override
    public void setPresenter(AirLinkPresenterApi presenter) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogC.i(TAG, "onDestroy", false);
        if (handler != null) {
            // Drops any pending FINISH_ACTIVITY message so finish is not called after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the flag check.
        if (mReceiverTag) {
            unregisterReceiver(netChangeReceiver);
            mReceiverTag = false;
        }
        netChangeReceiver = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (airLinkAdapter != null) {
            // The width returned by setLayoutWidth is used to size the image height after rotation
            // or resize.
            int width = airLinkAdapter.setLayoutWidth();
            airLinkAdapter.setImageHeight(width);
        } else {
            LogC.i(TAG, "airLinkAdapter is null", false);
        }
    }

    /**
     * pop up view
     * 
     * @param airTouchResponse response of the airtouch query
     */
    @Override
    public void showView(final QueryAirTouchResponse airTouchResponse) {
        LogC.i(TAG, "showView", false);
        VerifyRuleManager verifyRuleManager = new VerifyRuleManager(this);
        // initView runs only after verifySuccess; it is posted with runOnUiThread because views
        // may only be touched on the UI thread, whatever thread calls back.
        verifyRuleManager.verifyRule(airTouchResponse.getAirTouchId(), new VerifyRuleCallBack() {
            @Override
            public void verifySuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        airLinkAdapter.initView(airTouchResponse, AirLinkActivity.this.airTouchFormat);
                    }
                });
            }

            @Override
            public void verifyFail() {
                LogC.i(TAG, "verifyRuleManager fail,airtouchId is", false);
                // The failure is reported only when the id is non-empty; the activity finishes
                // either way.
                if (airTouchResponse != null && !TextUtils.isEmpty(airTouchResponse.getAirTouchId())) {
                    AirTouchTracker.getInstance().onLogEvent(REPORT_TAG,
                        "verifyRuleManager fail,airtouchId is " + airTouchResponse.getAirTouchId());
                }
                AirLinkActivity.this.finish();
            }
        });
    }


    /**
     * finish view
     *
     * @param fromNfcRouter whether the intent is handed to the NFC router before finishing
     */
    @Override
    public void finishView(boolean fromNfcRouter) {
        LogC.i(TAG, "finishView", false);
        // When true, the intent goes to the app router before finishing, so another handler can
        // still act on the tag.
        if (fromNfcRouter) {
            LogC.i(TAG, "finishView by NfcRouterApi", false);
            handleResolverIntent(this, getIntent());
        }
        finish();
    }

    /**
     * init the Format of NFC and URI from the intent
     */
    private void initFormatAndUri() {
        // parse the airtouch format from the intent
        airTouchFormat = AirLinkParser.processIntent(getIntent());

        // The native URI is parsed only when the AirTouch format is absent.
        if (airTouchFormat == null) {
            // fall back to the native NFC uri
            uri = NativeParser.processIntent(getIntent());
        }
    }

    /**
     * init the presenter and query data
     */
    private void initPresenterAndQueryData() {
        String nfcUri = null;
        // Callers return early when both values are null, so uri is non-null here; if a format
        // parsed, nfcUri stays null.
        if (airTouchFormat == null) {
            nfcUri = uri.toString();
        }
        airLinkPresenter = new AirLinkPresenter(this, this, airTouchFormat, nfcUri);

        // Offline, no query runs and the network hint is shown; NetChangeReceiver runs the query
        // once a connection returns.
        if (NetworkUtil.isNetworkConnected(this)) {
            airLinkPresenter.queryAirTouchData();
        } else {
            if (airLinkAdapter != null) {
                airLinkAdapter.setNetWorkVisibility(View.VISIBLE);
            }
        }
    }

    private void registerBroadcast() {
        LogC.i(TAG, "registerBroadcast enter", false);
        // Guarded by mReceiverTag, so repeated calls register only one receiver.
        if (!mReceiverTag) {
            final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (netChangeReceiver == null) {
                netChangeReceiver = new NetChangeReceiver();
            }
            mReceiverTag = true;
            registerReceiver(netChangeReceiver, filter, ConnectivityManager.CONNECTIVITY_ACTION, null);
        }
    }

    /**
     * Network broadcast monitor to monitor whether the network is disconnected
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        /**
         * Private constructor; the activity's registerBroadcast is where an instance is made, tied
         * to the enclosing activity.
         */
        private NetChangeReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogC.i(TAG, "NetworkChangeReceiver onReceive", false);
            // Each connected broadcast re-queries and hides the hint; a disconnect only logs.
            if (NetworkUtil.isNetworkConnected(context)) {
                if (airLinkPresenter != null) {
                    airLinkPresenter.queryAirTouchData();
                }
                if (airLinkAdapter != null) {
                    LogC.i(TAG, "setNetWorkVisibility is GONE", false);
                    airLinkAdapter.setNetWorkVisibility(View.GONE);
                }
            } else {
                LogC.i(TAG, "isNetworkAvailable is false", false);
            }
        }
    }

    /**
     * Router callback that holds the context weakly, so a late router reply does not keep the
     * finished activity alive.
     */
    public static class AirTouchRouterCallback implements AppRouterCallback {
        public final WeakReference<Context> contextWeakReference;

        public final Intent requestIntent;

        public AirTouchRouterCallback(Context context, Intent requestIntent) {
            this.contextWeakReference = new WeakReference<>(context);
            this.requestIntent = requestIntent;
        }

        @Override
        public void callBack(Intent resultIntent) {
            try {
                Context context = this.contextWeakReference.get();
                // Once the context is collected, nothing is started.
                if (context == null) {
                    LogC.w(TAG, "Get resultIntent failed: context null.");
                    return;
                }

                // With no result, the original intent is retried as a VIEW action.
                if (resultIntent == null) {
                    LogC.w(TAG, "Get resultIntent failed: null.");
                    requestIntent.setAction(Intent.ACTION_VIEW);
                    SafeStartActivityUtil.startActivity(context, requestIntent);
                    return;
                }

                // A missing error_code defaults to CODE_FAILED, so an absent code counts as
                // failure.
                int errCode = new SafeIntent(resultIntent).getIntExtra("error_code", AppRouterCode.CODE_FAILED);
                LogC.d(TAG, "resultIntent:" + resultIntent + ", resultCode:" + errCode);
                // The resolved intent is started when the router succeeded, or when the request
                // has no data to fall back to; for example, a failed code with a data URI takes
                // the else branch.
                if (errCode == AppRouterCode.CODE_OK || requestIntent.getData() == null) {
                    SafeStartActivityUtil.startActivity(context, resultIntent);
                } else {
                    LogC.w(TAG, "Get resultIntent failed, errCode:" + errCode);
                    try {
                        // Fallback VIEW intent carrying only the original data; NEW_TASK lets the
                        // start work from a context that is not an activity.
                        SafeIntent i = new SafeIntent(new Intent());
                        i.setData(requestIntent.getData());
                        i.setAction(Intent.ACTION_VIEW);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SafeStartActivityUtil.startActivity(context, i);
                    } catch (ActivityNotFoundException e) {
                        LogC.e(TAG, "AirTouchRouterCallback ActivityNotFoundException.", false);
                    }
                    // Logged after the fallback attempt, even when the inner catch ran.
                    LogC.i(TAG, "AirTouchRouterCallback success");
                }
            } catch (ActivityNotFoundException e) {
                LogC.e(TAG, "ActivityNotFoundException.");
            }
        }
    }

    private void handleResolverIntent(Context context, Intent requestIntent) {
        // The same wrapped intent is given to both the callback and the router.
        SafeIntent safeRequestIntent = new SafeIntent(requestIntent);
        AirTouchRouterCallback callBack = new AirTouchRouterCallback(context, safeRequestIntent);
        try {
            AppRouterManager appRouterManager = new AppRouterManager(context, callBack);
            appRouterManager.getRouterResolverIntent(safeRequestIntent, HMS_GET_INTENT_TIMEOUT);
        } catch (IllegalStateException e) {
            LogC.i(TAG, "handleResolverIntent illegal state exception");
            AirTouchTracker.getInstance().onLogEvent("airtouch_15", "handleResolverIntent illegal state exception");
        }
    }
}
