/*
 * Exercises HCWebSocketClient against a real java_websocket server on a free loopback port, and
 * LruImageCache against the app's cache directory. The client's heartbeat and reconnect timers run
 * on Robolectric's main looper, which the test advances in fixed steps. Socket traffic runs on
 * real threads, so the test alternates these idle steps with blocking polls and short sleeps. The
 * nested Server records each message and counts connections, while the callback fields collect
 * what the client delivers and each close it sees.
 */
package com.braronia.huicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.braronia.huicar.core.image.HashCodeFileNameGenerator;
import com.braronia.huicar.core.image.LruImageCache;
import com.braronia.huicar.core.websocket.HCWebSocketClient;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's background parts: the websocket client against a loopback server, the image cache. */
@RunWith(RobolectricTestRunner.class)
public class PushPartsTest {

    /** Answers heartbeats while asked to and echoes business messages; counts connections. */
    static class Server extends WebSocketServer {
        /**
         * Every message received, heartbeats included, in arrival order.
         */
        final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
        /**
         * Connections opened since start; a rise in this count is how the test detects a
         * reconnect.
         */
        final AtomicInteger opened = new AtomicInteger();
        /**
         * Released by onStart, so the test reads the port only after the server has bound it.
         */
        final CountDownLatch started = new CountDownLatch(1);
        /**
         * Written by the test thread and read on the server's thread; setting it false leaves the
         * next heartbeat unanswered.
         */
        volatile boolean answerBeats = true;

        Server() {
            // Port 0 lets the system pick a free port, which is read back with getPort.
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        public void onStart() {
            started.countDown();
        }

        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            opened.incrementAndGet();
        }

        public void onMessage(WebSocket conn, String message) {
            got.add(message);
            // "1" is the heartbeat and is answered with "1" only while answerBeats is set; any
            // other text is echoed back with a prefix.
            if (!"1".equals(message))
                conn.send("echo " + message);
            else if (answerBeats)
                conn.send("1");
        }

        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        public void onError(WebSocket conn, Exception ex) {
        }
    }

    /**
     * Messages the client hands to its callback.
     */
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
    /**
     * The remote flag of each close the client reports.
     */
    private final BlockingQueue<Boolean> closes = new LinkedBlockingQueue<Boolean>();
    private final HCWebSocketClient.HCWebSocketCallback callback = new HCWebSocketClient.HCWebSocketCallback() {
        public void onMessage(String message) {
            messages.add(message);
        }

        public void onClose(int code, String reason, boolean remote) {
            closes.add(remote);
        }

        public void onError(Exception ex) {
        }

        public void onReconnect() {
        }
    };

    /**
     * Advances the main looper's clock, which fires the client's delayed heartbeat and reconnect
     * tasks that fall due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the client has seen its socket close (and asked to reconnect). */
    private void closed() throws Exception {
        assertNotNull(closes.poll(5, TimeUnit.SECONDS));
        // The sleep lets the client finish its own close handling on its thread before the test
        // advances the clock again.
        Thread.sleep(500);
    }

    /** Waits for the server's count of connections, then lets the client finish opening. */
    private static void opened(Server server, int count) throws Exception {
        // Polls for up to 100 × 50 ms, which is 5 s.
        for (int i = 0; i < 100 && server.opened.get() < count; i++)
            Thread.sleep(50);
        assertEquals(count, server.opened.get());
        Thread.sleep(500);
    }

    @Test
    public void websocketPassesMessagesBeatsAndReconnects() throws Exception {
        Server server = new Server();
        server.start();
        // Waits until the server is bound, so getPort returns the real port.
        assertTrue(server.started.await(5, TimeUnit.SECONDS));
        URI uri = URI.create("ws://127.0.0.1:" + server.getPort());
        HCWebSocketClient client = new HCWebSocketClient(uri);
        HCWebSocketClient second = null;
        client.setCallback(callback);
        try {
            // The constructor has already connected by the time it returns, as a count of one
            // shows.
            assertEquals(1, server.opened.get());
            client.send("hello");
            assertEquals("echo hello", messages.poll(5, TimeUnit.SECONDS));

            // a beat 30 s after the connection and after each reply
            idle(30);
            // The earlier "hello" comes first, then the heartbeat sent after 30 s.
            assertEquals("hello", server.got.poll(5, TimeUnit.SECONDS));
            assertEquals("1", server.got.poll(5, TimeUnit.SECONDS));
            // The sleep lets the heartbeat reply reach the client, which restarts its 30 s timer
            // from that reply.
            Thread.sleep(1000);
            idle(29);
            // 29 s after the reply, no beat has been sent yet; the 30th second brings one, which
            // now goes unanswered.
            assertNull(server.got.poll(300, TimeUnit.MILLISECONDS));
            server.answerBeats = false;
            idle(1);
            assertEquals("1", server.got.poll(5, TimeUnit.SECONDS));
            // Heartbeat replies are never passed on to the callback as messages.
            assertTrue(messages.isEmpty());

            // a beat unanswered for 10 s closes the socket, and 5 s later it connects again
            idle(9);
            assertNull(closes.poll(300, TimeUnit.MILLISECONDS));
            idle(1);
            closed();
            // 4 s after the close there is still one connection; the 5th second opens the second
            // one.
            idle(4);
            assertEquals(1, server.opened.get());
            idle(1);
            opened(server, 2);

            // so does a close by the server
            client.setReconnectInterval(1000);
            for (WebSocket conn : server.connections())
                conn.close();
            closed();
            idle(1);
            opened(server, 3);

            // but not its own close, also while it waits to reconnect
            client.close();
            closed();
            idle(60);
            assertEquals(3, server.opened.get());
            // A second client checks the same for a close made while a reconnect is pending: the
            // server closes it, then the client closes before the retry falls due.
            second = new HCWebSocketClient(uri);
            second.setCallback(callback);
            opened(server, 4);
            for (WebSocket conn : server.connections())
                conn.close();
            closed();
            second.close();
            idle(60);
            assertEquals(4, server.opened.get());
        } finally {
            // Both clients are closed and the server stopped even if an assertion fails.
            client.close();
            if (second != null)
                second.close();
            server.stop();
        }
    }

    @Test
    public void imageCacheKeepsBitmapsInMemoryAndOnDisk() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
        String url = "http://127.0.0.1/head/7.jpg";
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A hit in memory returns the same instance, and putBitmap also writes a file named by
        // HashCodeFileNameGenerator.
        LruImageCache cache = new LruImageCache(dir);
        assertNull(cache.getBitmap(url));
        cache.putBitmap(url, bitmap);
        assertSame(bitmap, cache.getBitmap(url));
        assertTrue(new File(dir, HashCodeFileNameGenerator.generate(url)).isFile());

        // A new cache on the same directory has an empty memory, so it decodes the file into a
        // different bitmap of the same 40 × 30 size.
        Bitmap fromDisk = new LruImageCache(dir).getBitmap(url);
        assertNotSame(bitmap, fromDisk);
        assertEquals(40, fromDisk.getWidth());
        assertEquals(30, fromDisk.getHeight());
        // A changed URL maps to a different file, so it misses.
        assertNull(new LruImageCache(dir).getBitmap(url + "?2"));
    }
}
