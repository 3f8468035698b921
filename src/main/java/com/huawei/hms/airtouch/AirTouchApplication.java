package com.huawei.hms.airtouch;

import android.os.Build;

import com.huawei.hms.airtouch.datastore.AirTouchTableInitializer;
import com.huawei.hms.airtouch.datastore.helper.AirTouchDBManager;
import com.huawei.hms.airtouch.tool.constant.Contants;
import com.huawei.hms.airtouch.tool.context.AppContext;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.runtimekit.container.kitsdk.KitApplication;

import unnamed.ActivityProtect;
import unnamed.ActivityProtectApi20;
import unnamed.ActivityProtectApi21;
import unnamed.ActivityProtectApi24;
import unnamed.ActivityProtectApi26;
import unnamed.ActivityProtectApi28;
import unnamed.ExceptionHandlerBase;
import unnamed.ProtectLogger;
import unnamed.ProtectUncaughtHandler;
import unnamed.ReflectionHelper;

/**
 * application class
 */
public class AirTouchApplication extends KitApplication {
    public static final String TAG = "AirTouchApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // When Contants.IS_KIT_APP is false, logging is not initialized here; MainEntry.onCreated
        // also calls LogC.init.
        if (Contants.IS_KIT_APP) {
            LogC.init(this);
        }
        AppContext.onCreate(getApplicationContext());
        ExceptionHandlerBase handler = new MyExceptionHandler();
        // install the activity protection only once
        if (!ActivityProtect.initialized) {
            try {
                // A failure here is only logged; the protection install still continues.
                ReflectionHelper.unReflect();
            } catch (Throwable e) {
                ProtectLogger.log("ActivityProtect", "un reflect error :" + e.getMessage(), e);
            }
            // The flag is set before the implementation is chosen and initialized, so even if
            // initActivityProtect throws, a later onCreate skips this whole block.
            ActivityProtect.initialized = true;
            ActivityProtect.exceptionHandler = handler;
            int sdkInt = Build.VERSION.SDK_INT;
            // The SDK level picks the implementation, for example 29 gives Api28, 27 gives Api26,
            // 25 gives Api24, 23 gives Api21, and 19 gives Api20.
            if (sdkInt >= Build.VERSION_CODES.P) {
                ActivityProtect.activityProtectImpl = new ActivityProtectApi28();
            } else if (sdkInt >= Build.VERSION_CODES.O) {
                ActivityProtect.activityProtectImpl = new ActivityProtectApi26();
            } else if (sdkInt == Build.VERSION_CODES.N_MR1 || sdkInt == Build.VERSION_CODES.N) {
                ActivityProtect.activityProtectImpl = new ActivityProtectApi24();
            } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityProtect.activityProtectImpl = new ActivityProtectApi21();
            } else {
                ActivityProtect.activityProtectImpl = new ActivityProtectApi20();
            }
            try {
                ActivityProtect.initActivityProtect();
            } catch (Throwable e) {
                ProtectLogger.log("ActivityProtect", "initActivityProtect: " + e.getMessage(), e);
            }
            // The process-wide default uncaught handler is replaced even when initActivityProtect
            // threw above.
            Thread.setDefaultUncaughtExceptionHandler(new ProtectUncaughtHandler());
        }
        // Tables are initialized before AirTouchDBManager opens the database.
        AirTouchTableInitializer tableInitializer = new AirTouchTableInitializer();
        tableInitializer.initDatabase(getApplicationContext());
        // The application context is this AirTouchApplication instance, so the cast to
        // KitApplication holds.
        AirTouchDBManager.initDataBase((KitApplication)getApplicationContext());
        // init DNManager with the default DNKeeper
        DNManager.getInstance().init(getApplicationContext(), DefaultDNKeeper.getInstance(getApplicationContext()));
    }

    /**
     * Instance installed as ActivityProtect.exceptionHandler; both callbacks log only a fixed
     * message, never the throwable or thread.
     */
    public static class MyExceptionHandler extends ExceptionHandlerBase {
        @Override
        public void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
            LogC.e(TAG, "onUncaughtExceptionHappened", false);
        }

        @Override
        public void onBandageExceptionHappened(Throwable throwable) {
            LogC.e(TAG, "onBandageExceptionHappened", false);
        }
    }
}
