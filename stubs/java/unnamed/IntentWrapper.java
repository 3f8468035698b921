// Stand-in for the UI library's IntentWrapper: a SafeIntent under another name.
package unnamed;

import android.content.Intent;

import com.huawei.hms.ui.SafeIntent;

public class IntentWrapper extends SafeIntent {
    public IntentWrapper(Intent intent) {
        super(intent);
    }
}
