/*
 * Robolectric tests of the more-apps screen reached by back from home: the backend's app list, the
 * promo images, the native ad shown when there is no usable list, and the thank-you screen on
 * back. Every test saves an answer with only native slot 0 set. Tests that need a list start
 * stubs/backend.py through Host, which points api.url at it. @After stops that process and clears
 * the property, so later tests use the default URL.
 */
package com.norvevel.fancyfbfastlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.norvevel.fancyfbfastlite.activity.MainActivity;
import com.norvevel.fancyfbfastlite.activity.ThankYouActivity;
import com.norvevel.fancyfbfastlite.ads.MoreAppActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Process backend;

    @Before
    public void configureNativeSlot() {
        // Only AMNative slot 0 is set, so the native ad expected below is native-0 and every other
        // slot is "NA".
        ADHelper.saveData(app, "{\"status\":\"success\",\"AMNative\":\"native-0\"}");
        ADHelper.getData(app);
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.destroy();
        }
        System.clearProperty("api.url");
    }

    /** Back on the home screen, as a user leaves the app. */
    private Activity moreApps() throws Exception {
        // Providers are installed first, as Android does before any activity of the process runs.
        Host.installProviders();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        Activity moreApps = Host.next(home);
        assertTrue(moreApps instanceof MoreAppActivity);
        return moreApps;
    }

    @Test
    public void theBackendsAppsShowInAGridAndOpenTheirLinks() throws Exception {
        backend = Host.startBackend("stubs/backend-data.json");
        Activity moreApps = moreApps();
        RecyclerView list = moreApps.findViewById(R.id.recycler_view);
        // The list arrives in the background, so the looper runs until all four rows are laid out.
        Host.runUntil(() -> list.getChildCount() == 4);

        // The placeholder row comes first, then the three apps.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertEquals(4, adapter.getItemCount());
        // Rows are told apart by view type: 2 for the first row, 0 for an app row.
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(3));
        View row = list.getChildAt(1);
        assertEquals("Photo Frames", ((TextView) row.findViewById(R.id.txtAppName)).getText().toString());
        ImageView icon = row.findViewById(R.id.imageViewIcon);
        // The icon loads off the main thread, so the looper runs until the drawable is Picasso's
        // own.
        Host.runUntil(() -> icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals("PicassoDrawable", icon.getDrawable().getClass().getSimpleName());

        // Tapping the row opens that app's store page, built from the backend data.
        row.findViewById(R.id.linearLayout).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=example.photo.frames",
                shadowOf(moreApps).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, moreApps.findViewById(R.id.txtPopularApps).getVisibility());
    }

    @Test
    public void thePromosOpenTheirLink() throws Exception {
        // Offline, so the promos are checked with no list from the backend.
        Host.disconnect();
        Activity moreApps = moreApps();
        for (int promo : new int[]{R.id.iv1, R.id.iv2, R.id.iv3}) {
            moreApps.findViewById(promo).performClick();
            Intent link = shadowOf(moreApps).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://909.win.qureka.com/intro", link.getDataString());
        }
    }

    private void assertNativeAdInsteadOfTheList(Activity moreApps) {
        LinearLayout adView = moreApps.findViewById(R.id.adView);
        Host.runUntil(() -> adView.getChildCount() > 0);
        assertEquals("native-0", ((AdView) adView.getChildAt(0)).getAdUnitId());
        assertEquals(View.GONE, moreApps.findViewById(R.id.txtRecommendedApps).getVisibility());
        assertEquals(View.GONE, moreApps.findViewById(R.id.txtPopularApps).getVisibility());
    }

    @Test
    public void withoutAListTheNativeAdShowsInstead() throws Exception {
        // Each case leaves the screen without a usable list: an emptied apps array, data naming
        // another package instead of this app's, a server answering HTML, no server at all, and no
        // network.
        backend = Host.startBackend(SplashActivityTest.data("\"apps\": [", "\"apps\": [], \"unused\": ["));
        assertNativeAdInsteadOfTheList(moreApps());
        // The first backend is stopped before the next one starts; the last one is left to @After.
        backend.destroy();

        backend = Host.startBackend(SplashActivityTest.data("com.norvevel.fancyfbfastlite", "another.app"));
        assertNativeAdInsteadOfTheList(moreApps());

        HttpServer notJson = SplashActivityTest.serve("<html>Service unavailable</html>", new AtomicInteger());
        assertNativeAdInsteadOfTheList(moreApps());
        // notJson is stopped so that the next check runs with nothing answering.
        notJson.stop(0);
        assertNativeAdInsteadOfTheList(moreApps());

        Host.disconnect();
        // Offline comes last, since disconnect is not undone within the test.
        assertNativeAdInsteadOfTheList(moreApps());
    }

    @Test
    public void backSaysThankYouAndClosesTheApp() throws Exception {
        Host.disconnect();
        Activity moreApps = moreApps();
        // Back must finish the more-apps screen and start ThankYouActivity, whose text is read off
        // its decor view.
        moreApps.onBackPressed();
        assertTrue(moreApps.isFinishing());
        Activity thanks = Host.next(moreApps);
        assertTrue(thanks instanceof ThankYouActivity);
        assertTrue(Host.screen("", thanks.getWindow().getDecorView()).contains("Thank you for using this app!"));
    }
}
