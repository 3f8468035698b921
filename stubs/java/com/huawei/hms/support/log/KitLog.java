// Stand-in for the kit container's logger: writes to android.util.Log.
package com.huawei.hms.support.log;

import android.content.Context;
import android.util.Log;

public class KitLog {
    private int level = Log.INFO;
    private String module = "";

    /**
     * Messages below level (an android.util.Log priority) are dropped; tags get "module_" in front.
     */
    public void init(Context context, int level, String module) {
        this.level = level;
        this.module = module;
    }

    public void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    private void println(int priority, String tag, String msg) {
        if (priority >= level) {
            Log.println(priority, module + "_" + tag, msg);
        }
    }
}
