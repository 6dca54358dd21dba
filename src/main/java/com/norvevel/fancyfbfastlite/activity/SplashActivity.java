/*
 * Starts the app: sets a title-less full-screen window, asks for the internet permission, and
 * after a 500 ms delay either queries the server or, with no network, goes straight to
 * MainActivity. getID posts the app's identity to ADHelper's API URL. A success reply is stored
 * through ADHelper.saveData, and an update reply opens a dialog whose button views the returned
 * link. Every other outcome ends in openMainActivity. Both routes to MainActivity call
 * ADHelper.getData first, pass isStart true and finish this activity.
 */
package com.norvevel.fancyfbfastlite.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvevel.fancyfbfastlite.ADHelper;
import com.norvevel.fancyfbfastlite.R;
import com.norvevel.fancyfbfastlite.permissionhelper.ActivityManagePermission;
import com.norvevel.fancyfbfastlite.permissionhelper.PermissionResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends ActivityManagePermission {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, because Android throws
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(new DisplayMetrics());
        // The granted and denied callbacks do the same thing, so the permission answer never
        // changes the route. Only the forever-denied case stops: it shows a toast, finishes this
        // activity and calls the base class's openSettingsApp.
        askCompactPermissions(new String[]{Manifest.permission.INTERNET}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                // The handler is created on the main thread, so after at least 500 ms the network
                // check and the navigation run there.
                new Handler().postDelayed(() -> {
                    if (ADHelper.isNetworkAvailable(SplashActivity.this)) {
                        getID();
                    } else {
                        openMainActivity();
                    }
                }, 500);
            }

            @Override
            public void permissionDenied() {
                new Handler().postDelayed(() -> {
                    if (ADHelper.isNetworkAvailable(SplashActivity.this)) {
                        getID();
                    } else {
                        openMainActivity();
                    }
                }, 500);
            }

            @Override
            public void permissionForeverDenied() {
                Toast.makeText(SplashActivity.this, "We can not work without internet!", Toast.LENGTH_SHORT).show();
                finish();
                openSettingsApp(SplashActivity.this);
            }
        });
    }

    /**
     * Called only when ADHelper reports a network. Volley delivers both listeners on the main
     * thread, so they can start activities and show dialogs directly.
     */
    private void getID() {
        // Status is compared case-insensitively. "success" stores the raw response and continues;
        // "update" shows the update prompt; any other status, a JSON error or a network error
        // falls through to openMainActivity.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ADHelper.getApiUrl() + "getTikoID", response -> {
            try {
                JSONObject object = new JSONObject(response);
                // getString throws JSONException when status is missing, so such a reply reaches
                // the catch and openMainActivity. An update reply without package_name ends there
                // too. On a valid update reply this activity stays open and MainActivity is not
                // started.
                if ("success".equals(object.getString("status").toLowerCase())) {
                    // Unlike openMainActivity, the response is saved before getData runs.
                    ADHelper.saveData(SplashActivity.this, response);
                    ADHelper.getData(SplashActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, MainActivity.class);
                    intent.putExtra("isStart", true);
                    startActivity(intent);
                    finish();
                } else if ("update".equals(object.getString("status").toLowerCase())) {
                    // Server asks for an update; the returned value is opened as a link
                    showUpdateDialog(this, object.getString("package_name"));
                } else {
                    openMainActivity();
                }
            } catch (JSONException e) {
                openMainActivity();
            }
        }, error -> {
            openMainActivity();
        }) {
            // Volley calls this to build the form-encoded POST body, e.g.
            // app_name=…&package_name=…&version_code=2. version_code is a fixed 2 and is not read
            // from the installed package.
            protected Map<String, String> getParams() {
                String app_name = getString(R.string.app_name);
                String package_name = getPackageName();
                Map<String, String> params = new HashMap<>();
                params.put("app_name", app_name);
                params.put("package_name", package_name);
                params.put("version_code", "2");
                return params;
            }

            // Declares the same form encoding the params are written in.
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Volley's default 2500 ms timeout, at most one retry, backoff multiplier 1.0, so the retry
        // waits twice as long.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is built on every call, and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(SplashActivity.this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        // The finish listener is registered before the request is queued, so it is already in
        // place when the request completes.
        requestQueue.add(stringRequest);
    }

    /**
     * Shared fallback for offline start, errors and unknown statuses. Unlike the success branch it
     * does not call saveData before getData. finish removes the splash from the back stack.
     */
    private void openMainActivity() {
        ADHelper.getData(SplashActivity.this);
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        intent.putExtra("isStart", true);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a title-less dialog from dialog_ with a transparent window background, so only the
     * layout's own shape shows. The btnExit button dismisses it and opens storeLink with
     * ACTION_VIEW; any failure to start that intent is printed and ignored.
     */
    private void showUpdateDialog(Context context, String storeLink) {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Cancelable, so the back key closes the dialog without opening the link, and the splash
        // then stays on screen.
        dialog.setCancelable(true);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText("Please update the app");
        AppCompatButton button = dialog.findViewById(R.id.btnExit);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

}
