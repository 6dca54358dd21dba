/*
 * Shows seven colour buttons, and each one opens FBColorActivity with a stylesheet file name in
 * the FileName extra. When an ad network is configured, an interstitial ad is shown before that
 * navigation. onCreate sets up a bottom banner, the toolbar and the buttons, then preloads at most
 * one ad per configured network into three fields. A click picks the first network whose ADHelper
 * id is neither null nor "NA", checked in the order AdMob, Facebook, AppNext. The chosen show
 * method either shows the cached ad and navigates when it closes or fails, or navigates at once.
 * Lifecycle callbacks toggle canLoadInterstitial so ads appear only in the foreground, and every
 * show method ends in intentAfterInterstitial.
 */
package com.norvevel.fancyfbfastlite.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.norvevel.fancyfbfastlite.ADHelper;
import com.norvevel.fancyfbfastlite.R;
import com.norvevel.fancyfbfastlite.bounceview.BounceView;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SelectedColorActivity extends AppCompatActivity {

    /**
     * Colour buttons. Each one gets a bounce animation and its own click listener in onCreate.
     */
    AppCompatImageView btnYellow, btnPink, btnCoral, btnGreen, btnRed, btnBlue, btnYGreen;

    /**
     * Created by showProgressDialog. Every lifecycle callback and intentAfterInterstitial close it
     * if it is showing.
     */
    private Dialog progressDialog;
    /**
     * Gate checked before any interstitial is shown. It is set true by onStart and onResume and
     * false by onPause, onStop and onDestroy, so an ad is shown only while the screen is in the
     * foreground.
     */
    private boolean canLoadInterstitial = true;
    /**
     * One cached ad per network. Each is replaced by its load method and read by the matching show
     * method.
     */
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private Interstitial appNextInterstitial;
    private InterstitialAd adMobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_color);

        //------------------Banner Ad Code Start------------------//
        LinearLayout ll = findViewById(R.id.adView);
        // Reserves at least one eleventh of the screen height for the banner; a 2200 px tall
        // display gives a 200 px minimum.
        ll.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(7, this, ll);
        //------------------Banner Ad Code End------------------//


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Tapping anywhere on the toolbar, or on its navigation icon, closes the screen.
        toolbar.setOnClickListener(v -> finish());
        toolbar.setNavigationOnClickListener(v -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        btnYellow = findViewById(R.id.btnYellow);
        BounceView.addAnimTo(btnYellow);

        btnPink = findViewById(R.id.btnPink);
        BounceView.addAnimTo(btnPink);

        btnCoral = findViewById(R.id.btnCoral);
        BounceView.addAnimTo(btnCoral);

        btnGreen = findViewById(R.id.btnGreen);
        BounceView.addAnimTo(btnGreen);

        btnRed = findViewById(R.id.btnRed);
        BounceView.addAnimTo(btnRed);

        btnBlue = findViewById(R.id.btnBlue);
        BounceView.addAnimTo(btnBlue);

        btnYGreen = findViewById(R.id.btnYGreen);
        BounceView.addAnimTo(btnYGreen);

        btnYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button builds the same target; only the stylesheet name in the FileName
                // extra differs.
                Intent gold = new Intent(SelectedColorActivity.this, FBColorActivity.class);
                gold.putExtra("FileName", "gold.css");

                // The ADHelper field with suffix N maps to index N-1: AMInterstitial2 passes 1,
                // the unsuffixed AMInterstitial passes 0 and AMInterstitial10 passes 9. The show
                // methods use that index only to load the next ad.
                if (ADHelper.AMInterstitial2 != null && !ADHelper.AMInterstitial2.equals("NA")) {
                    showAdMobInterstitial(1, gold);
                } else if (ADHelper.FBInterstitial2 != null && !ADHelper.FBInterstitial2.equals("NA")) {
                    showFacebookInterstitial(1, gold);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
                    // AppNext has one shared id for every button, so this path takes no index.
                    showAppNextInterstitial(gold);
                } else {
                    // With no network configured, the screen opens directly with startActivity.
                    // This skips the dialog cleanup and request code that intentAfterInterstitial
                    // adds.
                    startActivity(gold);
                }
            }
        });

        btnPink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hotpink = new Intent(SelectedColorActivity.this, FBColorActivity.class);
                hotpink.putExtra("FileName", "hotpink.css");

                if (ADHelper.AMInterstitial != null && !ADHelper.AMInterstitial.equals("NA")) {
                    showAdMobInterstitial(0, hotpink);
                } else if (ADHelper.FBInterstitial != null && !ADHelper.FBInterstitial.equals("NA")) {
                    showFacebookInterstitial(0, hotpink);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
                    showAppNextInterstitial(hotpink);
                } else {
                    startActivity(hotpink);
                }
            }
        });

        btnCoral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lightcoral = new Intent(SelectedColorActivity.this, FBColorActivity.class);
                lightcoral.putExtra("FileName", "lightcoral.css");

                if (ADHelper.AMInterstitial10 != null && !ADHelper.AMInterstitial10.equals("NA")) {
                    showAdMobInterstitial(9, lightcoral);
                } else if (ADHelper.FBInterstitial10 != null && !ADHelper.FBInterstitial10.equals("NA")) {
                    showFacebookInterstitial(9, lightcoral);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
                    showAppNextInterstitial(lightcoral);
                } else {
                    startActivity(lightcoral);
                }
            }
        });

        btnGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mediumseagreen = new Intent(SelectedColorActivity.this, FBColorActivity.class);
                mediumseagreen.putExtra("FileName", "mediumseagreen.css");

                if (ADHelper.AMInterstitial9 != null && !ADHelper.AMInterstitial9.equals("NA")) {
                    showAdMobInterstitial(8, mediumseagreen);
                } else if (ADHelper.FBInterstitial9 != null && !ADHelper.FBInterstitial9.equals("NA")) {
                    showFacebookInterstitial(8, mediumseagreen);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
                    showAppNextInterstitial(mediumseagreen);
                } else {
                    startActivity(mediumseagreen);
                }
            }
        });

        btnRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent palevioletred = new Intent(SelectedColorActivity.this, FBColorActivity.class);
                palevioletred.putExtra("FileName", "palevioletred.css");

                if (ADHelper.AMInterstitial8 != null && !ADHelper.AMInterstitial8.equals("NA")) {
                    showAdMobInterstitial(7, palevioletred);
                } else if (ADHelper.FBInterstitial8 != null && !ADHelper.FBInterstitial8.equals("NA")) {
                    showFacebookInterstitial(7, palevioletred);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
                    showAppNextInterstitial(palevioletred);
                } else {
                    startActivity(palevioletred);
                }
            }
        });

        btnBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent skyblue = new Intent(SelectedColorActivity.this, FBColorActivity.class);
                skyblue.putExtra("FileName", "skyblue.css");

                if (ADHelper.AMInterstitial7 != null && !ADHelper.AMInterstitial7.equals("NA")) {
                    showAdMobInterstitial(6, skyblue);
                } else if (ADHelper.FBInterstitial7 != null && !ADHelper.FBInterstitial7.equals("NA")) {
                    showFacebookInterstitial(6, skyblue);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
                    showAppNextInterstitial(skyblue);
                } else {
                    startActivity(skyblue);
                }
            }
        });

        btnYGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent yellowgreen = new Intent(SelectedColorActivity.this, FBColorActivity.class);
                yellowgreen.putExtra("FileName", "yellowgreen.css");

                if (ADHelper.AMInterstitial6 != null && !ADHelper.AMInterstitial6.equals("NA")) {
                    showAdMobInterstitial(5, yellowgreen);
                } else if (ADHelper.FBInterstitial6 != null && !ADHelper.FBInterstitial6.equals("NA")) {
                    showFacebookInterstitial(5, yellowgreen);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
                    showAppNextInterstitial(yellowgreen);
                } else {
                    startActivity(yellowgreen);
                }
            }
        });

        // The preload uses index 4 (the fields with suffix 5) for AdMob and Facebook, whichever
        // button is tapped later. The first shown ad is therefore this one, and its dismissal
        // reloads with the clicked button's index.
        if (ADHelper.AMInterstitial5 != null && !ADHelper.AMInterstitial5.equals("NA")) {
            loadAdMobInterstitial(4);
        }

        if (ADHelper.FBInterstitial5 != null && !ADHelper.FBInterstitial5.equals("NA")) {
            loadFacebookInterstitial(4);
        }

        // The AppNext ad is preloaded with its single shared id.
        if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
            loadAppNextInterstitial();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the screen is being destroyed, no ad may be shown, and a dialog left open is
        // closed.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground blocks ad display until onResume sets the flag again.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same guard as onPause, for the case where the screen is stopped without a later resume.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in the foreground, ads may be shown again, and any dialog still open from before is
        // closed.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables ads when the screen becomes visible; onResume follows and sets the same
        // value.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // Each call builds a new non-cancelable, untitled dialog from custom_progress_dialog and
        // replaces the earlier reference.
        progressDialog = new Dialog(SelectedColorActivity.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        // A transparent window background leaves only the layout's own content visible.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();
    }

    private void loadAdMobInterstitial(final int index) {
        // Clearing the cache first means a show call made while the request is pending sees null
        // and navigates without an ad.
        adMobInterstitial = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from ADHelper.strAMInterstitial at the given index, and the result
        // arrives later in the callback.
        InterstitialAd.load(this, ADHelper.strAMInterstitial.get(index), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failure the field stays null, so the next click navigates
                        // directly and starts another load.
                        adMobInterstitial = null;
                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Storing the loaded ad makes it available to the next
                        // showAdMobInterstitial call.
                        adMobInterstitial = interstitialAd;
                        super.onAdLoaded(interstitialAd);
                    }
                });
    }

    private void showAdMobInterstitial(final int index, final Intent intent) {
        try {
            // The ad is shown only when one is loaded and the screen is in the foreground, and
            // navigation then waits for a callback. Otherwise the method starts a fresh load for
            // index and navigates at once.
            if (adMobInterstitial != null && canLoadInterstitial) {
                adMobInterstitial.show(this);
                adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The next ad is requested before navigating, so one can be ready when the
                        // user returns to this screen.
                        loadAdMobInterstitial(index);
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // A failure to show still navigates, so the click is never lost.
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });
            } else {
                loadAdMobInterstitial(index);
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            // Any exception while showing also navigates, and the stack trace is printed.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }

    }

    private void loadFacebookInterstitial(final int index) {
        // Each call builds a new ad object from ADHelper.strFBInterstitial at index, replacing the
        // earlier one; an id of "NA" skips loadAd.
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, ADHelper.strFBInterstitial.get(index));
        if (!fbInterstitial.getPlacementId().equals("NA")) {
            fbInterstitial.loadAd();
            fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    private void showFacebookInterstitial(final int index, final Intent intent) {
        try {
            // Same pattern as AdMob: the ad is shown only if it is loaded and the screen is in the
            // foreground, and navigation waits for dismissal or an error.
            if (fbInterstitial.isAdLoaded() && canLoadInterstitial) {
                fbInterstitial.show();
                fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Reloads with the clicked button's index, then opens the target.
                        loadFacebookInterstitial(index);
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else {
                // When the ad is not ready, a reload starts and navigation happens at once.
                loadFacebookInterstitial(index);
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            // Any exception here also falls back to opening the target.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void loadAppNextInterstitial() {
        // Rebuilt each time with the single shared AppNext placement id; an id of "NA" skips
        // loadAd.
        appNextInterstitial = new Interstitial(this, ADHelper.ANInterstitial);
        if (!appNextInterstitial.getPlacementID().equals("NA")) {
            appNextInterstitial.loadAd();
            appNextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {

                }
            });
        }
    }

    private void showAppNextInterstitial(final Intent intent) {
        try {
            // Shows the ad only if it is loaded and the screen is in the foreground. The close and
            // error callbacks registered next both navigate.
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {
                appNextInterstitial.showAd();
                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        // Only a closed ad triggers a reload here; the not-ready branch below
                        // starts no new load.
                        loadAppNextInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });
                appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String s) {
                        intentAfterInterstitial(intent);
                    }
                });
            } else {
                // Navigates right away when no AppNext ad is ready.
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Shared end of every show path: it closes any progress dialog so it does not stay over the
     * next screen, then starts the target with request code 100.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        startActivityForResult(intent, 100);
    }
}
