package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import com.sun.net.httpserver.HttpServer;

import stub.server.StubAdServer;

/**
 * Runs the stand-in ad server on a free port over a copy of the test data in
 * src/test/resources/server (a self-ad cfg and opt, two images), and points the SDK's domain at it.
 */
public class AdServerFixture {
    public final File folder;
    public final StubAdServer server;

    public AdServerFixture() throws IOException {
        folder = Files.createTempDirectory("adserver").toFile();
        new File(folder, "demo").mkdirs();
        for (String name : new String[]{"cfg", "opt", "icon.png", "inter.png"}) {
            try (InputStream in = AdServerFixture.class.getResourceAsStream("/server/demo/" + name)) {
                Files.copy(in, new File(folder, "demo/" + name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = new StubAdServer(0, folder);
        server.start();
        AdManager.domain = "http://127.0.0.1:" + server.getPort();
    }

    /** Serves body as demo/name (cfg, opt, ...). */
    public AdServerFixture serve(String name, String body) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "demo/" + name))) {
            out.write(body.getBytes("UTF-8"));
        }
        return this;
    }

    /**
     * Points the SDK at a front that answers from this folder only once the returned latch is
     * counted down, so that a host's onCreate runs whole before its cfg and opt come.
     */
    public CountDownLatch holdRequests() throws IOException {
        final CountDownLatch held = new CountDownLatch(1);
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", exchange -> {
            try {
                held.await();
                byte[] body = Files.readAllBytes(new File(folder, exchange.getRequestURI().getPath()).toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                exchange.close();
            }
        });
        front.start();
        AdManager.domain = "http://127.0.0.1:" + front.getAddress().getPort();
        return held;
    }

    /** The URL of a file served under the app key's folder. */
    public String url(String key) {
        return AdLoadState.buildUrl(AdManager.domain, "demo", key);
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop();
    }
}
