/*
 * Drives a card-style prompt shown inside a KitActivity. The constructor finds the child views,
 * sizes the layout and the banner image, and registers this object as the click listener. initView
 * applies each key/value pair from the query response to the images, title, description and button
 * text. It then shows the main layout and posts FINISH_ACTIVITY to the caller's handler with a 10
 * s delay. Confirm cancels that message, hands the saved response and format data to
 * DistributionManager, and finishes the activity, so initView must have stored a response before
 * confirm does anything.
 */
package com.huawei.hms.airtouch.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.airtouch.R;
import com.huawei.hms.airtouch.basebusiness.util.SafeStartActivityUtil;
import com.huawei.hms.airtouch.contants.CardViewContants;
import com.huawei.hms.airtouch.customview.RoundCornersImageView;
import com.huawei.hms.airtouch.distribution.bean.ApplyExtendParam;
import com.huawei.hms.airtouch.distribution.manager.DistributionManager;
import com.huawei.hms.airtouch.distribution.response.QueryAirTouchResponse;
import com.huawei.hms.airtouch.parselabels.bean.AirTouchFormat;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.DensityUtil;
import com.huawei.hms.airtouch.tool.utils.UiUtil;
import com.huawei.hms.runtimekit.container.kitsdk.KitActivity;

import unnamed.ImageLoader;
import unnamed.IntentWrapper;

/**
 * UI适配
 *
 */
public class AirLinkAdapter implements View.OnClickListener {
    /**
     * TAG
     */
    public static final String TAG = "AirLinkAdapter";

    /**
     * Keys compared against ApplyExtendParam.getKey() in setApplyExtendParam; any other key is
     * only logged.
     */
    public static final String TYPE = "type";
    public static final String PIC = "backgroundPic";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "outline";
    public static final String BUTTON_TEXT = "buttonText";
    public static final int FINISH_ACTIVITY = 0;
    /**
     * Delay in milliseconds before the finish message: 10 * 1000 = 10 000 ms, that is 10 s.
     */
    public static final int ACTIVITY_FINISH_DELAY_TIME = 10 * 1000;
    public RelativeLayout mainViewCancel;
    public TextView mainViewConfirm;
    public RoundCornersImageView roundCornersImageView;
    public RoundCornersImageView roundIconImageView;
    public RoundCornersImageView roundCardImageView;
    public TextView mainViewDescription;
    public TextView mainViewTitle;
    public LinearLayout mainLayout;
    public KitActivity activity;
    /**
     * Set only by initView, and only when both the response and its param list are non-null;
     * confirm returns early while this is null.
     */
    public QueryAirTouchResponse queryAirTouchResponse;
    /**
     * Replaced only when a non-null format is passed, so a later initView call with null keeps the
     * earlier format.
     */
    public AirTouchFormat airTouchFormat;
    public Handler handler;
    public View mainNewworkLayout;
    public TextView newworkCancel;
    public TextView newworkSet;
    public LinearLayout networkLayout;


    /**
     * 构造函数
     *
     * @param view     view
     * @param activity KitActivity
     * @param handler  Handler
     */
    public AirLinkAdapter(View view, KitActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        init(view);
    }

    private void init(View view) {
        mainViewCancel = view.findViewById(R.id.main_cancel);
        mainViewConfirm = view.findViewById(R.id.main_confirm);
        roundCornersImageView = view.findViewById(R.id.main_imageview);
        roundIconImageView = view.findViewById(R.id.main_icon_imageview);
        roundCardImageView = view.findViewById(R.id.main_card_imageview);
        mainViewDescription = view.findViewById(R.id.airlink_description);
        mainViewTitle = view.findViewById(R.id.airlink_title);
        mainLayout = view.findViewById(R.id.main_layout);
        mainNewworkLayout = view.findViewById(R.id.main_newwork_layout);
        newworkCancel = view.findViewById(R.id.newwork_cancel);
        newworkSet = view.findViewById(R.id.newwork_set);
        networkLayout = view.findViewById(R.id.network_layout);

        // The width is computed before the image height because setImageHeight derives the height
        // from it, and setLayoutWidth needs mainLayout, which the lookup above provides.
        int width = setLayoutWidth();
        setImageHeight(width);
        mainViewCancel.setOnClickListener(this);
        mainViewConfirm.setOnClickListener(this);
        newworkCancel.setOnClickListener(this);
        newworkSet.setOnClickListener(this);
        networkLayout.setOnClickListener(this);
    }

    /**
     * 跳转至设置页面
     *
     * @param context context
     */
    private void jumpToSettings(Context context) {
        if (null == context) {
            LogC.w(TAG, "jumpToSettings but context is null", false);
            return;
        }
        // On Android O and later this opens wireless settings with an extra flag; on older
        // releases it opens the general settings screen.
        IntentWrapper intent = new IntentWrapper(new Intent());
        // 跳转到设置界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            intent.putExtra("use_emui_ui", true);
        } else {
            intent.setAction(Settings.ACTION_SETTINGS);
        }

        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity.
        if (!(context instanceof KitActivity)) {
            LogC.d(TAG, "context is not Activity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any RuntimeException thrown while starting settings is logged and swallowed, so the
        // click cannot crash the prompt.
        try {
            SafeStartActivityUtil.startActivity(context, intent);
        } catch (RuntimeException e) {
            LogC.i(TAG, "jumpToSettings RuntimeException", false);
        }
    }

    private void setApplyExtendParam(ApplyExtendParam applyExtendParam) {
        LogC.i(TAG, "setApplyExtendParam enter", false);
        if (applyExtendParam == null) {
            LogC.i(TAG, "setApplyExtendParam applyExtendParam is null", false);
            return;
        }
        String key = applyExtendParam.getKey();
        if (TextUtils.isEmpty(key)) {
            LogC.i(TAG, "setApplyExtendParam key is null", false);
            return;
        }
        // TYPE reveals one image view; PIC loads the same value into all three image views; the
        // other keys set text.
        switch (key) {
            case TYPE:
                setBitmap(applyExtendParam.getValue());
                break;
            case PIC:
                // Image loading is skipped while the activity is finishing or destroyed;
                // initView's loop still goes on to the remaining params.
                if (activity.isDestroyed() || activity.isFinishing()) {
                    LogC.i(TAG, "setApplyExtendParam activity is finish", false);
                    return;
                }
                ImageLoader.with(activity)
                        .load(applyExtendParam.getValue())
                        .into(roundCornersImageView);
                ImageLoader.with(activity)
                        .load(applyExtendParam.getValue())
                        .into(roundIconImageView);
                ImageLoader.with(activity)
                        .load(applyExtendParam.getValue())
                        .into(roundCardImageView);
                break;
            case TITLE:
                mainViewTitle.setText(applyExtendParam.getValue());
                break;
            case DESCRIPTION:
                mainViewDescription.setText(applyExtendParam.getValue());
                break;
            case BUTTON_TEXT:
                mainViewConfirm.setText(applyExtendParam.getValue());
                break;
            default:
                LogC.i(TAG, "setApplyExtendParam default", false);
        }
    }

    /**
     * Only makes a view visible and never hides one, so several TYPE entries can show more than
     * one image; an unmatched value changes nothing.
     */
    private void setBitmap(String value) {
        LogC.i(TAG, "setBitmap " + value, false);
        if (CardViewContants.PIC_VIEW.equals(value)) {
            roundCornersImageView.setVisibility(View.VISIBLE);
        } else if (CardViewContants.ICON_VIEW.equals(value)) {
            roundIconImageView.setVisibility(View.VISIBLE);
        } else if (CardViewContants.CARD_VIEW.equals(value)) {
            roundCardImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * initView
     *
     * @param queryAirTouchResponse        查询信息响应体
     * @param resultFromParseLabelAnalysis AirTouchFormat
     */
    public void initView(QueryAirTouchResponse queryAirTouchResponse, AirTouchFormat
            resultFromParseLabelAnalysis) {
        LogC.i(TAG, "initView enter", false);
        // Both early returns happen before any field is stored, so the layout stays hidden and no
        // auto-finish is scheduled.
        if (null == queryAirTouchResponse) {
            return;
        }

        if (queryAirTouchResponse.getApplyExtendParams() == null) {
            return;
        }
        this.queryAirTouchResponse = queryAirTouchResponse;
        if (null != resultFromParseLabelAnalysis) {
            this.airTouchFormat = resultFromParseLabelAnalysis;
        }
        // Params are applied in list order, so a later entry with the same text key overwrites an
        // earlier one.
        for (int i = 0; i < queryAirTouchResponse.getApplyExtendParams().size(); i++) {
            setApplyExtendParam(queryAirTouchResponse.getApplyExtendParams().get(i));
        }
        mainLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, ACTIVITY_FINISH_DELAY_TIME);
    }

    @Override
    public void onClick(View v) {
        // Both cancel buttons finish the activity directly and leave the pending finish message in
        // the handler.
        switch (v.getId()) {
            case R.id.main_cancel:
            case R.id.newwork_cancel:
                activity.finish();
                break;
            case R.id.main_confirm:
                LogC.i(TAG, "main_confirm", false);
                if (queryAirTouchResponse == null) {
                    LogC.i(TAG, "queryAirTouchResponse error", false);
                    return;
                }
                // Removes the pending auto-finish so the 10 s timer cannot fire while distribution
                // is being started.
                if (handler != null) {
                    handler.removeMessages(FINISH_ACTIVITY);
                }
                DistributionManager distributionManager = new
                        DistributionManager(activity);
                // The version flag is true only for a three-character version starting with "1":
                // "1.0" gives true, while "1.10" and "2.0" give false.
                if (null != airTouchFormat) {
                    distributionManager.distribution(queryAirTouchResponse.getAirTouchLink(),
                            airTouchFormat.getAirTouchMimeParam(),
                            queryAirTouchResponse.getAirTouchId(),
                            airTouchFormat.getAirTouchTagId(), airTouchFormat.getAirTouchVersion
                                    ().length() == 3 && airTouchFormat.getAirTouchVersion
                                    ().startsWith("1"), queryAirTouchResponse);
                } else {
                    // Without parsed label data, empty mime and tag id strings and a false version
                    // flag are passed.
                    distributionManager.distribution(queryAirTouchResponse.getAirTouchLink(),
                            "", queryAirTouchResponse.getAirTouchId(), "", false,
                            queryAirTouchResponse);
                }
                // The activity finishes right after the distribution call, whatever that call
                // does.
                activity.finish();
                break;
            case R.id.newwork_set:
                // The activity is not finished here, so the 10 s finish message posted by initView
                // is still pending.
                jumpToSettings(activity);
                break;
            default:
                break;
        }
    }

    /**
     * 设置图片高度
     *
     * @param width 屏幕宽度
     */
    public void setImageHeight(int width) {
        if (roundCornersImageView == null) {
            LogC.i(TAG, "roundCornersImageView is null", false);
            return;
        }
        // Subtracts a 16 dp margin on each side and uses a 16:9 ratio; at 1080 px with 16 dp = 48
        // px, the image is 984 px wide and 984 * 9 / 16 = 553 px high after integer division.
        int imageWidth = width - DensityUtil.dip2px(activity, 16.0F) * 2;
        LinearLayout.LayoutParams
                layoutParams = (LinearLayout.LayoutParams) roundCornersImageView.getLayoutParams();
        layoutParams.height = imageWidth * 9 / 16;
        roundCornersImageView.setLayoutParams(layoutParams);
    }

    /**
     * 设置布局宽度
     *
     * @return 屏幕宽度
     */
    public int setLayoutWidth() {
        if (activity == null) {
            LogC.i(TAG, "setLayoutWidth activity is null", false);
            // With no activity the width is 0, and nothing is resized.
            return 0;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        if (mainLayout == null) {
            LogC.i(TAG, "mainLayout is null", false);
            return width;
        }
        int screenStatus = UiUtil.getScreenStatusByConfig(activity.getApplicationContext(), null);
        // When the screen status is 1 or the device counts as a pad, the card narrows to 60% of
        // the display, e.g. 1600 → 960 px, and that width also sizes the image.
        if (screenStatus == 1
                || UiUtil.isPadDevice(activity.getApplicationContext())) {
            width = (int) (width * 0.6);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    mainLayout.getLayoutParams();
            layoutParams.width = width;
            mainLayout.setLayoutParams(layoutParams);
        }
        return width;
    }

    /**
     * 设置网络布局是否显示
     *
     * @param visibility 是否显示
     */
    public void setNetWorkVisibility(int visibility) {
        if (null != mainNewworkLayout) {
            mainNewworkLayout.setVisibility(visibility);
        }
    }
}
