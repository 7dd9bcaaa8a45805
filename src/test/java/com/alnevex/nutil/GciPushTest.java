/*
 * Drives the push client end to end under Robolectric by pointing the library at a local
 * PushServer through system properties and starting the manager. Because Robolectric runs no
 * service by itself, the test runs each service the library asks Android to start, then has the
 * server deliver messages until the Receiver callback records one. Receiver's static fields are
 * the only state shared between the library's threads and the test's polling loops, so each wait
 * first clears or checks them. A shadow of LocalSocketImpl maps local socket names to loopback TCP
 * server sockets so that the relay between GciPushCore and GciPushService can run. Its static maps
 * outlive a single test, which the second test works around by hiding the relay's entry while it
 * runs.
 */
package com.alnevex.nutil;

import static com.alnevex.nutil.Nutil.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.LocalSocketAddress;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.nutil.gcipush.GciPushCore;
import com.alnevex.nutil.gcipush.GciPushLocalServer;
import com.alnevex.nutil.gcipush.GciPushManager;
import com.alnevex.nutil.gcipush.GciPushNetWork;
import com.alnevex.nutil.gcipush.GciPushReciveCallBack;
import com.alnevex.nutil.gcipush.GciPushService;
import com.alnevex.nutil.gcipush.MessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.push.PushServer;

/**
 * N5, the push client: GciPushManager starts its services, the device id comes from the push
 * stand-in over HTTP, the TCP link comes up, and a message the stand-in pushes reaches the app's
 * GciPushReciveCallBack through the local relay between the two services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GciPushTest.ShadowLocalSocketImpl.class)
public class GciPushTest {

    /**
     * The manager is given this class, not an instance, so what arrives is kept in static volatile
     * fields: the callback's thread writes them and each poll on the test thread sees the latest
     * write.
     */
    public static class Receiver implements GciPushReciveCallBack {
        static volatile String deviceId, json;

        @Override
        public void onRecive(String j, Context con) {
            json = j;
        }

        @Override
        public void onDeviceIdAppend(Context con, String id) {
            deviceId = id;
        }
    }

    @Test
    public void pushFromServerReachesReceiver() throws Exception {
        // The HTTP URL and TCP port are read back from the server, so the properties below can
        // only be set once it exists, and they must be in place before the manager starts.
        PushServer server = new PushServer(0, 0);
        try {
            System.setProperty("nutil.push.url", server.httpUrl());
            System.setProperty("nutil.push.host", "127.0.0.1");
            System.setProperty("nutil.push.port", String.valueOf(server.tcpPort()));
            Application app = RuntimeEnvironment.getApplication();
            // The device id check below requires the id to begin with "0012", that is "00"
            // followed by the "12" passed here.
            GciPushManager.getInstance().initStartGciPushManager(app, "12", Receiver.class, true);

            // Robolectric runs no service on its own: each one the library starts is run here.
            Intent core = shadowOf(app).getNextStartedService();
            // startCommand(0, 1) delivers the queued intent with no flags and start id 1, as the
            // system would after startService.
            Robolectric.buildService(GciPushCore.class, core).create().startCommand(0, 1);
            Intent push = shadowOf(app).getNextStartedService();
            // The next queued start must be the push service; if the library had queued something
            // else, the test fails here rather than in the wait below.
            assertEquals(GciPushService.class.getName(), push.getComponent().getClassName());
            // The controller is kept so that the push service can be destroyed later, ending its
            // server link on purpose.
            ServiceController<GciPushService> pushService = Robolectric.buildService(GciPushService.class, push).create().startCommand(0, 1);

            // GciPushCore joins the relay on its next 4 s pass; pushes before that are not relayed.
            long end = System.currentTimeMillis() + 30000;
            // A delivery is only attempted once a device id exists, because the server addresses
            // pushes by that id, and it is repeated every 300 ms since early pushes are lost until
            // the relay joins. After 30 s the loop gives up: a null id then fails at startsWith
            // and a null json fails the parse.
            while (Receiver.json == null && System.currentTimeMillis() < end) {
                if (Receiver.deviceId != null) server.deliver(Receiver.deviceId, "通知", "练车预约成功");
                Thread.sleep(300);
            }
            assertTrue(Receiver.deviceId.startsWith("0012"));
            // The callback receives raw JSON, so parsing it into MessageModel with the library's
            // shared Gson checks that Title and Content, non-ASCII text included, come through the
            // whole path unchanged.
            MessageModel msg = CommonTool.gson.fromJson(Receiver.json, MessageModel.class);
            assertEquals("通知", msg.Title);
            assertEquals("练车预约成功", msg.Content);

            // The relay's end of the link closes: GciPushCore connects again.
            ShadowLocalSocketImpl.ACCEPTED.forEach(s -> { try { s.close(); } catch (IOException ignored) { } });
            // awaitPush clears the last message first, so only a push relayed over the new link
            // can satisfy it.
            awaitPush(server, "补考通知");
            // The push service ends and its link to the server with it; once the heartbeat thread
            // has ended, the system starts the sticky service again with no intent.
            pushService.destroy();
            // This waits until the server no longer lists the device, idling the main looper
            // between checks.
            until(() -> !server.isOnline(Receiver.deviceId));
            // A fixed sleep is used because nothing the test can observe tells it when that thread
            // has finished.
            Thread.sleep(10500);
            // A null intent with start id 2 is how the system restarts a sticky service, so the
            // service must bring its link back without any extras.
            Robolectric.buildService(GciPushService.class).create().get().onStartCommand(null, 0, 2);
            awaitPush(server, "重新上线");
        } finally {
            // The properties live in the JVM, not in Robolectric's per-test state, so they are
            // cleared here so that later tests never reach a stopped server; the network singleton
            // and the server are stopped so that no thread keeps reconnecting.
            for (String setting : new String[]{"nutil.push.url", "nutil.push.host", "nutil.push.port"})
                System.clearProperty(setting);
            GciPushNetWork.getInstance().stop();
            server.stop();
        }
    }

    /**
     * Clears the last message, then delivers every 300 ms for up to 30 s until one arrives, and
     * checks that its content is the one sent. Repeated deliveries can arrive more than once, but
     * only the final message is compared.
     */
    static void awaitPush(PushServer server, String content) throws InterruptedException {
        Receiver.json = null;
        // The sleep sits in the update clause, so the first delivery goes out at once and each
        // later one follows a 300 ms pause.
        for (long end = System.currentTimeMillis() + 30000; Receiver.json == null && System.currentTimeMillis() < end; Thread.sleep(300))
            server.deliver(Receiver.deviceId, "通知", content);
        assertTrue("no push " + content, Receiver.json != null);
        assertEquals(content, CommonTool.gson.fromJson(Receiver.json, MessageModel.class).Content);
    }

    /** Sorts after the test above: a relay it left is hidden, so GciPushCore finds none. */
    @Test
    public void coreRestartedWithNoIntentAsksForTheRelay() {
        // Removing the name makes every connect to the relay fail as refused while its server
        // socket stays open, so GciPushCore sees no relay to join.
        ServerSocket relay = ShadowLocalSocketImpl.NAMES.remove(GciPushLocalServer.LOC_SOCKET_NAME);
        try {
            // A sticky restart with no intent: the only way the core can learn that the relay is
            // missing is by failing to connect.
            Robolectric.buildService(GciPushCore.class).create().get().onStartCommand(null, 0, 1);
            Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(GciPushService.class.getName(), push.getComponent().getClassName());
        } finally {
            // The entry is put back only if there was one, so that a relay left by another test is
            // the same socket afterwards.
            if (relay != null) ShadowLocalSocketImpl.NAMES.put(GciPushLocalServer.LOC_SOCKET_NAME, relay);
        }
    }

    /** A push while no callback is set or stored kills no thread. */
    @Test
    public void pushWithNoCallbackIsDropped() throws Exception {
        // Exceptions from other threads are added to this list while the test thread reads it,
        // hence the copy-on-write list.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler sees every exception that ends a thread with no handler of its own;
        // the old one is restored in finally even if a step throws.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Both the stored callback and the in-memory one are cleared, so neither path has
            // anything to deliver to.
            SharePreference.getInstance(app).setGciPushCallBackObj("");
            GciPushManager.getInstance().removePushReciveCallBack();
            GciPushManager.getInstance().setPushData("{}", app);
            // Half a second lets any thread started by setPushData reach its failure before the
            // handler is restored.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // Comparing the printed list, rather than its size, puts any caught throwable into the
        // failure message.
        assertEquals("[]", crashes.toString());
    }

    /**
     * Robolectric has no local (AF_UNIX) sockets, which the push relay runs on: this shadow
     * carries LocalServerSocket and LocalSocket over 127.0.0.1 TCP, a socket name standing for a
     * port.
     */
    @Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
    public static class ShadowLocalSocketImpl {
        /**
         * Maps each bound socket name to its loopback server. It is static so that a LocalSocket
         * made by one service finds the LocalServerSocket bound by another, and concurrent because
         * the services bind and connect on their own threads.
         */
        private static final Map<String, ServerSocket> NAMES = new ConcurrentHashMap<>();
        /**
         * Every socket the relay accepts, kept so that the test can close the relay's ends.
         * Entries are never removed, so later closes may hit sockets that are already closed,
         * which Socket.close ignores.
         */
        private static final List<Socket> ACCEPTED = new CopyOnWriteArrayList<>();
        /**
         * One shadow plays either role: server is set by bind, and socket is set by connect or by
         * an accept on another shadow.
         */
        private ServerSocket server;
        private Socket socket;

        /**
         * Left empty because the TCP socket only comes into being in bind or connect, once the
         * role is known.
         */
        @Implementation
        protected void create(int type) {
        }

        @Implementation
        protected void bind(LocalSocketAddress address) throws IOException {
            // Port 0 with a backlog of 50 gives a free loopback port that is reachable only from
            // this machine.
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            // A second bind of the same name closes its new socket and fails as a real local
            // address in use would, keeping the first binding.
            if (NAMES.putIfAbsent(address.getName(), server) != null) {
                server.close();
                throw new IOException("Address already in use");
            }
        }

        /**
         * Left empty because the ServerSocket constructor already listens.
         */
        @Implementation
        protected void listen(int backlog) {
        }

        @Implementation
        protected void accept(@ClassName("android.net.LocalSocketImpl") Object accepted) throws IOException {
            // Blocks until a client connects, then gives the new TCP socket to the shadow of the
            // LocalSocketImpl passed in, so that its streams read and write that connection.
            ACCEPTED.add(((ShadowLocalSocketImpl) Shadow.extract(accepted)).socket = server.accept());
        }

        @Implementation
        protected void connect(LocalSocketAddress address, int timeout) throws IOException {
            ServerSocket named = NAMES.get(address.getName());
            // With no server bound under this name, the connect fails as refused; the timeout
            // argument is not used.
            if (named == null) throw new IOException("Connection refused");
            socket = new Socket(InetAddress.getLoopbackAddress(), named.getLocalPort());
        }

        @Implementation
        protected InputStream getInputStream() throws IOException {
            // Only usable once connect or accept has set socket.
            return socket.getInputStream();
        }

        @Implementation
        protected OutputStream getOutputStream() throws IOException {
            return socket.getOutputStream();
        }

        @Implementation
        protected void close() throws IOException {
            // Close serves both roles. Removing the name by value lets the same name be bound
            // again and refuses connects meanwhile.
            if (socket != null) socket.close();
            if (server != null) {
                NAMES.values().remove(server);
                server.close();
            }
        }
    }
}
