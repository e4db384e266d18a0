/*
 * Checks two preferences the module reads from its prefs map. keyflux_airplane_mode makes remote
 * connections through URL.openConnection, Socket.connect, SocketChannel connect and the Cronet
 * context fail or be redirected, while loopback hosts pass. keyflux_block_telemetry keeps
 * UsageLogger from sending events. A fresh module starts before each test, and each test sets its
 * preference in the map before making calls. JDK methods are called reflectively through
 * Host.call, and thrown turns each outcome into a message string so blocked and unblocked calls
 * can be compared.
 */
package com.keyflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.inputmethod.latin.Host;
import com.google.android.libraries.inputmethod.metrics.UsageLogger;

import org.chromium.net.impl.CronetUrlRequestContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.channels.SocketChannel;
import java.util.Map;

/** Airplane mode (URL, Socket, SocketChannel, Cronet; loopback allowed) and telemetry blocking. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBlockTest {
    /**
     * Method objects looked up once; both openConnection overloads and both Socket.connect
     * overloads are looked up here, so each overload is checked.
     */
    private static final Method OPEN = Host.method(URL.class, "openConnection");
    private static final Method OPEN_PROXY = Host.method(URL.class, "openConnection", Proxy.class);
    private static final Method CONNECT = Host.method(Socket.class, "connect", SocketAddress.class);
    private static final Method CONNECT_TIMEOUT = Host.method(Socket.class, "connect", SocketAddress.class, int.class);
    /**
     * The message of every blocked call; matching it tells the module's refusal apart from an
     * ordinary network error.
     */
    private static final String BLOCKED = "KeyFlux airplane mode";
    private final CronetUrlRequestContext cronet = new CronetUrlRequestContext();
    /**
     * Set by start before every test; writing to it changes the running module's preferences.
     */
    private Map<Object, Object> values;

    @Before
    public void start() throws Throwable {
        values = (Map) KeyboardHost.start().getPrefs$app_release().values;
    }

    /** The message of what the call threw, or null when it returned. */
    private static String thrown(Method m, Object receiver, Object... args) {
        try {
            Host.call(m, receiver, args);
            return null;
        } catch (Throwable t) {
            return String.valueOf(t.getMessage());
        }
    }

    private String builderUrl(String url) {
        // Reads the url field of the builder the context returns, showing where a request would go
        // after any rewrite.
        return ((CronetUrlRequestContext.UrlRequestBuilder) cronet.newUrlRequestBuilder(url, null, null)).url;
    }

    @Test
    public void airplaneModeBlocksRemoteHosts() throws Throwable {
        values.put("keyflux_airplane_mode", true);
        // Names under .invalid never resolve, and the unresolved socket address skips any lookup,
        // so a refusal must come from the module.
        URL remote = new URL("http://example.invalid/x");
        SocketAddress unresolved = InetSocketAddress.createUnresolved("example.invalid", 80);
        // connect is looked up on the JDK's SocketChannelImpl class, which is where
        // getDeclaredMethod finds it.
        Method channelConnect = Class.forName("sun.nio.ch.SocketChannelImpl").getDeclaredMethod("connect", SocketAddress.class);
        try (Socket socket = new Socket(); SocketChannel channel = SocketChannel.open()) {
            assertEquals(BLOCKED, thrown(OPEN, remote));
            assertEquals(BLOCKED, thrown(OPEN_PROXY, remote, Proxy.NO_PROXY));
            assertEquals(BLOCKED, thrown(CONNECT, socket, unresolved));
            assertEquals(BLOCKED, thrown(CONNECT_TIMEOUT, socket, unresolved, 1000));
            assertEquals(BLOCKED, thrown(channelConnect, channel, unresolved));
        }
        // Cronet's openConnection is called directly and must throw an IOException carrying the
        // same message.
        try {
            cronet.openConnection(remote);
            fail("cronet openConnection went through");
        } catch (java.io.IOException e) {
            assertEquals(BLOCKED, e.getMessage());
        }
        // Remote builder requests, and a string that is not a URL, are rewritten to the same
        // loopback address on a closed port rather than refused.
        assertEquals("http://127.0.0.1:1/", builderUrl("https://example.invalid/upload"));
        assertEquals("http://127.0.0.1:1/", builderUrl("not a url"));
    }

    @Test
    public void airplaneModeLetsLoopbackThrough() throws Throwable {
        values.put("keyflux_airplane_mode", true);
        // Port 0 lets the system pick a free port, and the backlog of 2 leaves room for the two
        // socket connects below.
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
             Socket first = new Socket(); Socket second = new Socket()) {
            int port = server.getLocalPort();
            Host.call(CONNECT, first, new InetSocketAddress("127.0.0.1", port));
            // The name localhost is let through like the numeric loopback address.
            Host.call(CONNECT_TIMEOUT, second, new InetSocketAddress("localhost", port), 1000);
            assertTrue(first.isConnected() && second.isConnected());
            // A second server on the IPv6 loopback, plus a channel to the IPv4 server, covers the
            // other address family and the channel path.
            try (ServerSocket server6 = new ServerSocket(0, 1, InetAddress.getByName("::1"));
                 Socket third = new Socket(); SocketChannel channel = SocketChannel.open()) {
                Host.call(CONNECT, third, new InetSocketAddress("::1", server6.getLocalPort()));
                Host.call(Class.forName("sun.nio.ch.SocketChannelImpl").getDeclaredMethod("connect", SocketAddress.class),
                        channel, new InetSocketAddress("127.0.0.1", port));
                assertTrue(third.isConnected() && channel.isConnected());
            }
            for (String host : new String[]{"127.0.0.1", "localhost", "[::1]", "0.0.0.0", "app.localhost"}) {
                URL local = new URL("http://" + host + ":" + port + "/");
                assertNotNull(host, Host.call(OPEN, local));
                assertNotNull(host, Host.call(OPEN_PROXY, local, Proxy.NO_PROXY));
                assertNotNull(host, cronet.openConnection(local));
                assertEquals(local.toString(), builderUrl(local.toString()));
            }
        }
    }

    @Test
    public void airplaneModeOffChangesNothing() throws Throwable {
        // With the setting off, remote URLs, Cronet and the builder all pass unchanged.
        values.put("keyflux_airplane_mode", false);
        URL remote = new URL("http://example.invalid/x");
        assertNotNull(Host.call(OPEN, remote));
        assertNotNull(Host.call(OPEN_PROXY, remote, Proxy.NO_PROXY));
        assertNotNull(cronet.openConnection(remote));
        assertEquals("https://example.invalid/upload", builderUrl("https://example.invalid/upload"));
        try (Socket socket = new Socket()) {
            // the socket's own answer to an unresolved address, not the module's
            assertEquals("example.invalid", thrown(CONNECT, socket, InetSocketAddress.createUnresolved("example.invalid", 80)));
        }
    }

    @Test
    public void telemetryBlocking() {
        // The logger's sent list holds what logEvent let through.
        UsageLogger logger = new UsageLogger();
        values.put("keyflux_block_telemetry", true);
        // With blocking on the event is dropped; once blocking is off only the second event
        // appears, printed as name and value.
        logger.logEvent("typing_stats", 1);
        assertTrue(logger.sent.isEmpty());
        values.put("keyflux_block_telemetry", false);
        logger.logEvent("typing_stats", 2);
        assertEquals("[typing_stats: 2]", logger.sent.toString());
    }
}
