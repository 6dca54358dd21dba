/*
 * Builds the screen in code: an AdvancedWebView is the whole content view, with JavaScript and DOM
 * storage on. The stylesheet is read once in onCreate and injected after each page finishes
 * loading. Subclasses choose the theme by setting the "FileName" extra before calling
 * super.onCreate.
 */
package com.norvevel.fancyfbfastlite.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.norvevel.fancyfbfastlite.R;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import im.delight.android.webview.AdvancedWebView;

/** Shows the site with the stylesheet asset named by the "FileName" extra added to each page it loads. */
public class FBColorActivity extends AppCompatActivity {

    AdvancedWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new AdvancedWebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // JSONObject.quote turns the CSS into a JavaScript string literal, escaping quotes and
        // newlines, so any stylesheet text embeds safely in the script. An unreadable asset gives
        // an empty style element.
        String addStyle = "(function(){var style=document.createElement('style');style.innerHTML="
                + JSONObject.quote(readAsset(getIntent().getStringExtra("FileName")))
                + ";document.head.appendChild(style);})()";
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished page, including navigation inside the site, because each
                // new page starts without the injected style.
                view.evaluateJavascript(addStyle, null);
            }
        });
        webView.loadUrl(getString(R.string.normal_web_url));
    }

    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file has no token and yields "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
