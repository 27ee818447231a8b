/*
 * Runs a fake TV for the tests on a random loopback port. A daemon thread accepts one link at a
 * time, splits each read into SPRC commands, records them in commands and writes back any matching
 * entry from answers. Tests fill answers and read commands from the test thread while the server
 * thread is using them, which is why both collections are concurrent. until and await run
 * Robolectric's main looper in real time, so the app's posted work keeps going while the test
 * waits for the TV's thread. close must run after each test to end the accept loop and the current
 * link.
 */
package com.welrirel.fxc.sprc.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tests' own TV on loopback: it keeps every SPRC command it gets and answers those in answers.
 */
public class TvServer implements Closeable {
    /**
     * Written by the serving thread and read by tests; a copy-on-write list lets contains and
     * toString run safely while commands keep arriving.
     */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    private final ServerSocket server;
    /**
     * Only the latest accepted socket is kept, so close ends just that link; volatile so the test
     * thread sees the serving thread's write.
     */
    private volatile Socket client;

    public TvServer() throws IOException {
        // Port 0 lets the system pick a free port, which tests read back through port(); the
        // backlog is 5.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Preloaded so a client's sync request gets its reply without each test having to add it.
        answers.put("SPRC#DELI#17#1#1#N/A#", "SPRC#DELI#17#1#1#SYNC_OK#");
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve() {
        try {
            // Links are served one after another: the next accept happens only after the previous
            // stream's read returns -1.
            while (true) {
                Socket socket = server.accept();
                client = socket;
                InputStream in = socket.getInputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    // One read may carry several commands back to back; the zero-width lookahead
                    // splits before each "SPRC#" so every piece keeps its prefix, e.g.
                    // "SPRC#A#SPRC#B#" gives "SPRC#A#" and "SPRC#B#".
                    for (String cmd : new String(buf, 0, n, StandardCharsets.UTF_8).split("(?=SPRC#)")) {
                        commands.add(cmd);
                        String answer = answers.get(cmd);
                        // A command with no entry in answers is recorded and left unanswered.
                        if (answer != null) {
                            socket.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Waits until the TV got cmd, running the main looper meanwhile. */
    public void await(String cmd) {
        // The message lists everything received so far, so a timeout shows what came instead.
        until(() -> commands.contains(cmd), "the TV got " + cmd + "; it has " + commands);
    }

    @Override
    public void close() throws IOException {
        // Closing the server socket makes the blocked accept throw, which ends serve; closing
        // client does the same for a pending read.
        server.close();
        if (client != null) {
            client.close();
        }
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void until(BooleanSupplier done, String what) {
        until(done, what, 10);
    }

    /** Runs the main looper until done holds, for at most seconds (a UDP search takes 6-20 s). */
    public static void until(BooleanSupplier done, String what, int seconds) {
        // Multiplying by 1000L keeps the arithmetic in long, so a large seconds value can't
        // overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // The looper's clock moves with real time, so delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked right after each idle, so a condition met by the tasks that just ran returns
            // at once; otherwise the 20 ms sleep gives the socket threads time to work.
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // fail throws AssertionError, so this is reached only when the deadline passed and done
        // never held.
        fail("timed out waiting until " + what);
    }
}
