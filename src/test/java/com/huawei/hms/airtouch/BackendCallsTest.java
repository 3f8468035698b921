/*
 * Calls the kit's server classes (DistributionServer, VerifyAirTouchServer, CheckWhiteListServer
 * and ReportManager) against the stub server that KitHost starts before each test and stops after
 * it. Every call goes through await, which hands an AtomicReference to the call, lets the callback
 * store the response or FAIL, and runs KitHost.runUntil until the reference is set. The tests
 * check parsed answers, saved reports under "report_airtouch", credential renewal, and behaviour
 * when the network is off or the backend refuses every call. Some tests stop the stub server and
 * restart it, or put a plain HttpServer on the same configured port.
 */
package com.huawei.hms.airtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.huawei.hms.airtouch.basebusiness.grs.GrsConfig;
import com.huawei.hms.airtouch.basebusiness.manager.TssManager;
import com.huawei.hms.airtouch.basebusiness.manager.bean.TssSecretInfo;
import com.huawei.hms.airtouch.basebusiness.thread.ThreadPoolManager;
import com.huawei.hms.airtouch.checkwhitelist.callback.CheckResponseCallBack;
import com.huawei.hms.airtouch.checkwhitelist.server.CheckWhiteListServer;
import com.huawei.hms.airtouch.checkwhitelist.server.bean.RuleBean;
import com.huawei.hms.airtouch.checkwhitelist.server.request.QueryTrustAndBlockRequest;
import com.huawei.hms.airtouch.checkwhitelist.server.response.QueryTrustAndBlockResponse;
import com.huawei.hms.airtouch.distribution.bean.ApplyExtendParam;
import com.huawei.hms.airtouch.distribution.callback.QueryResponseCallBack;
import com.huawei.hms.airtouch.distribution.callback.QueryTagCallBack;
import com.huawei.hms.airtouch.distribution.manager.ReportManager;
import com.huawei.hms.airtouch.distribution.request.QueryAirTouchRequest;
import com.huawei.hms.airtouch.distribution.request.QueryTagAirTouchRequest;
import com.huawei.hms.airtouch.distribution.response.QueryAirTouchResponse;
import com.huawei.hms.airtouch.distribution.response.QueryTagAirTouchResponse;
import com.huawei.hms.airtouch.distribution.server.DistributionServer;
import com.huawei.hms.airtouch.distribution.server.task.QueryAirTouchTask;
import com.huawei.hms.airtouch.verifysignature.callback.VerifySignCallBack;
import com.huawei.hms.airtouch.verifysignature.request.VerifyAirTouchRequest;
import com.huawei.hms.airtouch.verifysignature.response.VerifyAirTouchResponse;
import com.huawei.hms.airtouch.verifysignature.server.VerifyAirTouchServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.StubServer;

/** The kit's backend calls, through its own server classes, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    /**
     * Value that each fail callback stores. Because it is a String, it can never be mistaken for a
     * response object.
     */
    private static final String FAIL = "fail";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The kit's "initParams" preferences, where the tests read saved reports, the "kek" value and
     * the rule save time.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("initParams", Context.MODE_PRIVATE);

    /**
     * Reassigned when a test restarts the stub server, so that later checks read the new server's
     * records.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = KitHost.start(null);
    }

    @After
    public void tearDown() {
        KitHost.stop();
    }

    @Test
    public void queryByIdAndByLinkParsesLabelUnknownIdFails() throws Exception {
        QueryAirTouchResponse byId = (QueryAirTouchResponse) query(KitHost.ID, null);
        assertEquals(0, byId.getReturnCode());
        assertEquals(KitHost.LINK, byId.getAirTouchLink());
        assertEquals("AirTouch Sample", byId.getAirTouchName());
        assertEquals(KitHost.PARAM, byId.getAirTouchLinkParam());
        Map<String, String> params = new LinkedHashMap<>();
        for (ApplyExtendParam param : byId.getApplyExtendParams()) {
            params.put(param.getKey(), param.getValue());
        }
        // Collecting the pairs into a map keyed by key counts distinct keys, which is 8 for the
        // sample label.
        assertEquals(8, params.size());
        assertEquals("AirTouch sample", params.get("title"));
        // The picture URL is built on the stub server's own base URL, so it changes with the
        // configured port.
        assertEquals(server.baseUrl() + "/pictures/banner.png", params.get("backgroundPic"));
        assertEquals(1, byId.getSignPubKeys().size());
        assertEquals("4102444800000", byId.getSignPubKeys().get(0).getExpireTime());
        assertTrue(byId.getSignPubKeys().get(0).getSignPubKey().startsWith("MIIBIjAN"));

        QueryAirTouchResponse byLink = (QueryAirTouchResponse) query(null, "https://www.example.com/airtouch/menu");
        assertEquals("AT0000000002", byLink.getAirTouchId());
        assertEquals("AirTouch Menu", byLink.getAirTouchName());

        // The stub server does not know this id, so the fail callback runs and query returns FAIL.
        assertEquals(FAIL, query("AT0000000404", null));
    }

    @Test
    public void verifyAcceptsSignedLabelRefusesChangedField() throws Exception {
        // verify always signs KitHost.PARAM. Sending "source=other" as the link param breaks the
        // match, so the server refuses and FAIL comes back.
        assertTrue(verify(KitHost.PARAM) instanceof VerifyAirTouchResponse);
        assertEquals(FAIL, verify("source=other"));
    }

    @Test
    public void tagQueryAnswersTagLinkParams() throws Exception {
        // The tag query for TAG_ID and ID answers the tag's own link params inside spExtendParam.
        assertEquals("table=12", ((QueryTagAirTouchResponse) tagQuery()).getSpExtendParam().getTagIdLinkParams());
    }

    @Test
    public void ruleListParsesBlockAndTrustLists() throws Exception {
        // An empty id list still brings back the whole rule set: one blocked label and one trusted
        // label with rule type "0".
        Object answer = ruleList();
        List<RuleBean> block = ((QueryTrustAndBlockResponse) answer).getBlockList();
        List<RuleBean> trust = ((QueryTrustAndBlockResponse) answer).getTrustList();
        assertEquals(1, block.size());
        assertEquals("AT0000000099", block.get(0).getAirTouchId());
        assertEquals("R0001", block.get(0).getRuleId());
        assertEquals(1, trust.size());
        assertEquals(KitHost.ID, trust.get(0).getAirTouchId());
        assertEquals("0", trust.get(0).getRuleType());
    }

    @Test
    public void reportFailedTwiceIsSavedAndSentWithTheNext() throws Exception {
        // The server is stopped, so this report cannot be sent. runUntil waits until it is saved
        // in report_airtouch as "id,tagId|".
        ReportManager reports = new ReportManager(context);
        KitHost.stop();
        reports.report("AT0000000002", KitHost.TAG_ID);
        assertTrue(KitHost.runUntil(() -> ("AT0000000002," + KitHost.TAG_ID + "|")
            .equals(prefs.getString("report_airtouch", "")), 15000));

        // After the restart, the next report also resends the saved one and clears the preference,
        // so the server ends up holding exactly two reports.
        server = KitHost.start(null);
        reports.report(KitHost.ID, KitHost.TAG_ID);
        assertTrue(KitHost.runUntil(() -> server.reports().size() == 2
            && prefs.getString("report_airtouch", "").isEmpty(), 15000));
        List<String> ids = new ArrayList<>();
        for (JsonObject report : server.reports()) {
            ids.add(report.get("airTouchId").getAsString());
            assertEquals(KitHost.TAG_ID, report.get("airTouchTagId").getAsString());
            // requestTime must have the form year-month-day hour:minute:second, with a four-digit
            // year and two-digit fields.
            assertTrue(report.get("requestTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        assertTrue(ids.contains(KitHost.ID) && ids.contains("AT0000000002"));
    }

    @Test
    public void failureSavedWhileStoredOnesAreResentStaysStored() throws Exception {
        KitHost.stop();
        prefs.edit().putString("report_airtouch", "AT0000000002,T1|").commit();
        // Blocking all THREAD_MAX pool threads on the latch keeps the resend task queued. That
        // lets the test change the preference after resetReportData is called but before the
        // resend runs.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManager.getInstance().threadPoolExecutor;
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < ThreadPoolManager.THREAD_MAX; i++) {
            pool.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        // resetReportData queues a resend of the stored reports. With the server stopped, that
        // resend fails.
        new ReportManager(context).resetReportData(new TssSecretInfo());
        // Before the resend task runs, a report fails twice and is saved, as ReportManager.report does.
        prefs.edit().putString("report_airtouch", "AT0000000002,T1|" + KitHost.ID + ",T2|").commit();
        busy.countDown();
        // Waits until the pool has no active or queued task, meaning the blocked tasks and the
        // resend have all ended.
        assertTrue(KitHost.runUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 15000));
        // The stored value, including the report added while the resend was waiting, must come
        // through unchanged.
        assertEquals("AT0000000002,T1|" + KitHost.ID + ",T2|", prefs.getString("report_airtouch", ""));
    }

    @Test
    public void backendThatKeepsAnswering7FailsEachCallAfterOneFreshSecret() throws Exception {
        KitHost.stop();
        Map<String, Integer> calls = new ConcurrentHashMap<>();
        // A plain HttpServer on the stub server's configured port answers every path with
        // returnCode 7 and counts requests per path.
        HttpServer rejecting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
            StubServer.configuredPort()), 0);
        rejecting.createContext("/", exchange -> {
            calls.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            byte[] answer = "{\"returnCode\":7}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        rejecting.start();
        try {
            assertEquals(Arrays.asList(FAIL, FAIL, FAIL, FAIL), Arrays.asList(query(KitHost.ID, null),
                verify(KitHost.PARAM), tagQuery(), ruleList()));
        } finally {
            rejecting.stop(0);
        }
        // Each of the four paths was requested exactly twice, so a returnCode of 7 leads to one
        // repeat per call rather than an endless loop.
        assertEquals(4, calls.size());
        assertEquals(Collections.nCopies(4, 2), new ArrayList<>(calls.values()));
    }

    @Test
    public void staleCredentialIsReplacedAndCallSucceeds() throws Exception {
        // The first successful query leaves a kek in the preferences, which is compared after the
        // secret changes.
        assertTrue(query(KitHost.ID, null) instanceof QueryAirTouchResponse);
        String kek = prefs.getString("kek", "");
        // The backend changes its secret: the credential the kit saved is stale.
        System.clearProperty(StubServer.SECRET_PROPERTY);
        StubServer.secret();
        // Empties the server's records so the count below covers only the second query.
        server.clear();
        assertTrue(query(KitHost.ID, null) instanceof QueryAirTouchResponse);
        // Two QUERY_AIRTOUCH requests reached the server for one call, and a different kek is now
        // saved, so the stale credential was replaced before the call succeeded.
        assertEquals(2, server.received(DistributionServer.QUERY_AIRTOUCH).size());
        assertNotEquals(kek, prefs.getString("kek", ""));
    }

    @Test
    public void noNetworkAnswersMinusOneAndSendsNothing() {
        // With the network off, QueryAirTouchTask.processTask runs directly on this thread, using
        // the URL from GrsConfig and the headers from TssManager. It answers returnCode -1 and
        // sends nothing.
        KitHost.setOnline(false);
        QueryAirTouchRequest request = new QueryAirTouchRequest();
        request.setAirTouchId(KitHost.ID);
        QueryAirTouchResponse response = new QueryAirTouchTask(context,
            GrsConfig.getAirTouchUrl(context) + DistributionServer.QUERY_AIRTOUCH,
            TssManager.getInstance(context).getHeadMap("")).processTask(request);
        assertEquals(-1, response.getReturnCode());
        assertTrue(server.received(DistributionServer.QUERY_AIRTOUCH).isEmpty());
    }

    /**
     * Callers set either the id or the link and pass null for the other, so one method covers both
     * kinds of lookup.
     */
    private Object query(String id, String link) throws InterruptedException {
        QueryAirTouchRequest request = new QueryAirTouchRequest();
        request.setAirTouchId(id);
        request.setAirTouchLink(link);
        return await(result -> new DistributionServer(context).queryTagRegisterInfo(request,
            new QueryResponseCallBack() {
                @Override
                public void queryAirTouchSuccess(QueryAirTouchResponse response) {
                    result.set(response);
                }

                @Override
                public void queryAirTouchFail() {
                    result.set(FAIL);
                }
            }));
    }

    /**
     * Queries the link params of tag TAG_ID on label ID and answers the response or FAIL.
     */
    private Object tagQuery() throws InterruptedException {
        QueryTagAirTouchRequest request = new QueryTagAirTouchRequest();
        request.setTagId(KitHost.TAG_ID);
        request.setAirTouchId(KitHost.ID);
        return await(result -> new DistributionServer(context).queryTagLinkParam(request,
            new QueryTagCallBack() {
                @Override
                public void queryTagSuccess(QueryTagAirTouchResponse response) {
                    result.set(response);
                }

                @Override
                public void queryTagFail() {
                    result.set(FAIL);
                }
            }));
    }

    /**
     * Asks for the rule lists with an empty id list and answers the response or FAIL.
     */
    private Object ruleList() throws InterruptedException {
        QueryTrustAndBlockRequest request = new QueryTrustAndBlockRequest();
        request.setAirTouchIds(new ArrayList<String>());
        return await(result -> new CheckWhiteListServer(context).queryTrustAndBlock(request,
            new CheckResponseCallBack() {
                @Override
                public void checkSuccess(QueryTrustAndBlockResponse response) {
                    result.set(response);
                }

                @Override
                public void checkFail() {
                    result.set(FAIL);
                }
            }));
    }

    /**
     * The signature always covers KitHost.PARAM and version "1.0" under KitHost.KEY, so only
     * linkParam can differ from what was signed.
     */
    private Object verify(String linkParam) throws Exception {
        VerifyAirTouchRequest request = new VerifyAirTouchRequest();
        request.setAirTouchId(KitHost.ID);
        request.setAirTouchLink(KitHost.LINK);
        request.setAirTouchVer("1.0");
        request.setAirTouchLinkParam(linkParam);
        request.setAirTouchSignature(StubServer.signLabel(KitHost.KEY, KitHost.ID, KitHost.LINK, KitHost.PARAM, "1.0"));
        return await(result -> new VerifyAirTouchServer(context).verifySignature(request, new VerifySignCallBack() {
            @Override
            public void queryTagSuccess(VerifyAirTouchResponse response) {
                result.set(response);
            }

            @Override
            public void queryTagFail() {
                result.set(FAIL);
            }
        }));
    }

    /** Starts a call and waits for its callback's answer (FAIL from a fail callback). */
    private static Object await(Consumer<AtomicReference<Object>> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(result);
        // Fails the test if no callback answers within 15 seconds. Both callbacks store non-null
        // values, so a set reference always means an answer arrived.
        assertTrue(KitHost.runUntil(() -> result.get() != null, 15000));
        return result.get();
    }
}
