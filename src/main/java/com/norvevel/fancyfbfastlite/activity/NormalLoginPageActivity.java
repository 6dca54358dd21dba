/*
 * Hosts a WebView screen for the mobile Facebook site, with a banner ad at the bottom. onCreate
 * configures the AdvancedWebView, loads the start URL from resources and installs
 * NavWebViewClient. That client keeps navigation to the configured host and its subdomains inside
 * the view and hands every other URI to an external app. The options menu drives the same WebView:
 * it loads fixed site sections, moves forward, reloads, switches to DarkFBActivity or leaves. The
 * back key walks the WebView history first and closes the screen only once that history is empty.
 * normalWeb is the shared state; it is assigned in onCreate, so the menu and back handlers depend
 * on onCreate having run first.
 */
package com.norvevel.fancyfbfastlite.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.norvevel.fancyfbfastlite.ADHelper;
import com.norvevel.fancyfbfastlite.R;

import java.util.Locale;

import im.delight.android.webview.AdvancedWebView;

public class NormalLoginPageActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and used afterwards by the menu and back handlers.
     */
    AdvancedWebView normalWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_login_page);

        //------------------Banner Ad Code Start------------------//
        LinearLayout ll = findViewById(R.id.adView);
        // Reserves at least one eleventh of the screen height for the banner. For example, a 2200
        // px tall display gives a 200 px minimum, so the strip keeps that height even before an ad
        // fills it.
        ll.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        // Pins the banner to the bottom centre of its container.
        ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(6, this, ll);
        //------------------Banner Ad Code End------------------//

        normalWeb = findViewById(R.id.normalWeb);

        WebSettings webSettings = normalWeb.getSettings();

        normalWeb.getSettings().setLoadsImagesAutomatically(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        normalWeb.getSettings().setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Wide viewport together with overview mode lays the page out at its declared width and
        // then scales it to fit the screen.
        normalWeb.getSettings().setLoadWithOverviewMode(true);
        normalWeb.getSettings().setUseWideViewPort(true);
        normalWeb.getSettings().setSupportZoom(true);
        normalWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage lets the site keep local state between page loads in this view.
        normalWeb.getSettings().setDomStorageEnabled(true);
        normalWeb.getSettings().getBlockNetworkImage();

        // JavaScript is needed by the site and also by the javascript: URL that the reload menu
        // item loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        normalWeb.canGoForward();

        normalWeb.getHitTestResult();

        //Normal Web Settings Url
        normalWeb.loadUrl(getString(R.string.normal_web_url));

        normalWeb.setWebViewClient(new NavWebViewClient());
    }

    /**
     * For each navigation, decides whether the WebView loads the page itself (return false) or the
     * URI was handled elsewhere (return true).
     */
    private class NavWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(
                final WebView view,
                final String url
        ) {
            // This string overload serves API levels below 24 and logs the parsed URI under tag
            // uris before delegating.
            final Uri uri = Uri.parse(url);
            Log.d("uris", uri.toString());
            return handleUri(uri);
        }

        /**
         * On API 24 and above this overload is called instead; both overloads end in handleUri, so
         * the routing rule is the same.
         */
        @RequiresApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(
                WebView view,
                WebResourceRequest request
        ) {
            final Uri uri = request.getUrl();
            return handleUri(uri);
        }

        // Facebook pages stay in the WebView, everything else goes to an external app
        private boolean handleUri(final Uri uri) {
            // A URI with no host, such as an opaque mailto: link, skips the host test and takes
            // the external path.
            final String host = uri.getHost();
            if (host != null && isFacebookHost(host, getString(R.string.facebook_host))) {
                return false;
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent is started only when some installed app can handle it, which avoids
            // ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                return true;
            }

            // Returns true even when no app matched, so an unroutable link is dropped rather than
            // loaded in the WebView.
            return true;
        }

        /**
         * Matches the host itself or any subdomain, ignoring case. With a configured value x.com,
         * M.X.com lowercases to m.x.com and ends with .x.com, so it matches; notx.com fails both
         * tests because the suffix carries the leading dot.
         */
        private boolean isFacebookHost(final String host, final String facebookHost) {
            final String h = host.toLowerCase(Locale.ROOT);
            final String f = facebookHost.toLowerCase(Locale.ROOT);
            return h.equals(f) || h.endsWith("." + f);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Handles menu items by id. Most branches return false when done and the exit branch returns
     * true. The friends-list, profile and night-mode branches fall through to the superclass call
     * at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.msgact) {
            normalWeb.loadUrl("https://touch.facebook.com/messages");
            return false;
        }
        if (item.getItemId() == R.id.exit) {
            normalWeb.clearCache(true);
            // finishAffinity exists from API 16 and closes this activity together with those below
            // it in the task that share its affinity; older devices can only close this one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                finish();
            }
            return true;
        }
        if (item.getItemId() == R.id.groups) {
            normalWeb.loadUrl("https://touch.facebook.com/groups");
            return false;
        }
        if (item.getItemId() == R.id.pages) {
            normalWeb.loadUrl("https://touch.facebook.com/pages");
            return false;
        }
        // Unlike exit, this closes only this screen after clearing the cache.
        if (item.getItemId() == R.id.bk) {
            normalWeb.clearCache(true);
            finish();
            return false;
        }
        if (item.getItemId() == R.id.frensonline) {
            normalWeb.loadUrl("https://touch.facebook.com/buddylist");
        } else if (item.getItemId() == R.id.moreapps) {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(browse);
            return false;
        } else if (item.getItemId() == R.id.forward) {
            // Moves forward in the WebView history when possible, otherwise shows a short toast.
            if (normalWeb.canGoForward()) {
                normalWeb.goForward();
            } else {
                Toast.makeText(getApplicationContext(), "No forward page available..", Toast.LENGTH_SHORT).show();
            }
            return false;
        } else if (item.getItemId() == R.id.reload) {
            // Reloading goes through a javascript: URL, so it depends on JavaScript having been
            // enabled in onCreate.
            normalWeb.loadUrl("javascript:window.location.reload(true)");
            return false;
        } else if (item.getItemId() == R.id.shareapp) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, " http://play.google.com/store/search?q=" + getPackageName() + "\n" + "Check out this app for facebook, it is fast,lite and uses less ram and memory with useful features such as Night Mode (use facebook at night in dark theme, protect your eyes).");
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
            return false;
        } else if (item.getItemId() == R.id.home1) {
            normalWeb.loadUrl("https://touch.facebook.com/");
            return false;
        } else if (item.getItemId() == R.id.myprof) {
            normalWeb.loadUrl("https://touch.facebook.com/profile.php");
        } else if (item.getItemId() == R.id.hidetbar) {
            // Sets the fullscreen window flag, which hides the status bar for this window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return false;
        } else if (item.getItemId() == R.id.nightmodemn) {
            // Finishing after the start means back from the dark screen does not return here.
            Intent browserIntent = new Intent(this, DarkFBActivity.class);
            startActivity(browserIntent);
            normalWeb.clearCache(true);
            finish();
        } else if (item.getItemId() == R.id.gsearch) {
            normalWeb.loadUrl("http://www.google.com/");
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Walks back through the WebView history; only when none is left does it clear the cache
        // and close the screen.
        if (normalWeb.canGoBack()) {
            normalWeb.goBack();
        } else {
            normalWeb.clearCache(true);
            finish();
        }
    }
}
