package com.huawei.hms.airtouch.tool.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sizes in pixels and the card window.
 */
public final class DensityUtil {
    public static final float DIM_AMOUNT = 0.5f;

    public static int dip2px(Context context, float dpValue) {
        return UiUtil.dp2px(context, dpValue);
    }

    /**
     * Makes the activity's window a bottom sheet: full width, as high as the card, at the bottom
     * of the screen, with what lies behind it dimmed.
     */
    public static void setWindow(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = DIM_AMOUNT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
