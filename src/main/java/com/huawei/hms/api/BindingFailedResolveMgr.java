package com.huawei.hms.api;

import android.app.Activity;

import com.huawei.hms.runtimekit.container.kitsdk.KitActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity Manager
 */
public class BindingFailedResolveMgr {

    public static final BindingFailedResolveMgr instance = new BindingFailedResolveMgr();

    public static final Object lock = new Object();

    public List<Activity> activities = new ArrayList<>(1);

    /**
     * Finishes the other registered activities that are still running and registers the given one.
     *
     * @param activity activity
     */
    public void registerActivity(KitActivity activity) {
        // Both methods hold the same static lock while touching the list.
        synchronized (lock) {
            // Other activities are finished before the new one is added, so at most one registered
            // activity is left running. Finished ones stay listed until removeActivity is called.
            for (KitActivity kitActivity : (List<KitActivity>) (List) activities) {
                if (kitActivity != null && kitActivity != activity && !kitActivity.isFinishing()) {
                    kitActivity.finish();
                }
            }
            activities.add(activity);
        }
    }

    /**
     * Unregisters the given activity.
     *
     * @param activity activity
     */
    public void removeActivity(KitActivity activity) {
        synchronized (lock) {
            activities.remove(activity);
        }
    }
}
