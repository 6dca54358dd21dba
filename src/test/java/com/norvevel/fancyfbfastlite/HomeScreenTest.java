/*
 * Robolectric tests of the home screen and the screens it opens: the plain site with its link
 * handling, menu and banner, night mode, the colour picker and a themed page. Ad slots are shaped
 * by saving a backend-style answer with ADHelper.saveData and reloading it with getData before a
 * screen opens. Screens are reached by a button tap followed by Host.next, which runs the looper
 * until an activity is started and then builds that activity from the started intent.
 */
package com.norvevel.fancyfbfastlite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.gms.ads.AdView;
import com.norvevel.fancyfbfastlite.activity.DarkFBActivity;
import com.norvevel.fancyfbfastlite.activity.FBColorActivity;
import com.norvevel.fancyfbfastlite.activity.MainActivity;
import com.norvevel.fancyfbfastlite.activity.NormalLoginPageActivity;
import com.norvevel.fancyfbfastlite.activity.SelectedColorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static final String SITE = "https://touch.facebook.com/";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the home screen and taps one of its buttons. */
    private Activity open(int button) throws Exception {
        // setup() runs create, start and resume, so the button listeners exist before the tap.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        return Host.next(home);
    }

    private void configureAds(String answer) {
        // getData rebuilds every slot from the saved answer, so keys the answer lacks become "NA"
        // and nothing from an earlier test survives.
        ADHelper.saveData(app, answer);
        ADHelper.getData(app);
    }

    private static WebView webOf(Activity activity) {
        // The colour screens set the web view itself as the content view, so it is the first child
        // of android.R.id.content.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theSiteKeepsItsOwnLinksAndSendsOthersToOtherApps() throws Exception {
        // Only banner slot 7 is set, and the site screen must show that unit. showAd replaces the
        // layout's children with a single AdView.
        configureAds("{\"status\":\"success\",\"AMBanner7\":\"banner-7\"}");
        Activity site = open(R.id.btnSite);
        assertTrue(site instanceof NormalLoginPageActivity);
        WebView web = site.findViewById(R.id.normalWeb);
        assertEquals(SITE, shadowOf(web).getLastLoadedUrl());
        LinearLayout adView = site.findViewById(R.id.adView);
        assertEquals("banner-7", ((AdView) adView.getChildAt(0)).getAdUnitId());

        // A made-up browser that accepts https view intents lets startActivity resolve the links
        // the app passes on.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the web view loads the URL itself. Facebook hosts stay in the app, and the
        // mixed-case host is expected to match too.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://facebook.com/groups"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://M.Facebook.com/home"));
        assertNull(shadowOf(site).getNextStartedActivity());
        // true means the app took the URL. The mailto link leaves no recorded start, while a
        // non-Facebook https link is handed on in a started intent carrying it.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@example.org"));
        assertNull(shadowOf(site).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://notfacebook.com/"));
        assertEquals("https://notfacebook.com/", shadowOf(site).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMenuDrivesTheSite() throws Exception {
        // Built directly rather than through the home screen, since only the menu and back
        // handling are under test.
        NormalLoginPageActivity site = Robolectric.buildActivity(NormalLoginPageActivity.class).setup().get();
        WebView web = site.findViewById(R.id.normalWeb);
        Menu menu = new MenuBuilder(site);
        site.onCreateOptionsMenu(menu);
        // The test expects fifteen items, each with a visible title, though only some are driven
        // below.
        assertEquals(15, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertFalse(menu.getItem(i).getTitle().toString().isEmpty());
        }

        // Each pair is a menu item and the URL the web view must load next.
        Object[][] pages = {{R.id.home1, SITE}, {R.id.msgact, SITE + "messages"}, {R.id.groups, SITE + "groups"},
                {R.id.pages, SITE + "pages"}, {R.id.frensonline, SITE + "buddylist"}, {R.id.myprof, SITE + "profile.php"},
                {R.id.gsearch, "http://www.google.com/"}, {R.id.reload, "javascript:window.location.reload(true)"}};
        for (Object[] page : pages) {
            site.onOptionsItemSelected(menu.findItem((Integer) page[0]));
            assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
        }
        site.onOptionsItemSelected(menu.findItem(R.id.forward));
        assertEquals("No forward page available..", ShadowToast.getTextOfLatestToast());
        site.onOptionsItemSelected(menu.findItem(R.id.moreapps));
        // The package name is taken at run time, so the expected store link follows the built
        // application id.
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(site).getNextStartedActivity().getDataString());
        site.onOptionsItemSelected(menu.findItem(R.id.shareapp));
        assertEquals(Intent.ACTION_SEND, shadowOf(site).getNextStartedActivity().getAction());
        site.onOptionsItemSelected(menu.findItem(R.id.hidetbar));
        // Hiding the title bar is checked through the window's FLAG_FULLSCREEN bit.
        assertTrue((site.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back walks the page history, then closes.
        shadowOf(web).setCanGoBack(true);
        site.onBackPressed();
        // canGoBack is faked on the shadow: with history, one back press calls goBack once and
        // keeps the screen open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(site.isFinishing());
        shadowOf(web).setCanGoBack(false);
        site.onBackPressed();
        assertTrue(site.isFinishing());

        // Items that leave the site for the screen that opened it.
        for (int item : new int[]{R.id.bk, R.id.exit, R.id.nightmodemn}) {
            // A fresh activity for each item, because one that is already finishing could not show
            // whether the next item closes it.
            NormalLoginPageActivity other = Robolectric.buildActivity(NormalLoginPageActivity.class).setup().get();
            other.onOptionsItemSelected(menu.findItem(item));
            assertTrue(other.isFinishing());
        }
    }

    @Test
    public void nightModeShowsTheSiteWithTheDarkStylesheet() throws Exception {
        Activity night = open(R.id.btnNightMode);
        assertTrue(night instanceof DarkFBActivity);
        WebView web = webOf(night);
        assertEquals(SITE, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, SITE);
        // onPageFinished is called by hand, since Robolectric loads no page. The injected script
        // must carry a rule from dark.css.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("background-color: #18191A"));

        NormalLoginPageActivity site = Robolectric.buildActivity(NormalLoginPageActivity.class).setup().get();
        // An item built with only the night-mode id is enough to drive the site's menu handler.
        site.onOptionsItemSelected(new MenuBuilder(site).add(0, R.id.nightmodemn, 0, ""));
        assertEquals(DarkFBActivity.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachColourOpensItsThemeThroughTheAdSlots() throws Exception {
        // AdMob units for some slots, Facebook and AppNext for others, so each network's path is taken.
        configureAds("{\"status\":\"success\",\"AMInterstitial\":\"am\",\"AMInterstitial2\":\"am\",\"AMInterstitial5\":\"am\","
                + "\"AMInterstitial6\":\"am\",\"AMInterstitial7\":\"am\",\"FBInterstitial5\":\"fb\",\"FBInterstitial9\":\"fb\","
                + "\"FBInterstitial10\":\"fb\",\"ANInterstitial\":\"an\",\"AMBanner8\":\"banner-8\"}");
        // Only AdMob banner slot 8 is set, and the colour screen must show that unit.
        Activity colors = open(R.id.btnColorThemes);
        assertTrue(colors instanceof SelectedColorActivity);
        assertEquals("banner-8", ((AdView) ((LinearLayout) colors.findViewById(R.id.adView)).getChildAt(0)).getAdUnitId());

        // Each colour button must reach FBColorActivity with its own stylesheet name, whichever
        // network's interstitial slot that tap meets.
        Object[][] themes = {{R.id.btnYellow, "gold.css"}, {R.id.btnPink, "hotpink.css"}, {R.id.btnCoral, "lightcoral.css"},
                {R.id.btnGreen, "mediumseagreen.css"}, {R.id.btnRed, "palevioletred.css"}, {R.id.btnBlue, "skyblue.css"},
                {R.id.btnYGreen, "yellowgreen.css"}};
        for (Object[] theme : themes) {
            colors.findViewById((Integer) theme[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start from its own tap.
            Intent opened = shadowOf(colors).getNextStartedActivity();
            assertEquals(FBColorActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(theme[1], opened.getStringExtra("FileName"));
        }

        // Tapping the toolbar is expected to close the colour screen.
        colors.findViewById(R.id.toolbar).performClick();
        assertTrue(colors.isFinishing());
    }

    @Test
    public void aThemeShowsTheSiteWithItsStylesheet() throws Exception {
        SelectedColorActivity colors = Robolectric.buildActivity(SelectedColorActivity.class).setup().get();
        colors.findViewById(R.id.btnBlue).performClick();
        // The theme is started by intent, so it must be built from that intent for the "FileName"
        // extra to reach it.
        Activity theme = Host.next(colors);
        WebView web = webOf(theme);
        assertEquals(SITE, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, SITE);
        // The injected script must carry skyblue.css, which the test checks by one of its rules.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("background-color: #87CEEB"));
    }

    @Test
    public void aColourShrinksWhilePressedAndStillTakesTheTap() {
        SelectedColorActivity colors = Robolectric.buildActivity(SelectedColorActivity.class).setup().get();
        View yellow = colors.findViewById(R.id.btnYellow);
        long now = SystemClock.uptimeMillis();
        // Raw touch events go through BounceView's listener. idleFor lets the 100 ms shrink finish
        // before the scale is read, and 0.9 matches PRESSED_SCALE.
        yellow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0.9f, yellow.getScaleX(), 0.01f);
        yellow.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 5, 5, 0));
        // 1000 ms covers the 300 ms overshoot on release. Because the listener returns false, the
        // up event still becomes a click that starts the gold theme.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1f, yellow.getScaleX(), 0.01f);
        assertEquals("gold.css", shadowOf(colors).getNextStartedActivity().getStringExtra("FileName"));
    }
}
