package com.huawei.hms.airtouch.view;

import com.huawei.hms.airtouch.distribution.response.QueryAirTouchResponse;
import com.huawei.hms.airtouch.presenter.AirLinkPresenterApi;

/**
 * view interface
 */
public interface AirLinkView {
    /**
     * set presenter
     *
     * @param presenter presenter
     */
    void setPresenter(AirLinkPresenterApi presenter);


    /**
     * show page
     *
     * @param airTouchResponse airTouchCardResponse
     */
    void showView(QueryAirTouchResponse airTouchResponse);

    /**
     * finish view
     *
     * @param fromNfcRouter whether the intent is handed to the NFC router before finishing
     */
    void finishView(boolean fromNfcRouter);
}
