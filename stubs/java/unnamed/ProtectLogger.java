// Stand-in for the crash protection library's logger: writes to android.util.Log.
package unnamed;

import android.util.Log;

public class ProtectLogger {
    public static void log(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
