/*
 * Tests three adapters under Robolectric. OkRequestTaskFactory copies an HttpClient's settings
 * into the client it builds and hands that same client to every task it makes. OnlyConnectCall
 * opens a TCP connection to a local server socket and reports success without writing request
 * bytes, and it refuses to run once it has been canceled. WebSocketListenerAdapter forwards each
 * event to a wrapped listener, passing on its own socket in place of the one it was given. Its
 * getResponse waits for the first open, close or failure. Each test builds its own objects, so the
 * tests share no state.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.huawei.hms.framework.network.restclient.hwhttp.okhttp.OkRequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.okhttp.OkRequestTaskFactory;
import com.huawei.hms.framework.network.restclient.hwhttp.okhttp.OnlyConnectCall;
import com.huawei.hms.framework.network.restclient.hwhttp.okhttp.WebSocketListenerAdapter;
import com.huawei.hms.framework.network.restclient.hwhttp.trans.ByteString;
import com.huawei.hms.framework.network.restclient.websocket.WebSocket;
import com.huawei.hms.framework.network.restclient.websocket.WebSocketListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import unnamed.bj;
import unnamed.dj;
import unnamed.vi;
import unnamed.wl;
import unnamed.yi;

/** The network kit's OkHttp adapters, which no flow of the kit calls. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    @Test
    public void taskFactoryBuildsClientFromHttpClientSettings() throws Exception {
        // The verifier accepts any host; it is checked only by identity against the client.
        HostnameVerifier verifier = (host, session) -> true;
        // createUnresolved performs no DNS lookup, so the test needs no network for a proxy that
        // is only compared by identity.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.example", 8080));
        SSLContext tls = SSLContext.getInstance("TLS");
        // Passing nulls to init makes JSSE use its default key managers, trust managers and random
        // source.
        tls.init(null, null, null);
        SSLSocketFactory sslFactory = tls.getSocketFactory();
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore gives the platform's default trust store.
        trust.init((KeyStore) null);
        X509TrustManager trustManager = (X509TrustManager) trust.getTrustManagers()[0];
        // The builder sets connect and read timeouts and the verifier; the rest as a client that sets them has them.
        HttpClient settings = new HttpClient(new HttpClient.Builder().connectTimeout(1000).readTimeout(2000)
            .hostnameVerifier(verifier)) {
            // Each override supplies a value distinct from all the others (3000 and 4000 ms here),
            // so a setting copied to the wrong place would show up in the list comparison below.
            @Override
            public int getWriteTimeout() {
                return 3000;
            }

            @Override
            public int getPingInterval() {
                return 4000;
            }

            @Override
            public Proxy getProxy() {
                return proxy;
            }

            @Override
            public SSLSocketFactory getSslSocketFactory() {
                return sslFactory;
            }

            @Override
            public X509TrustManager getTrustManager() {
                return trustManager;
            }
        };

        OkRequestTaskFactory factory = new OkRequestTaskFactory(settings);
        yi client = factory.okHttpClient;
        // The left list is connect, read and write timeout, then ping interval, as given to the
        // settings. A swap of read and write would read [1000, 3000, 2000, 4000].
        assertEquals(Arrays.asList(1000, 2000, 3000, 4000), Arrays.asList(client.y, client.z, client.A, client.B));
        assertSame(verifier, client.o);
        // This uses equals, not identity, because the factory wraps settings.getDns() in a new
        // OkDns. The check therefore relies on OkDns equality comparing what it wraps.
        assertEquals(new OkRequestTaskFactory.OkDns(settings.getDns()), client.t);
        assertSame(proxy, client.b);
        assertSame(sslFactory, client.m);
        // The arrays are compared by content, so only the issuers must match and not the array
        // object.
        assertArrayEquals(trustManager.getAcceptedIssuers(), client.n);
        // A task made by the factory must reuse the factory's client rather than build another
        // one.
        assertSame(client, ((OkRequestTask) factory.newTask()).client);

        // A null verifier must throw NullPointerException inside the constructor itself.
        try {
            new OkRequestTaskFactory(new HttpClient.Builder().hostnameVerifier(null).build());
            fail("a null verifier must fail at once");
        } catch (NullPointerException expected) {
            // at construction, before any task runs
        }
    }

    @Test
    public void onlyConnectCallConnectsWithoutSendingAndHonoursCancel() throws Exception {
        // Port 0 lets the OS pick a free port, and binding to loopback keeps the connection local.
        // With a backlog of 1, the OS queues the connection, so execute can connect before accept
        // is called.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // With this timeout, accept fails after 10 s instead of hanging if the call never
            // connected.
            server.setSoTimeout(10000);
            yi client = new OkRequestTaskFactory(new HttpClient.Builder().build()).okHttpClient;
            bj request = new bj(new vi("http://127.0.0.1:" + server.getLocalPort() + "/path?q=1"), "GET");

            // The server never writes anything, so the 200 and "connect success" asserted below
            // come from the call itself, not from an HTTP exchange.
            dj response = new OnlyConnectCall(client, request).execute();
            assertEquals(200, response.c);
            assertEquals("connect success", response.d);
            // Accept succeeds after execute has returned because the handshake already finished
            // into the backlog.
            try (Socket seen = server.accept()) {
                // With this timeout, the read below either returns -1 or throws within 10 s
                // instead of blocking.
                seen.setSoTimeout(10000);
                // no request bytes, and the call closed its connection
                assertEquals(-1, seen.getInputStream().read());
            }

            // This is a fresh call on the same client and request, canceled before execute is ever
            // called.
            OnlyConnectCall canceled = new OnlyConnectCall(client, request);
            canceled.cancel();
            try {
                canceled.execute();
                fail("a canceled call must not connect");
            } catch (IOException expected) {
                // "Canceled"
            }
        }
    }

    @Test
    public void webSocketAdapterForwardsEventsAndAnswersFirstOutcome() throws Exception {
        // The listener appends to this list in call order. It is shared by all three adapters, so
        // the final assertion checks the whole sequence of forwarded events.
        List<String> heard = new ArrayList<>();
        WebSocket socket = new WebSocket() {
        };
        WebSocketListener listener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                heard.add("open " + (webSocket == socket) + " " + response.getCode());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                heard.add("text " + text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // The bytes are read through the reflective helper at the end of the class.
                heard.add("bytes " + Arrays.toString(bytes(bytes)));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                heard.add("closing " + code + " " + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                heard.add("closed " + code + " " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                // String concatenation prints a null response as "null", which the final assertion
                // expects.
                heard.add("failure " + throwable.getMessage() + " " + response);
            }
        };
        Request request = new Request("wss://127.0.0.1/chat", 30000);

        WebSocketListenerAdapter opened = new WebSocketListenerAdapter(socket, listener, request);
        // getResponse waits for an outcome, so it runs on its own thread while this thread drives
        // the events.
        ExecutorService waiter = Executors.newSingleThreadExecutor();
        Future<Response> waiting = waiter.submit(opened::getResponse);
        // shutdown only stops new submissions; the waiting task keeps running until it returns.
        waiter.shutdown();
        // A message that arrives before open is forwarded to the listener, which is why "text hi"
        // is first in the list. It does not answer getResponse.
        opened.onMessage(null, "hi");
        assertFalse(waiting.isDone());
        // The 101 set here is the code that getResponse must report once onOpen arrives.
        dj.a switching = new dj.a();
        switching.c = 101;
        switching.d = "Switching Protocols";
        opened.onOpen(null, switching.a());
        // The 10-second bound fails the test instead of hanging if onOpen does not complete
        // getResponse.
        assertEquals(101, waiting.get(10, TimeUnit.SECONDS).getCode());
        // The byte 0xab is -85 as a signed Java byte, so the listener records [1, -85].
        opened.onMessage(null, new wl(new byte[] {1, (byte) 0xab}));
        // Events that follow open are still forwarded, even though getResponse has already been
        // answered.
        opened.onClosing(null, 1000, "bye");
        opened.onClosed(null, 1000, "bye");

        // A close with no open first must answer getResponse at once with code 0. The call runs on
        // this thread, so waiting there would hang the test.
        WebSocketListenerAdapter closed = new WebSocketListenerAdapter(socket, listener, request);
        closed.onClosed(null, 1001, "gone");
        assertEquals(0, closed.getResponse().getCode());

        // A failure with a null response makes getResponse throw the very exception passed in, as
        // the assertSame below checks.
        WebSocketListenerAdapter failed = new WebSocketListenerAdapter(socket, listener, request);
        IOException refused = new IOException("refused");
        failed.onFailure(null, refused, null);
        try {
            failed.getResponse();
            fail("a failure without a response must throw");
        } catch (IOException e) {
            assertSame(refused, e);
        }

        assertEquals(Arrays.asList("text hi", "open true 101", "bytes [1, -85]", "closing 1000 bye",
            "closed 1000 bye", "closed 1001 gone", "failure refused null"), heard);
    }

    /**
     * The helper reads ByteString's declared "data" field by reflection. A missing or inaccessible
     * field becomes an AssertionError that fails the test.
     */
    private static byte[] bytes(ByteString byteString) {
        try {
            Field data = ByteString.class.getDeclaredField("data");
            // setAccessible lets the read pass Java's access checks if the field is not public.
            data.setAccessible(true);
            return (byte[]) data.get(byteString);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
