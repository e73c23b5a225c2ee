package com.tormetia.strange.pinkbrowser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The history server stand-in of stubs/, started once for the tests on a free local port; the
 * api_domain setting points the app at it.
 */
class HistoryServerProcess {
    static final String DOMAIN = start();

    static String start() {
        try {
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/HistoryServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // The stand-in binds a free port and says which once it listens.
            String started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            String domain = "http://127.0.0.1:" + started.substring(started.lastIndexOf(' ') + 1) + "/";
            System.setProperty("api_domain", domain);
            return domain;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** What fetch.php answers for this user id. */
    static String fetch(String userid) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(DOMAIN + "fetch.php").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("userid=" + userid).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done holds, for at most 20 seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
