/*
 * Checks that Robolectric starts the kit's own AirTouchApplication and that AppContext returns
 * that same instance. It then launches AirLinkActivity with a URI tag from a caller other than the
 * allowed package. The activity still inflates its layout, so main_layout is found, but it is
 * already finishing.
 */
package com.huawei.hms.airtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.airtouch.activity.AirLinkActivity;
import com.huawei.hms.airtouch.tool.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsAndActivityRefusesOtherCallers() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof AirTouchApplication);
        assertEquals(application, AppContext.get());

        AirLinkActivity activity = KitHost.launch(KitHost.nfcIntent(KitHost.uriTag("https://www.example.com/x")),
            "com.example.other").get();
        assertNotNull(activity.findViewById(R.id.main_layout));
        assertTrue(activity.isFinishing());
    }
}
