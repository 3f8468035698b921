/*
 * Runs one router-intent request per getRouterIntent call, listens for the task's success or
 * failure, and waits up to timeoutMillis. Every outcome goes through the synchronized callBack,
 * which gives AppRouterCallback at most one Intent per request. Errors arrive as empty Intents
 * with an AppRouterCode value under error_code. A call on the main thread does its wait on a
 * single-thread executor and posts results back through a main-looper Handler. Any other caller
 * blocks inside awaitTask.
 */
package com.huawei.hms.approuter.resolver.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.approuter.resolver.AppRouterCallback;
import com.huawei.hms.approuter.resolver.AppRouterCode;
import com.huawei.hms.framework.common.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.ApiTask;
import unnamed.OnFailureListener;
import unnamed.OnSuccessListener;
import unnamed.Tasks;

/**
 *
 * AppRouterTask for notification of intent
 *
 */
public class AppRouterTask implements IAppRouterTask {

    public static final String TAG = "APPROUTER";

    public static int API_LEVEL = 1;

    public static int KIT_SDK_VERSION = 50003300;

    public Context pubContext;

    public AppRouterCallback pubCallBack;

    public AppRouterClient client;

    /**
     * Reset by each getRouterIntent call and set by the first delivery. Example: with the 800 ms
     * default, a result that arrives after the timeout callback is dropped.
     */
    public boolean isReported = false;

    public AppRouterTask(Context context, AppRouterCallback callback) {
        pubContext = context;
        pubCallBack = callback;
        // The client is built with this task, so suspend errors route back here. If construction
        // fails, client stays null and each request reports PUB_APP_ROUTER_CLIENT_NULL (5).
        client = getAppRouterClient(pubContext);
    }

    private void awaitTask(final ApiTask<AppRouterOutBean> task, long timeoutMillis, boolean isMainThread) {
        try {
            // Any exception from the wait is reported as PUB_GET_ROUTER_INTENT_TIMEOUT (6), not
            // only an expired wait. A task that finishes in time is reported by its listeners
            // instead.
            Tasks.await(task, timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.w(TAG, "task await exception : " + e.getMessage());
            // Main-thread callers get the timeout on the main thread, like the listener results.
            if (isMainThread) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack((new Intent()).putExtra(AppRouterCode.KEY_ERROR_CODE,
                                AppRouterCode.PUB_GET_ROUTER_INTENT_TIMEOUT));
                    }
                });
            } else {
                callBack((new Intent()).putExtra(AppRouterCode.KEY_ERROR_CODE,
                        AppRouterCode.PUB_GET_ROUTER_INTENT_TIMEOUT));
            }
        }
    }

    private AppRouterClient getAppRouterClient(Context context){
        try {
            AppRouterClientImp client = new AppRouterClientImp(context, this);
            client.setApiLevel(API_LEVEL);
            client.setKitSdkVersion(KIT_SDK_VERSION);
            return client;
        } catch(Exception e) {
            Logger.e(TAG, "new AppRouterClientImp error:" + e.getMessage());
        }
        return null;
    }

    private void handleCallback(boolean isMainThread, final Intent intent){
        if(isMainThread){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack(intent);
                }
            });
        }else{
            callBack(intent);
        }
    }

    private void handleSuccessResult(AppRouterOutBean outBean, boolean isMainThread){
        Logger.i(TAG, "getRouterIntent onSuccess callback");
        Intent routerIntent = outBean.intent;
        // A null intent becomes PUB_GET_ROUTER_INTENT_NULL (2). The call layer always supplies an
        // Intent, even an empty one.
        if(routerIntent == null) {
            Logger.w(TAG, "getRouterIntent intent is null");
            handleCallback(isMainThread, (new Intent()).putExtra(AppRouterCode.KEY_ERROR_CODE,
                    AppRouterCode.PUB_GET_ROUTER_INTENT_NULL));
        } else {
            // Logs -1 (CODE_FAILED) when the intent carries no error_code extra.
            Logger.i(TAG, "Get router intent resultCode:" + routerIntent.getIntExtra(AppRouterCode.KEY_ERROR_CODE,
                    AppRouterCode.CODE_FAILED));
            handleCallback(isMainThread, routerIntent);
        }
    }

    /**
     * With no callback nothing is delivered and isReported stays false, so a later result can
     * still be reported. Synchronized, so a result and a timeout on two threads deliver once.
     */
    public synchronized void callBack(Intent intent) {
        if (isReported) {
            Logger.d(TAG, "isReported");
            return;
        }
        if (pubCallBack != null) {
            Logger.i(TAG, "router intent " + intent);
            pubCallBack.callBack(intent);
            isReported = true;
        }
    }

    @Override
    public void getRouterIntent(final Intent payload, final long timeoutMillis){
        // Reset before the checks, so the early error returns below are also delivered.
        isReported = false;
        if(pubContext == null) {
            callBack((new Intent()).putExtra(AppRouterCode.KEY_ERROR_CODE, AppRouterCode.PUB_APP_ROUTER_CONTEXT_NULL));
            return;
        }
        if(client == null) {
            callBack((new Intent()).putExtra(AppRouterCode.KEY_ERROR_CODE, AppRouterCode.PUB_APP_ROUTER_CLIENT_NULL));
            return;
        }

        // Captured on the calling thread. Listeners use it to decide whether to post to the main
        // looper.
        boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());
        Logger.i(TAG, "isMainThread:" + isMainThread);

        final ApiTask<AppRouterOutBean> task = client.getIntent(payload);
        // A null task means getIntent caught an exception; error code 7.
        if(task == null){
            callBack((new Intent()).putExtra(AppRouterCode.KEY_ERROR_CODE, AppRouterCode.PUB_GET_ROUTER_TASK_FAILED));
            return;
        }

        //add the task success action listener
        task.addOnSuccessListener(new OnSuccessListener<AppRouterOutBean>() {
            @Override
            public void onSuccess(AppRouterOutBean outBean) {
               handleSuccessResult(outBean, isMainThread);
            }
        });

        //add the task failure action listener
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.w(TAG, "getRouterIntent onFailure exception:" + e.getMessage());
                handleCallback(isMainThread, (new Intent()).putExtra(AppRouterCode.KEY_ERROR_CODE,
                        AppRouterCode.PUB_GET_ROUTER_INTENT_FAILED));

            }
        });

        // Listeners are attached before waiting, so a result that arrives during the wait is still
        // delivered.
        if(isMainThread){
            //await the task on a worker thread to handle the timeout, results are posted back to the main thread
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    awaitTask(task, timeoutMillis, true);
                }
            });
            // The worker ends once the await is done.
            executor.shutdown();
        } else {
            // Blocks the caller for up to timeoutMillis.
            awaitTask(task, timeoutMillis, false);
        }
    }
}
