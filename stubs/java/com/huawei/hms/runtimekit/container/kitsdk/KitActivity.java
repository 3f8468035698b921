// Stand-in for the kit container's activity base class: the kit's activities are plain activities.
package com.huawei.hms.runtimekit.container.kitsdk;

import android.app.Activity;

public class KitActivity extends Activity {
}
