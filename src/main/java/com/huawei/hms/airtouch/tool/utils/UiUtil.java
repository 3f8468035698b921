/*
 * Screen helpers: dp2px converts dp to pixels, getScreenStatusByConfig classifies the screen as
 * OPEN_STATUS or CLOSE_STATUS by its height-to-width ratio, and two checks read the layout
 * direction from the locale and a pad flag from resources.
 */
package com.huawei.hms.airtouch.tool.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LayoutDirection;
import android.util.Log;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.utils.R;
import com.huawei.hms.runtimekit.container.kitsdk.KitActivity;

import java.util.Locale;

public class UiUtil {
    public static final String TAG = "UiUtil";

    /**
     * Rounds to nearest by adding 0.5 before the int cast: 10dp at density 2.75 gives 27.5 + 0.5 =
     * 28.0, so 28. A density of 0 yields 0.
     */
    public static int dp2px(Context context, float dpValue) {
        int px = 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = dm.density;
        if (0 != scale) {
            px = (int) (dpValue * scale + 0.5f);
        }
        return px;
    }

    public static final int OPEN_STATUS = 1;
    public static final int CLOSE_STATUS = 2;

    public static int getScreenStatusByConfig(Context context, Configuration configuration) {

        // A null context gives CLOSE_STATUS at once, with nothing measured.
        if(context ==null){
            LogC.e(TAG, "getScreenStatusByConfig context is null", false);

            return CLOSE_STATUS;
        }

        float height;
        float width;
        int status;
        if (configuration != null) {
            // Configuration sizes are in dp, so they go through dp2px to get pixels.
            height = UiUtil.dp2px(context, configuration.screenHeightDp);
            width = UiUtil.dp2px(context, configuration.screenWidthDp);
            LogC.i(TAG, "getScreenStatusByConfig config heigth = " + height + " width = "
                    + width,false);
        } else {
            DisplayMetrics display;
            // Without a configuration, a KitActivity reads its window's default display and any
            // other context reads its resources' metrics; both already give pixels.
            if (context instanceof KitActivity) {
                display = new DisplayMetrics();
                ((KitActivity) context).getWindowManager().getDefaultDisplay().getMetrics(display);
                height = display.heightPixels;
                width = display.widthPixels;
            } else {
                display = context.getResources().getDisplayMetrics();
                height = display.heightPixels;
                width = display.widthPixels;
            }
            LogC.i(TAG,"getScreenStatusByConfig DisplayMetrics heigth = " + height
                    + " width = " + width,false);
        }

        // Open needs height at most 1.1428572 times width and the context's current
        // screenHeightDp, not the passed one's, of 400 or more: 2200 by 2000 gives 1.1 and may
        // open, while 2400 by 1080 gives about 2.22 and is closed.
        if (!((height / width) > 1.1428572f)
                && (context.getResources().getConfiguration().screenHeightDp >= 400)) {
            status = OPEN_STATUS;
        } else {
            status = CLOSE_STATUS;
        }
        LogC.i(TAG,"getScreenStatusByConfig status = " + status, false);
        return status;
    }

    public static boolean isLayoutRtl() {
        // Follows the default locale only, not any view's or configuration's direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == LayoutDirection.RTL;
    }

    public static boolean isPadDevice(Context context) {
        // The answer comes from a resource boolean, so it depends on which resource qualifiers the
        // device matches.
        if (context.getResources().getBoolean(R.bool.IsSupportOrientation)) {
            Log.d(TAG, "current device is pad");
            return true;
        } else {
            Log.d(TAG, "current device is not pad");
        }

        return false;
    }
}
