/*
 * Drives AirLinkActivity with NFC intents built by KitHost against the stub server, and reads the
 * screen through KitHost.screen as a map of strings such as title, card, picture and finished. The
 * stub server starts before each test and stops after it. open launches the activity as a given
 * caller, ALINK_PACKAGE by default, and settle runs the kit until the card shows or the activity
 * finishes. The tests cover signed-label and URI-tag flows, which callers may start the card,
 * refused labels, the cached block list, the offline panel and cancel, plus two drawing tests of
 * RoundCornersImageView.
 */
package com.huawei.hms.airtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.Tag;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.huawei.hms.airtouch.activity.AirLinkActivity;
import com.huawei.hms.airtouch.customview.RoundCornersImageView;
import com.huawei.hms.airtouch.datastore.helper.AirTouchDBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardScreenTest {
    /**
     * Request paths looked up in the stub server's records to count the query, verify and
     * rule-list calls each flow makes.
     */
    private static final String QUERY = "/app/airtouch/query";
    private static final String VERIFY = "/app/airtouch/verify";
    private static final String RULES = "/app/airtouch/rulelist/query";
    /**
     * A URI the stub server knows by link; querying it returns a label titled "Menu".
     */
    private static final String MENU = "https://www.example.com/airtouch/menu";

    @Before
    public void setUp() throws Exception {
        KitHost.start(null);
    }

    @After
    public void tearDown() {
        KitHost.stop();
    }

    private static AirLinkActivity open(Tag tag, String caller) {
        return KitHost.launch(KitHost.nfcIntent(tag), caller).get();
    }

    private static AirLinkActivity open(Tag tag) {
        return open(tag, AirLinkActivity.ALINK_PACKAGE);
    }

    /** Runs the kit until the card shows or the activity finishes; returns what the screen shows. */
    private static Map<String, String> settle(final AirLinkActivity activity) throws InterruptedException {
        // The card view is found once before waiting. If neither condition holds within 15
        // seconds, the test fails instead of reading a half-built screen.
        final View card = activity.findViewById(R.id.main_layout);
        assertTrue(KitHost.runUntil(() -> activity.isFinishing() || card.getVisibility() == View.VISIBLE, 15000));
        return KitHost.screen(activity);
    }

    @Test
    public void verifiedLabelShowsServerCardAndClosesAfter10s() throws Exception {
        AirLinkActivity activity = open(KitHost.sampleTag("1.0"));
        final ImageView picture = activity.findViewById(R.id.main_imageview);
        // Waits for the main picture to get a drawable, not only for the card, so the picture flag
        // below reads true.
        assertTrue(KitHost.runUntil(() -> picture.getDrawable() != null, 15000));
        Map<String, String> screen = KitHost.screen(activity);
        assertEquals("AirTouch sample", screen.get("title"));
        assertEquals("A sample label served by the stub server", screen.get("description"));
        assertEquals("Open", screen.get("button"));
        // For the signed sample label, only the main picture shows, without icon or card picture,
        // and the label was verified exactly once.
        assertEquals("true|false|false", screen.get("picture") + "|" + screen.get("icon") + "|" + screen.get("cardPicture"));
        assertEquals(1, KitHost.server.received(VERIFY).size());

        // Advancing the main looper by 9 seconds and then 1 more shows the card still open at 9
        // seconds and finishing at 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uriTagQueriesByLinkAndShowsCardWithoutSignatureCheck() throws Exception {
        // A URI tag is looked up only by link, so the query body has no airTouchId and no verify
        // call follows. The screen shows the icon instead of the picture.
        Map<String, String> screen = settle(open(KitHost.uriTag(MENU)));
        assertEquals("Menu", screen.get("title"));
        assertEquals("false|true|false", screen.get("picture") + "|" + screen.get("icon") + "|" + screen.get("cardPicture"));
        JsonObject query = KitHost.server.received(QUERY).get(0);
        assertEquals(MENU, query.get("airTouchLink").getAsString());
        assertFalse(query.has("airTouchId"));
        assertTrue(KitHost.server.received(VERIFY).isEmpty());
    }

    @Test
    public void secondTagReachesTheOpenCard() throws Exception {
        // Keeping the ActivityController lets a second intent be delivered to the same running
        // instance.
        ActivityController<AirLinkActivity> running = KitHost.launch(KitHost.nfcIntent(KitHost.sampleTag("1.0")),
            AirLinkActivity.ALINK_PACKAGE);
        assertEquals("AirTouch sample", settle(running.get()).get("title"));
        // deliver returns the activity that received the intent, and it must be the running one.
        // Its title then turns to Menu, and the second recorded query carries the menu link.
        assertSame(running.get(), KitHost.deliver(running, KitHost.nfcIntent(KitHost.uriTag(MENU))));
        assertTrue(KitHost.runUntil(() -> "Menu".equals(KitHost.screen(running.get()).get("title")), 15000));
        assertEquals(MENU, KitHost.server.received(QUERY).get(1).get("airTouchLink").getAsString());
    }

    @Test
    public void onlyNfcServiceAndWalletMayStartTheCard() throws Exception {
        // A launch from any other package finishes at once.
        assertTrue(open(KitHost.sampleTag("1.0"), "com.example.other").isFinishing());
        // What the intent claims is not who started it.
        Intent claimed = KitHost.nfcIntent(KitHost.sampleTag("1.0")).putExtra("callingPackage",
            AirLinkActivity.ALINK_PACKAGE);
        assertTrue(KitHost.launch(claimed, "com.example.other").get().isFinishing());
        // The wallet package may start the card. Only that launch reached the server, so exactly
        // one query is recorded.
        assertEquals("true", settle(open(KitHost.uriTag(MENU), AirLinkActivity.WALLET_PACKAGE)).get("card"));
        assertEquals(1, KitHost.server.received(QUERY).size());
    }

    @Test
    public void unregisteredOrBadlySignedLabelFinishes() throws Exception {
        // This id is signed correctly but is not registered with the stub server, so the activity
        // finishes before any verify call.
        String id = "AT0000000005";
        Tag unregistered = KitHost.labelTag("1.0", StubServer.signLabel(KitHost.KEY, id, KitHost.LINK, KitHost.PARAM,
            "1.0"), id, KitHost.LINK, KitHost.PARAM, "");
        assertEquals("true", settle(open(unregistered)).get("finished"));
        assertTrue(KitHost.server.received(VERIFY).isEmpty());

        // Signed for another version than the tag says.
        Tag forged = KitHost.labelTag("1.0", StubServer.signLabel(KitHost.KEY, KitHost.ID, KitHost.LINK,
            KitHost.PARAM, "1.1"), KitHost.ID, KitHost.LINK, KitHost.PARAM, "");
        // This label was signed for version "1.1" while the tag says "1.0". It reaches verify
        // once, is refused, and finishes without showing a card.
        Map<String, String> screen = settle(open(forged));
        assertEquals("true", screen.get("finished"));
        assertEquals("false", screen.get("card"));
        assertEquals(1, KitHost.server.received(VERIFY).size());
    }

    @Test
    public void blockedIdFinishesAndBlockListIsKeptFor24h() throws Exception {
        // Restarts the stub server on card-data.json, which provides a blocked label and a card
        // label.
        KitHost.start("src/test/resources/card-data.json");
        Map<String, String> screen = settle(open(KitHost.uriTag("https://www.example.com/airtouch/blocked")));
        assertEquals("true|false", screen.get("finished") + "|" + screen.get("card"));
        // The fetched block list is saved to airtouch_rulelist, and its first row holds the
        // blocked id AT0000000099.
        try (Cursor rules = AirTouchDBManager.getDB().rawQuery("select blockAirTouchId from airtouch_rulelist", null)) {
            assertTrue(rules.moveToNext());
            assertEquals("AT0000000099", rules.getString(0));
        }

        Tag card = KitHost.uriTag("https://www.example.com/airtouch/card");
        // The card label shows its card picture, and the saved rule list is reused, so there is
        // still only one RULES request.
        screen = settle(open(card));
        assertEquals("true|true", screen.get("card") + "|" + screen.get("cardPicture"));
        assertEquals(1, KitHost.server.received(RULES).size());

        Context context = RuntimeEnvironment.getApplication();
        // Moving rule_save_time back by one day plus one minute makes the saved list stale, so the
        // next open fetches the rule list again.
        long day = 24 * 60 * 60 * 1000L;
        context.getSharedPreferences("initParams", Context.MODE_PRIVATE).edit()
            .putLong("rule_save_time", System.currentTimeMillis() - day - 60000).commit();
        settle(open(card));
        assertEquals(2, KitHost.server.received(RULES).size());
    }

    @Test
    public void offlineShowsNetworkPanelUntilTheNetworkComesBack() throws Exception {
        KitHost.setOnline(false);
        AirLinkActivity activity = open(KitHost.sampleTag("1.0"));
        // Offline, the network panel shows, its settings button starts the wireless settings
        // screen, and no query is sent.
        assertEquals("true", KitHost.screen(activity).get("networkPanel"));
        activity.findViewById(R.id.newwork_set).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(KitHost.server.received(QUERY).isEmpty());

        KitHost.setOnline(true);
        // Once the network is back, the same activity continues to the card and hides the panel.
        Map<String, String> screen = settle(activity);
        assertEquals("true|false", screen.get("card") + "|" + screen.get("networkPanel"));

        KitHost.setOnline(false);
        AirLinkActivity cancelled = open(KitHost.sampleTag("1.0"));
        // Cancel on the network panel finishes the activity instead of waiting for the network.
        cancelled.findViewById(R.id.newwork_cancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void cancelOnTheCardFinishesIt() throws Exception {
        AirLinkActivity activity = open(KitHost.sampleTag("1.0"));
        settle(activity);
        // Cancel on the card finishes it. After the main looper runs its queued work, no other
        // activity has been started.
        activity.findViewById(R.id.main_cancel).performClick();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void roundCornersImageViewClipsItsCornersByItsRadiusAttributes() {
        // The view is 100 by 60 with an 8px radius for each corner except the top left, which uses
        // 20px.
        RoundCornersImageView view = new RoundCornersImageView(RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "8px")
                .addAttribute(R.attr.left_top_radius, "20px").build());
        view.layout(0, 0, 100, 60);
        final Path[] clip = new Path[1];
        // The Canvas subclass keeps a copy of the path that the view clips to while drawing.
        view.draw(new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(Path path) {
                clip[0] = new Path(path);
                return super.clipPath(path);
            }
        });
        // Worked check for the top left corner: with 20px, the centre of pixel (3,3) is about 24
        // from (20,20), so the pixel is cut off. With 8px it would be about 6.4 from (8,8) and
        // stay in. Pixel (95,3) is about 5.8 from the 8px arc centre at (92,8), so it is inside.
        assertTrue(inside(clip[0], 49, 29) && inside(clip[0], 95, 3) && inside(clip[0], 4, 56));
        assertTrue(outside(clip[0], 3, 3) && outside(clip[0], 99, 0) && outside(clip[0], 0, 59));
    }

    @Test
    public void roundCornersImageViewKeepsTheShownPictureWhenItsResourceChanges() {
        RoundCornersImageView view = new RoundCornersImageView(RuntimeEnvironment.getApplication());
        // Changing the resource after the picture is shown must leave the bitmap on screen usable,
        // not recycled.
        view.setRoundImageResource(android.R.drawable.star_on);
        view.setRoundImageVisible();
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        view.setRoundImageResource(android.R.drawable.star_off);
        assertFalse(shown.isRecycled());
    }

    private static boolean inside(Path clip, int x, int y) {
        // The pixel minus the clip is empty only when the clip fully covers the pixel.
        return pixel(clip, x, y, Path.Op.DIFFERENCE);
    }

    private static boolean outside(Path clip, int x, int y) {
        // The pixel intersected with the clip is empty only when the clip does not touch the pixel
        // at all.
        return pixel(clip, x, y, Path.Op.INTERSECT);
    }

    /** Whether the pixel at x, y combined with the clip by op leaves nothing. */
    private static boolean pixel(Path clip, int x, int y, Path.Op op) {
        Path pixel = new Path();
        pixel.addRect(x, y, x + 1, y + 1, Path.Direction.CW);
        Path rest = new Path();
        rest.op(pixel, clip, op);
        return rest.isEmpty();
    }
}
