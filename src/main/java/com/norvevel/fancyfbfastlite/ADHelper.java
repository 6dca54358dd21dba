package com.norvevel.fancyfbfastlite;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The ad configuration that the backend's getTikoID answers with "success", kept in the app's
 * preferences, and the banner and native slots that the screens fill from it. A unit that the
 * answer lacks is "NA", which means the slot shows nothing.
 */
public class ADHelper {

    private static final String PREFS = "ad_config";
    private static final String KEY_ANSWER = "answer";

    public static String AMInterstitial, AMInterstitial2, AMInterstitial3, AMInterstitial4, AMInterstitial5,
            AMInterstitial6, AMInterstitial7, AMInterstitial8, AMInterstitial9, AMInterstitial10;
    public static String FBInterstitial, FBInterstitial2, FBInterstitial3, FBInterstitial4, FBInterstitial5,
            FBInterstitial6, FBInterstitial7, FBInterstitial8, FBInterstitial9, FBInterstitial10;
    public static String ANInterstitial;

    /** Units by slot: the index is the field's suffix minus one, and the unsuffixed field is 0. */
    public static ArrayList<String> strAMInterstitial = new ArrayList<>();
    public static ArrayList<String> strFBInterstitial = new ArrayList<>();
    private static ArrayList<String> strAMBanner = new ArrayList<>();
    private static ArrayList<String> strAMNative = new ArrayList<>();

    /** The base of the backend's request URLs; the system property api.url points it elsewhere. */
    public static String getApiUrl() {
        return System.getProperty("api.url", "https://backend.example/photo_editor/api/");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void saveData(Context context, String answer) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ANSWER, answer).apply();
    }

    /** Fills the ad units from the last saved answer; with none saved, every unit is "NA". */
    public static void getData(Context context) {
        JSONObject answer;
        try {
            answer = new JSONObject(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ANSWER, "{}"));
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        strAMInterstitial = units(answer, "AMInterstitial");
        strFBInterstitial = units(answer, "FBInterstitial");
        strAMBanner = units(answer, "AMBanner");
        strAMNative = units(answer, "AMNative");
        ANInterstitial = answer.optString("ANInterstitial", "NA");

        AMInterstitial = strAMInterstitial.get(0);
        AMInterstitial2 = strAMInterstitial.get(1);
        AMInterstitial3 = strAMInterstitial.get(2);
        AMInterstitial4 = strAMInterstitial.get(3);
        AMInterstitial5 = strAMInterstitial.get(4);
        AMInterstitial6 = strAMInterstitial.get(5);
        AMInterstitial7 = strAMInterstitial.get(6);
        AMInterstitial8 = strAMInterstitial.get(7);
        AMInterstitial9 = strAMInterstitial.get(8);
        AMInterstitial10 = strAMInterstitial.get(9);
        FBInterstitial = strFBInterstitial.get(0);
        FBInterstitial2 = strFBInterstitial.get(1);
        FBInterstitial3 = strFBInterstitial.get(2);
        FBInterstitial4 = strFBInterstitial.get(3);
        FBInterstitial5 = strFBInterstitial.get(4);
        FBInterstitial6 = strFBInterstitial.get(5);
        FBInterstitial7 = strFBInterstitial.get(6);
        FBInterstitial8 = strFBInterstitial.get(7);
        FBInterstitial9 = strFBInterstitial.get(8);
        FBInterstitial10 = strFBInterstitial.get(9);
    }

    /** The ten units named name, name2 … name10, in slot order. */
    private static ArrayList<String> units(JSONObject answer, String name) {
        ArrayList<String> units = new ArrayList<>();
        for (int slot = 1; slot <= 10; slot++) {
            units.add(answer.optString(slot == 1 ? name : name + slot, "NA"));
        }
        return units;
    }

    public static void showAdMobBanner(int slot, Activity activity, LinearLayout layout) {
        showAd(strAMBanner, slot, AdSize.BANNER, activity, layout);
    }

    public static void showAdMobNative(int slot, Activity activity, LinearLayout layout) {
        showAd(strAMNative, slot, AdSize.MEDIUM_RECTANGLE, activity, layout);
    }

    private static void showAd(ArrayList<String> units, int slot, AdSize size, Activity activity, LinearLayout layout) {
        if (slot >= units.size() || units.get(slot).equals("NA")) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(units.get(slot));
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
