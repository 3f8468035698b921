/*
 * Drives the link screen. queryAirTouchData runs a registration query on a pool thread, keyed by
 * the tag id when a parsed tag format exists and by the deep link otherwise. On a usable response
 * it checks the tag signature before the view shows the response. Each failed step ends in the
 * view's finishView: true for query failures and empty responses, false for a failed signature
 * check. The fields hold the view, activity, parsed tag and deep link that the two methods and
 * their callbacks share.
 */
package com.huawei.hms.airtouch.presenter;

import android.text.TextUtils;

import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.basebusiness.thread.ThreadPoolManager;
import com.huawei.hms.airtouch.distribution.callback.QueryResponseCallBack;
import com.huawei.hms.airtouch.distribution.request.QueryAirTouchRequest;
import com.huawei.hms.airtouch.distribution.response.QueryAirTouchResponse;
import com.huawei.hms.airtouch.distribution.server.DistributionServer;
import com.huawei.hms.airtouch.parselabels.bean.AirTouchFormat;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.verifysignature.callback.VerifySignCallBack;
import com.huawei.hms.airtouch.verifysignature.request.VerifyAirTouchRequest;
import com.huawei.hms.airtouch.verifysignature.response.VerifyAirTouchResponse;
import com.huawei.hms.airtouch.verifysignature.server.VerifyAirTouchServer;
import com.huawei.hms.airtouch.view.AirLinkView;
import com.huawei.hms.runtimekit.container.kitsdk.KitActivity;

public class AirLinkPresenter implements AirLinkPresenterApi {
    public static final String REPORT_ID = "airtouch_101";

    public static final String TAG = "AirLinkPresenterImpl";

    public static final int NO_DATA = 100;

    public AirLinkView airLinkView;

    public KitActivity activity;

    public AirTouchFormat airTouchFormat;

    /**
     * Overwritten with the tag's link when a format is present. It is read for the request only
     * when the format is null.
     */
    public String deepLink;

    /**
     * deepLink may be null when a tag format is supplied, since it is replaced from the format
     * before use.
     */
    public AirLinkPresenter(KitActivity activity, AirLinkView view, AirTouchFormat airTouchFormat, String deepLink) {
        this.airLinkView = view;
        this.activity = activity;
        this.airTouchFormat = airTouchFormat;
        this.deepLink = deepLink;
        // Hands the view this presenter at construction time.
        this.airLinkView.setPresenter(this);
    }

    /**
     * Only a parsed tag carries signature fields. With a format, the response is shown only after
     * the server accepts the id, link, version, parameter and signature. Without one, it is shown
     * directly. The verification response itself is ignored, and the query response is what the
     * view shows.
     */
    private void verifySignature(final QueryAirTouchResponse queryAirTouchResponse) {
        if (this.airTouchFormat != null) {
            VerifyAirTouchServer verifyAirTouchServer = new VerifyAirTouchServer(this.activity);
            VerifyAirTouchRequest verifyAirTouchRequest = new VerifyAirTouchRequest();
            verifyAirTouchRequest.setAirTouchId(this.airTouchFormat.getAirTouchId());
            verifyAirTouchRequest.setAirTouchLink(this.airTouchFormat.getAirTouchLink());
            verifyAirTouchRequest.setAirTouchVer(this.airTouchFormat.getAirTouchVersion());
            verifyAirTouchRequest.setAirTouchLinkParam(this.airTouchFormat.getAirTouchParam());
            verifyAirTouchRequest.setAirTouchSignature(this.airTouchFormat.getAirTouchSignature());
            verifyAirTouchServer.verifySignature(verifyAirTouchRequest, new VerifySignCallBack() {
                @Override
                public void queryTagSuccess(VerifyAirTouchResponse verifyAirTouchResponse) {
                    AirLinkPresenter.this.airLinkView.showView(queryAirTouchResponse);
                }

                @Override
                public void queryTagFail() {
                    LogC.i(AirLinkPresenter.TAG, "verifySignature finishView", false);
                    AirLinkPresenter.this.airLinkView.finishView(false);
                }
            });
            // Returning here stops the unverified direct show below from also running.
            return;
        }
        this.airLinkView.showView(queryAirTouchResponse);
    }

    @Override
    public void queryAirTouchData() {
        if (this.airTouchFormat != null) {
            this.deepLink = this.airTouchFormat.getAirTouchLink();
        }
        LogC.i(TAG, "queryAirTouchData enter", false);
        // The request is built and sent inside a ThreadPoolManager task, so this method returns
        // before any result arrives.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QueryAirTouchRequest queryAirTouchRequest = new QueryAirTouchRequest();
                // Serves only as the label in tracker events: the tag id, or the deep link when no
                // format exists.
                final String airTouchId;
                if (AirLinkPresenter.this.airTouchFormat == null) {
                    queryAirTouchRequest.setAirTouchLink(AirLinkPresenter.this.deepLink);
                    airTouchId = AirLinkPresenter.this.deepLink;
                } else {
                    queryAirTouchRequest.setAirTouchId(AirLinkPresenter.this.airTouchFormat.getAirTouchId());
                    airTouchId = AirLinkPresenter.this.airTouchFormat.getAirTouchId();
                }
                new DistributionServer(AirLinkPresenter.this.activity.getApplicationContext()).queryTagRegisterInfo(queryAirTouchRequest, new QueryResponseCallBack() {
                    @Override
                    public void queryAirTouchSuccess(QueryAirTouchResponse queryAirTouchResponse) {
                        // A null response and one with an empty link are handled the same way.
                        // Both log, report the same event text and finish with true.
                        if (queryAirTouchResponse == null) {
                            LogC.i(AirLinkPresenter.TAG, "AirLinkPresenter finishView", false);
                            AirTouchTracker.getInstance().onLogEvent(AirLinkPresenter.REPORT_ID, "AirLinkPresenter queryAirTouchSuccess,queryAirTouchResponse is null,airTouch id is" + airTouchId);
                            AirLinkPresenter.this.airLinkView.finishView(true);
                            return;
                        } else if (TextUtils.isEmpty(queryAirTouchResponse.getAirTouchLink())) {
                            LogC.i(AirLinkPresenter.TAG, "AirLinkPresenter finishView", false);
                            AirTouchTracker.getInstance().onLogEvent(AirLinkPresenter.REPORT_ID, "AirLinkPresenter queryAirTouchSuccess,queryAirTouchResponse is null,airTouch id is" + airTouchId);
                            AirLinkPresenter.this.airLinkView.finishView(true);
                            return;
                        } else {
                            // The signature check starts before the success event is logged. With
                            // a format, the view shows only once verification calls back.
                            AirLinkPresenter.this.verifySignature(queryAirTouchResponse);
                            AirTouchTracker.getInstance().onLogEvent(AirLinkPresenter.REPORT_ID, "AirLinkPresenter queryAirTouchSuccess,airTouch id is" + airTouchId);
                            return;
                        }
                    }

                    @Override
                    public void queryAirTouchFail() {
                        LogC.i(AirLinkPresenter.TAG, "AirLinkPresenter queryAirTouchFail", false);
                        AirTouchTracker.getInstance().onLogEvent(AirLinkPresenter.REPORT_ID, "AirLinkPresenter queryAirTouchFail,airTouch id is" + airTouchId);
                        AirLinkPresenter.this.airLinkView.finishView(true);
                    }
                });
            }
        });
    }
}
