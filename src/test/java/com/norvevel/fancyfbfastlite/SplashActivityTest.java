/*
 * Robolectric tests of the splash screen's startup path: each test gives it a backend, launches
 * it, then checks which activity it opens next and what ad configuration ADHelper holds
 * afterwards. The backend can be a process serving a JSON data file, a local HttpServer, a socket
 * that never answers, or no network at all. ADHelper's static fields and the "api.url" system
 * property outlive a test, so tests either set them first or rely on stopBackend to clear them.
 */
package com.norvevel.fancyfbfastlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.norvevel.fancyfbfastlite.activity.MainActivity;
import com.norvevel.fancyfbfastlite.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Process serving the data file; only the tests that start one set it, so it stays null in the
     * others.
     */
    private Process backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.destroy();
        }
        // serve and the stalled-socket case both set this property, so clearing it keeps the next
        // test from reaching a closed port.
        System.clearProperty("api.url");
    }

    /** The replacement's data file, with its text changed. */
    static String data(String from, String to) throws Exception {
        // deleteOnExit removes the copy only when the JVM exits, so each call leaves its own file
        // until then.
        File file = File.createTempFile("backend", ".json");
        file.deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8);
        // String.replace swaps every literal occurrence, not a regex; if from is absent the copy
        // is unchanged and nothing signals it.
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** A server on this machine that answers every request with body, counting them, and points the app at it. */
    static HttpServer serve(String body, AtomicInteger requests) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the count of UTF-8 bytes, not characters, because the body is sent
            // with that fixed length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The real port is read back from the bound address because port 0 was requested.
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    private void assertHomeOpens() throws Exception {
        // The ADHelper fields are static, so clearing this one makes the later asserts show a
        // value set during this launch, not one left from an earlier test.
        ADHelper.AMInterstitial = null;
        Activity home = Host.next(Host.launch());
        assertTrue(home instanceof MainActivity);
        // The extra defaults to false, so an intent without "isStart" fails this check.
        assertTrue(home.getIntent().getBooleanExtra("isStart", false));
    }

    @Test
    public void successSavesTheAdConfigurationAndOpensHome() throws Exception {
        backend = Host.startBackend("stubs/backend-data.json");
        assertHomeOpens();
        assertEquals("am-interstitial-1", ADHelper.AMInterstitial);
        assertEquals("am-interstitial-10", ADHelper.AMInterstitial10);
        // Index 1 is the second slot, so it mirrors the AMInterstitial2 key.
        assertEquals("am-interstitial-2", ADHelper.strAMInterstitial.get(1));
        assertEquals("fb-interstitial-5", ADHelper.FBInterstitial5);
        assertEquals("an-interstitial", ADHelper.ANInterstitial);
        assertEquals("NA", ADHelper.FBInterstitial2);
    }

    @Test
    public void anOlderVersionIsAskedToUpdateAndSentToTheStore() throws Exception {
        // Raising latest_version to 3 makes the installed build the older one.
        backend = Host.startBackend(data("\"latest_version\": 2", "\"latest_version\": 3"));
        SplashActivity splash = Host.launch();
        // The dialog is not there right after launch, so the test waits for it before reading it.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please update the app", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        // Nothing may start while the update dialog is up.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norvevel.fancyfbfastlite", store.getDataString());
    }

    @Test
    public void aFailedAnswerOpensHomeWithTheSavedConfiguration() throws Exception {
        // Saved before any failing answer; each of the four failures below must fall back to it.
        ADHelper.saveData(app, "{\"status\":\"success\",\"AMInterstitial\":\"saved-unit\"}");

        // The file's text is rewritten to name another package, and this answer still has to fall
        // back.
        backend = Host.startBackend(data("com.norvevel.fancyfbfastlite", "another.app"));
        assertHomeOpens();
        assertEquals("saved-unit", ADHelper.AMInterstitial);

        // A 200 reply whose body is not JSON.
        HttpServer notJson = serve("<html>Service unavailable</html>", new AtomicInteger());
        assertHomeOpens();
        assertEquals("saved-unit", ADHelper.AMInterstitial);

        // With the server stopped, the same URL now refuses connections.
        notJson.stop(0);
        assertHomeOpens();
        assertEquals("saved-unit", ADHelper.AMInterstitial);

        // A backend that takes the connection and never answers.
        try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("api.url", "http://127.0.0.1:" + stalled.getLocalPort() + "/");
            assertHomeOpens();
        }
        assertEquals("saved-unit", ADHelper.AMInterstitial);
    }

    @Test
    public void withoutNetworkNoRequestIsSentAndHomeOpens() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // The server is live and its URL is set, so a count of 0 can only mean the splash skipped
        // the request.
        HttpServer server = serve("{\"status\":\"success\"}", requests);
        Host.disconnect();
        assertHomeOpens();
        assertEquals(0, requests.get());
        server.stop(0);
    }

    @Test
    public void permissionAnswers() throws Exception {
        String[] internet = {Manifest.permission.INTERNET};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Cutting the network lets the splash go on to home after the permission answer without
        // calling any backend.
        Host.disconnect();

        // Not held: the system is asked; a denial that may be asked again still goes on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.INTERNET, request.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // True means the system may still ask, so a denial is not final.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.INTERNET, true);
        splash.onRequestPermissionsResult(request.requestCode, internet, denied);
        assertTrue(Host.next(splash) instanceof MainActivity);

        // A denial that may no longer be asked: the splash closes and opens the app's settings.
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.INTERNET, false);
        // Reuses the first request's code; this splash was never asked, so the result comes
        // straight from the test.
        refused.onRequestPermissionsResult(request.requestCode, internet, denied);
        assertTrue(refused.isFinishing());
        Intent settings = shadowOf(refused).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void getDataFillsWhatAPartialAnswerLacksWithNA() {
        ADHelper.saveData(app, "{\"status\":\"success\",\"AMInterstitial10\":\"am-10\",\"FBInterstitial\":\"fb-1\"}");
        ADHelper.getData(app);
        assertEquals("am-10", ADHelper.AMInterstitial10);
        // Index 9 is the tenth slot, so it mirrors the AMInterstitial10 key.
        assertEquals("am-10", ADHelper.strAMInterstitial.get(9));
        // Index 0 mirrors the FBInterstitial key.
        assertEquals("fb-1", ADHelper.strFBInterstitial.get(0));
        assertEquals("NA", ADHelper.AMInterstitial);
        assertEquals("NA", ADHelper.FBInterstitial10);
        assertEquals("NA", ADHelper.ANInterstitial);
    }
}
