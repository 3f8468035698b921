package com.huawei.hms.airtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.huawei.hms.airtouch.activity.AirLinkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardScreenTest {
    @Before
    public void setUp() throws Exception {
        KitHost.start(null);
    }

    @After
    public void tearDown() {
        KitHost.stop();
    }

    @Test
    public void verifiedLabelShowsServerCard() throws Exception {
        final AirLinkActivity activity = Robolectric.buildActivity(AirLinkActivity.class,
            KitHost.nfcIntent(KitHost.sampleTag("2.0"), AirLinkActivity.ALINK_PACKAGE)).setup().get();
        final ImageView picture = activity.findViewById(R.id.main_imageview);
        assertTrue(KitHost.runUntil(() -> picture.getDrawable() != null || activity.isFinishing(), 15000));
        Map<String, String> screen = KitHost.screen(activity);
        assertEquals("true", screen.get("card"));
        assertEquals("AirTouch sample", screen.get("title"));
        assertEquals("false", screen.get("finished"));
    }
}
