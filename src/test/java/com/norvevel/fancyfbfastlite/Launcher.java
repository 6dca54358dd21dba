package com.norvevel.fancyfbfastlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.norvevel.fancyfbfastlite.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (see README): the backend replacement, then the app from its launcher activity, as
 * Android starts it; prints the screen that shows once the splash has handed over.
 * Not a test: surefire runs it only when asked for with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Process backend = Host.startBackend(System.getProperty("data", "stubs/backend-data.json"));
        try {
            SplashActivity splash = Host.launch();
            Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null) {
                System.out.println(Host.screen("Dialog on SplashActivity", dialog.getWindow().getDecorView()));
            } else {
                Activity shown = Host.next(splash);
                System.out.println(Host.screen(shown.getClass().getName(), shown.getWindow().getDecorView()));
            }
        } finally {
            backend.destroy();
        }
    }
}
