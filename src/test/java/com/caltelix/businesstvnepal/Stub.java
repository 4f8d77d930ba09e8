/*
 * Manages the stub HTTP server process shared by all test classes and gives tests a way to wait on
 * asynchronous app work. start reuses a server that already answers the timestamp path; otherwise
 * it launches one and polls until it answers. stop ends only a server this JVM launched. idle and
 * waitFor advance Robolectric's main looper clock while real time passes, so background network
 * threads can finish and their posted results can run.
 */
package com.caltelix.businesstvnepal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * The host's part for tests and the start command: starts stubs/stub_server.py (unless it already
 * answers), registers the live stream with Robolectric's media player as a device would have it,
 * and waits on the main looper for the app's requests to answer.
 */
public final class Stub {

    public static final String ROOT = "http://localhost:18080/";
    public static final String STREAM = ROOT + "live/stream.m3u8";
    /**
     * Non-null only while this JVM owns a running server; start and stop are synchronized on the
     * class to keep it consistent.
     */
    private static Process server;

    private Stub() {
    }

    public static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        // The working directory comes from the basedir property, falling back to the current
        // directory, so that the relative script path resolves; the server's output goes to the
        // test console.
        server = new ProcessBuilder("python3", "stubs/stub_server.py")
                .directory(new File(System.getProperty("basedir", ".")))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        // Stops the owned server when the JVM exits, even if no test calls stop.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }));
        // Polls at most 100 times, 100 ms apart, for about ten seconds; start returns even if the
        // server never answers, which leaves later waits to time out.
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    /** Stops the server this process started, if any. */
    public static synchronized void stop() {
        if (server != null) {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
        }
    }

    private static boolean answers() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ROOT + "timestamp").openConnection();
            // Only the connect timeout is set, so a refused connection fails quickly; any
            // exception counts as the server not answering.
            connection.setConnectTimeout(500);
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** The device can play the stub's stream: prepared after 100 ms, lasting ten minutes. */
    public static void registerStream(Context context) {
        // The tests compare the player's data source with one built the same way, so this entry
        // matches the stream the player is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(STREAM)),
                new ShadowMediaPlayer.MediaInfo(600000, 100));
    }

    /** Runs the main looper, as time passes, for the given milliseconds. */
    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each step advances the looper clock by 10 ms and sleeps for 10 ms of real time,
            // keeping delayed posts and real network threads roughly in step.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each step, so one that is already true returns without
        // running the looper; the timeout message shows the condition's toString.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + condition);
            }
            idle(10);
        }
    }
}
