/*
 * Tests the utility classes against Robolectric's application: the queued image downloader with
 * its file cache, package and permission lookups, network location gated by permission,
 * density-ordered bitmap lookup, file helpers, JSON fallbacks and a stream whose skip falls back
 * to reading. The downloader test runs a local HTTP server that serves each path as its own body,
 * answers 404 for one path and holds another until a latch opens, then polls while idling the main
 * looper until the callbacks arrive.
 */
package com.baidu.appx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.appx.crypto.HashUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Application app;

    /**
     * AppInfo must hold the application context before any helper that depends on it runs.
     */
    @Before
    public void context() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.setContext(app);
    }

    @Test
    public void imageDownloaderDownloadsQueuesCachesAndRemoves() throws Exception {
        // Counts the requests that reach the server, to show that cached images are not fetched
        // again.
        final AtomicInteger hits = new AtomicInteger();
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets the held request wait without blocking the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                String path = exchange.getRequestURI().getPath();
                byte[] body = path.getBytes();
                if (path.equals("/missing.png")) {
                    // Length -1 sends the 404 with no body.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                // The headers go out before the wait, so the client has started the response when
                // the body stalls.
                exchange.sendResponseHeaders(200, body.length);
                if (path.equals("/stalled.png")) {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final List<String> results = new ArrayList<String>();
        // Records the saved path, or "error" when the download failed.
        ImageDownloader.ImageCallback callback = new ImageDownloader.ImageCallback() {
            @Override
            public void onResult(Error error, String url, String savedPath) {
                results.add(error != null ? "error" : savedPath);
            }
        };
        ImageDownloader downloader = ImageDownloader.getInstance();
        downloader.requestImage(base + "/one.png", "banner_", callback);
        downloader.requestImage(base + "/two.png", null, callback);
        downloader.requestImage(base + "/three", null, callback);
        downloader.requestImage(base + "/missing.png", null, callback);
        downloader.requestImage(base + "/stalled.png", null, callback);
        // Polls for up to about 20 seconds, idling the main looper so that delivered callbacks
        // run.
        for (int i = 0; i < 2000 && results.size() < 5; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        release.countDown();
        // After the latch opens, the same URL is fetched successfully and gives the sixth result.
        downloader.requestImage(base + "/stalled.png", null, callback);
        for (int i = 0; i < 1000 && results.size() < 6; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        server.stop(0);
        // Results are expected in request order, with both the 404 and the held request reported
        // as errors.
        assertEquals(6, results.size());
        File one = new File(results.get(0));
        File two = new File(results.get(1));
        // The cached name is the prefix, then the MD5 hex of the URL, then .png.
        assertEquals("banner_" + HashUtils.hash((base + "/one.png").getBytes()) + ".png",
                one.getName());
        assertEquals("/one.png", new String(Files.readAllBytes(one.toPath())));
        assertEquals("/two.png", new String(Files.readAllBytes(two.toPath())));
        // A URL without an extension is still saved.
        assertEquals("/three", new String(Files.readAllBytes(new File(results.get(2)).toPath())));
        assertEquals("error", results.get(3));
        assertEquals("error", results.get(4));
        assertEquals("/stalled.png", new String(Files.readAllBytes(new File(results.get(5)).toPath())));

        // A cached URL answers at once, without idling and without a new server hit: the six hits
        // are one, two, three, missing and stalled twice.
        downloader.requestImage(base + "/one.png", "banner_", callback);
        assertEquals(one.getPath(), results.get(6));
        assertEquals(6, hits.get());

        // Deletes only files that carry the given prefix, so two.png is kept.
        ImageDownloader.removeCachedFiles("banner_");
        assertFalse(one.exists());
        assertTrue(two.exists());

        // A null URL is reported as an error straight away.
        downloader.requestImage(null, null, callback);
        assertEquals("error", results.get(7));
    }

    @Test
    public void appInfoNamesThePackageTheAppItsVersionAndPermissions() throws Exception {
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(AppInfo.getPackageName(), 0);
        assertEquals("com.xsfvn.kjuk", AppInfo.getPackageName());
        assertEquals("com.xsfvn.kjuk", AppInfo.getPackageNameOf(info));
        assertEquals("单词消除", AppInfo.getAppName());
        assertEquals("单词消除", AppInfo.labelOf(pm, info.applicationInfo));
        assertEquals("1.0", AppInfo.getVersionName(info));
        assertEquals(1, AppInfo.getAppVersionCode());
        // A null package info gives empty strings, and a version code of 0.
        assertEquals("", AppInfo.getPackageNameOf(null) + AppInfo.getVersionName(null) + AppInfo.labelOf(pm, null));
        assertEquals(0, AppInfo.getVersionCode(null));
        // Answers follow the manifest: INTERNET is declared and CAMERA is not.
        assertTrue(AppInfo.hasPermission(Manifest.permission.INTERNET));
        assertFalse(AppInfo.hasPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void locationHelperAsksForANetworkLocationOnlyWhenPermitted() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);

        // While the permission is denied, even a simulated fix leaves no location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertFalse(LocationHelper.hasLocation());
        ShadowLooper.idleMainLooper();
        shadowOf(manager).simulateLocation(location);
        assertFalse(LocationHelper.hasLocation());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Idling after the grant and after the fix lets the helper pick up the update.
        ShadowLooper.idleMainLooper();
        shadowOf(manager).simulateLocation(location);
        ShadowLooper.idleMainLooper();
        assertTrue(LocationHelper.hasLocation());
        assertEquals(31.2, LocationHelper.getLatitude(), 1e-9);
        assertEquals(121.5, LocationHelper.getLongitude(), 1e-9);
    }

    @Test
    public void loadDensityBitmapTriesTheNearestDensityFirstAndPngBeforeJpg() {
        // the screen is mdpi: mdpi first, then ldpi and the plain folder, then hdpi and xhdpi
        Bitmap near = ResourceBitmaps.loadDensityBitmap("near", this, app.getResources());
        assertEquals(Color.GREEN, near.getPixel(0, 0));
        // A null Resources still finds "far", 3 pixels wide, in a farther density folder.
        Bitmap far = ResourceBitmaps.loadDensityBitmap("far", this, null);
        assertEquals(Color.RED, far.getPixel(0, 0));
        assertEquals(3, far.getWidth());
        // An unknown name, an empty name or a null second argument each give null.
        assertNull(ResourceBitmaps.loadDensityBitmap("none", this, null));
        assertNull(ResourceBitmaps.loadDensityBitmap("", this, null));
        assertNull(ResourceBitmaps.loadDensityBitmap("near", null, null));
    }

    @Test
    public void fileUtilsWritesFindsAndCloses() throws Exception {
        // A null argument still resolves to the application's external cache directory.
        String dir = FileUtils.getCacheDirPath(null);
        assertEquals(app.getExternalCacheDir().getAbsolutePath(), dir);
        String path = dir + "/f.txt";
        InputStream in = new ByteArrayInputStream("词".getBytes("utf-8"));
        FileUtils.writeStreamToFile(path, in);
        assertEquals("词", new String(Files.readAllBytes(new File(path).toPath()), "utf-8"));
        assertTrue(FileUtils.fileExists(path));
        assertFalse(FileUtils.fileExists(dir + "/none") || FileUtils.fileExists("") || FileUtils.fileExists(null));
        // A null path writes nothing and does not throw.
        FileUtils.writeStreamToFile(null, in);
        // closeQuietly reports true once it closes a stream, and false for null.
        assertTrue(FileUtils.closeQuietly(in));
        assertFalse(FileUtils.closeQuietly(null));
    }

    @Test
    public void jsonUtilsFallBackOnMissingEmptyAndNullValues() throws Exception {
        JSONObject json = new JSONObject("{\"s\":\"x\",\"e\":\"\",\"n\":null,\"a\":[1]}");
        assertEquals("x", JsonUtils.optString(json, "s", "f"));
        // An empty string, a JSON null and an absent key all fall back to the default.
        assertEquals("fff", JsonUtils.optString(json, "e", "f") + JsonUtils.optString(json, "n", "f")
                + JsonUtils.optString(json, "m", "f"));
        assertEquals(1, JsonUtils.optJSONArray(json, "a").length());
        // A non-array value, a JSON null and an absent key each give null.
        assertNull(JsonUtils.optJSONArray(json, "s"));
        assertNull(JsonUtils.optJSONArray(json, "n"));
        assertNull(JsonUtils.optJSONArray(json, "m"));
        assertEquals("词", JsonUtils.decodeString("词".getBytes("utf-8"), "utf-8"));
        // An unknown charset or null bytes give null.
        assertNull(JsonUtils.decodeString("x".getBytes(), "no-such-charset"));
        assertNull(JsonUtils.decodeString(null, "utf-8"));
    }

    @Test
    public void skippingInputStreamReadsWhereSkipStallsAndStopsAtTheEnd() throws Exception {
        // Wraps 10 bytes in a stream whose skip never advances, forcing the wrapper to read
        // instead.
        InputStream stalling = new FilterInputStream(new ByteArrayInputStream(new byte[10])) {
            @Override
            public long skip(long n) {
                return 0;
            }
        };
        SkippingInputStream in = new SkippingInputStream(stalling);
        assertEquals(4, in.skip(4));
        assertEquals(6, in.available());
        // Only 6 bytes remain, so a request to skip 100 stops at the end.
        assertEquals(6, in.skip(100));
    }
}
