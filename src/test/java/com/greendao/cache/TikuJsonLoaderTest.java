package com.greendao.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltevan.base.network.ServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs TikuJsonLoader against a local HttpServer: the version check goes there through
 * ServiceFactory's host property, and the loader's fixed https download URL is sent there by a
 * URL handler that the test installs for the host api.example (any other https host is refused
 * as unknown, as it is without a network).
 */
@RunWith(RobolectricTestRunner.class)
public class TikuJsonLoaderTest {

    private static final String PORT_PROPERTY = "tikujsonloadertest.port";

    private HttpServer server;
    private volatile String versionReply;
    private volatile String lastRange;
    private volatile CountDownLatch gate;
    private final AtomicInteger versionChecks = new AtomicInteger();
    private final byte[] content = bankJson();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;
    private File dir;
    private TikuJsonLoader loader;

    @Before
    public void start() throws IOException {
        installRedirect();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        System.setProperty(ServiceFactory.API_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dir = new File(activity.getApplication().getExternalCacheDir(), "tiku/12");
        for (String name : new String[]{"12.json", "cache12.json"}) {
            new File(dir, name).delete();
        }
        loader = new TikuJsonLoader();
    }

    @After
    public void stop() {
        System.clearProperty(ServiceFactory.API_HOST_PROPERTY);
        System.clearProperty(PORT_PROPERTY);
        server.stop(0);
    }

    @Test
    public void downloadsTheBankThenResumesFromTheBytesItHas() throws Exception {
        versionReply = "{\"S\":1,\"V\":{\"type\":\"-1\",\"version\":\"7\"}}";
        loader.setDownloadListener(listener());
        loader.checkUpdate(activity, 12, false);
        waitFor(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("ok:" + dir.getAbsolutePath()), events);
        assertNull(lastRange);
        File stored = new File(dir, "cache12.json");
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
        // The end of the stream is not counted as bytes read.
        assertEquals(100, field("progress"));
        assertEquals("7", AppCacheHelper.getInstance().getStringOrDefault("tiku_json_version12"));
        assertEquals(Integer.valueOf(10), loader.getCachedList("12").get(0).getKm());

        try (OutputStream out = new FileOutputStream(new File(dir, "12.json"))) {
            out.write(content, 0, 1000);
        }
        events.clear();
        loader.checkUpdate(activity, 12, false);
        waitFor(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("ok:" + dir.getAbsolutePath()), events);
        assertEquals("bytes=1000-", lastRange);
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
        assertEquals(100, field("progress"));
    }

    @Test
    public void cancellingFreesTheLoaderAndTheNextDownloadRunsToTheEnd() throws Exception {
        versionReply = "{\"S\":1,\"V\":{\"type\":\"-1\",\"version\":\"7\"}}";
        loader.setDownloadListener(listener());
        loader.checkUpdate(activity, 12, true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("failed"), events);

        events.clear();
        loader.checkUpdate(activity, 12, true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
        gate = new CountDownLatch(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File partial = new File(dir, "12.json");
        waitFor(() -> partial.length() > 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        gate.countDown();
        waitFor(() -> !(Boolean) field("busy"));
        assertEquals(Collections.singletonList("failed"), events);
        assertTrue(partial.length() < content.length);

        gate = null;
        events.clear();
        loader.checkUpdate(activity, 12, false);
        waitFor(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("ok:" + dir.getAbsolutePath()), events);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "cache12.json").toPath()));
    }

    @Test
    public void everyVersionCheckOutcomeFreesTheLoaderWithoutAListener() throws Exception {
        String[] replies = {"{\"S\":1,\"V\":{\"type\":\"0\",\"version\":\"7\"}}",
                "{\"S\":1,\"V\":{\"type\":\"1\",\"version\":\"7\"}}", "{\"S\":0,\"msg\":\"x\"}"};
        for (String reply : replies) {
            versionReply = reply;
            loader.checkUpdate(activity, 12, false);
            assertEquals(true, field("busy"));
            waitFor(() -> !(Boolean) field("busy"));
        }
        assertEquals(3, versionChecks.get());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("VersionCheckNoLogin")) {
                versionChecks.incrementAndGet();
                reply(exchange, 200, versionReply.getBytes(StandardCharsets.UTF_8), 0);
            } else if (path.contains("ExportJsonNewNoLogin")) {
                String range = exchange.getRequestHeaders().getFirst("Range");
                lastRange = range;
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                if (range != null) {
                    exchange.getResponseHeaders().add("Content-Range",
                            "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
                }
                reply(exchange, range == null ? 200 : 206, content, from);
            } else {
                reply(exchange, 404, new byte[0], 0);
            }
        } catch (IOException | InterruptedException e) {
            // The client may stop reading after a cancel.
        } finally {
            exchange.close();
        }
    }

    /** With a gate set, the body stops after its first 1024 bytes until the gate opens. */
    private void reply(HttpExchange exchange, int code, byte[] body, int from) throws IOException, InterruptedException {
        exchange.sendResponseHeaders(code, body.length - from == 0 ? -1 : body.length - from);
        OutputStream out = exchange.getResponseBody();
        CountDownLatch wait = gate;
        int first = wait == null ? body.length - from : Math.min(1024, body.length - from);
        out.write(body, from, first);
        out.flush();
        if (wait != null) {
            wait.await(10, TimeUnit.SECONDS);
            out.write(body, from + first, body.length - from - first);
        }
        out.close();
    }

    private TikuJsonLoader.DownloadListener listener() {
        return new TikuJsonLoader.DownloadListener() {
            @Override
            public void onSuccess(String targetDir) {
                events.add("ok:" + targetDir);
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        };
    }

    private Object field(String name) {
        try {
            Field field = TikuJsonLoader.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(loader);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** One bank (course 12, subject 10, one chapter, one question), padded past a few read buffers. */
    private static byte[] bankJson() {
        char[] padding = new char[3000];
        Arrays.fill(padding, ' ');
        return ("[{\"zs\":12,\"version\":\"7\",\"name\":\"题库\",\"zs_list\":[{\"subjectId\":10,\"subjectName\":\"语文\","
                + "\"chapters\":[{\"chapterId\":5,\"chapterName\":\"第一章\",\"questions\":[{\"id\":101,\"questionTypeId\":1}]}]}]}"
                + new String(padding) + "]").getBytes(StandardCharsets.UTF_8);
    }

    private static boolean redirectInstalled;

    private static synchronized void installRedirect() {
        if (redirectInstalled) {
            return;
        }
        redirectInstalled = true;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String port = System.getProperty(PORT_PROPERTY);
                if (port == null || !"api.example".equals(url.getHost())) {
                    throw new UnknownHostException(url.getHost());
                }
                return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection();
            }
        });
    }
}
