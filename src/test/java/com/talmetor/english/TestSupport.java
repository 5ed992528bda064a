package com.talmetor.english;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the app needs from its host under Robolectric, as a phone gives it: the stand-in server on
 * this machine, FileDownloader's in-process download service bound, media files that "play",
 * and main-thread delivery of Retrofit answers (Retrofit posts to the main looper on Android).
 */
public final class TestSupport {
    public static final String SERVER = "http://app-server.example:18080";

    private TestSupport() {
    }

    /** Call from @Before, before the app's code runs. */
    public static void setUp() {
        System.setProperty("java.vm.name", "Dalvik");
        startServer();
        // FileDownloader starts its in-process service and waits for it to report itself
        // connected; a phone creates the service, here it is created and started directly.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        // Robolectric drops the main looper's queue between tests: FileDownloader's batched
        // callbacks would stay waiting for a dropped message, so each callback is posted alone.
        FileDownloader.disableAvoidDropFrame();
        ShadowMediaPlayer.setMediaInfoProvider(TestSupport::mediaInfo);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        return new ShadowMediaPlayer.MediaInfo(3000, 10);
    }

    /** Starts the stand-in server once per JVM, outside Robolectric's class loader. */
    public static void startServer() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets time pass on the main looper, the app's clock keeping pace with the real one, until the
     * condition holds; false when it times out.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The stand-in server's stored state (users, feedback, counters) as JSON. */
    public static String serverState() {
        return http("GET", SERVER + "/standin/state");
    }

    /** Picks the start config file that the server answers with. */
    public static void setStartConfig(String file) {
        http("POST", SERVER + "/standin/start-config?file=" + file);
    }

    private static String http(String method, String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(new byte[0]);
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
