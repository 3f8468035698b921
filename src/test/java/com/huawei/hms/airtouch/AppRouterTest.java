package com.huawei.hms.airtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.huawei.hms.airtouch.activity.AirLinkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.nio.charset.StandardCharsets;

/** Tags that carry neither a label nor a URI the server knows go to the phone's app router. */
@RunWith(RobolectricTestRunner.class)
public class AppRouterTest {
    private static final String MIME = "application/vnd.example.shop";

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        KitHost.start(null);
    }

    @After
    public void tearDown() {
        KitHost.stop();
    }

    /** A tag with one MIME record that is not the label record. */
    private static Intent mimeTagIntent() {
        NdefRecord record = NdefRecord.createMime(MIME, "table 12".getBytes(StandardCharsets.UTF_8));
        return KitHost.nfcIntent(KitHost.tag(new NdefMessage(record)));
    }

    /** Starts the kit's activity and waits for the router's answer to start something. */
    private Intent routed(Intent nfcIntent) throws Exception {
        KitHost.launch(nfcIntent, AirLinkActivity.ALINK_PACKAGE);
        assertTrue(KitHost.runUntil(() -> app.peekNextStartedActivity() != null, 15000));
        return app.getNextStartedActivity();
    }

    @Test
    public void installedAppThatHandlesTheTagStarts() throws Exception {
        KitHost.install("com.example.shop", "mime=" + MIME);

        Intent started = routed(mimeTagIntent());
        assertEquals("com.example.shop", started.getComponent().getPackageName());
        assertEquals(NfcAdapter.ACTION_NDEF_DISCOVERED, started.getAction());
        assertNotNull(started.getParcelableExtra(NfcAdapter.EXTRA_TAG));
    }

    @Test
    public void unhandledTagOpensItsDataOrHandsOnTheRoutersAnswer() throws Exception {
        // A URI the server does not know: the kit asks the server, then the router, which nobody answers.
        String unknown = "https://www.example.com/airtouch/unknown";
        Intent started = routed(KitHost.nfcIntent(KitHost.uriTag(unknown)));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(unknown), started.getData());
        assertNull(started.getComponent());

        // No data: the router's answer itself (a "not found" code, no target) is what is started.
        started = routed(mimeTagIntent());
        assertNull(started.getComponent());
        assertNull(started.getAction());
        assertTrue(started.getIntExtra("error_code", 0) != 0);
    }
}
