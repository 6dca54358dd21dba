/*
 * Shows a three-column grid of apps listed by the server's getAppList endpoint with full-width ad
 * rows mixed in, plus three GIF banners that open one fixed web page. getAppList parses the reply
 * with Gson and copies its entries into recyclerViewItems. addNativeAds then inserts placeholder
 * LinearLayouts at multiples of ITEMS_PER_AD. RecyclerViewAdapter and the span lookup derive each
 * position's type from that same rule, so the list and the types must stay in step. With no
 * network, an error, a non-success status, bad JSON or an empty list, a native ad fills adView and
 * the section titles are hidden instead.
 */
package com.norvevel.fancyfbfastlite.ads;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvevel.fancyfbfastlite.ADHelper;
import com.norvevel.fancyfbfastlite.R;
import com.norvevel.fancyfbfastlite.activity.ThankYouActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MoreAppActivity extends AppCompatActivity {

    AppCompatTextView txtRecommendedApps,txtPopularApps;
    LinearLayout adView,linearLayout;
    /**
     * Spacing of ad rows. addNativeAds inserts at 0, 700, 1400 and so on, and getItemViewType
     * marks those same positions, so both must read this one value.
     */
    private int ITEMS_PER_AD = 700;
    /**
     * Mixed list of ADModel.Content entries and LinearLayout placeholders. The adapter casts each
     * item according to the view type of its position.
     */
    private List<Object> recyclerViewItems = new ArrayList<>();
    /**
     * Replaced by the Gson result on a success reply.
     */
    private ADModel adsItem = new ADModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        txtRecommendedApps = findViewById(R.id.txtRecommendedApps);
        txtPopularApps = findViewById(R.id.txtPopularApps);
        linearLayout = findViewById(R.id.linearLayout);

        adView = findViewById(R.id.adView);
        // Bottom-centre gravity places the native ad at the foot of adView.
        adView.setGravity(Gravity.BOTTOM|Gravity.CENTER);

        // All three GIF banners open the same fixed web page through openApp.
        GifImageView iv1 = findViewById(R.id.iv1);
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("https://909.win.qureka.com/intro");
            }
        });

        GifImageView iv2 = findViewById(R.id.iv2);
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("https://909.win.qureka.com/intro");
            }
        });

        GifImageView iv3 = findViewById(R.id.iv3);
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("https://909.win.qureka.com/intro");
            }
        });

        // Offline path: adView gets a minimum height of one eleventh of the screen height before
        // the native ad is requested, e.g. 2200 px gives 200 px.
        if (ADHelper.isNetworkAvailable(MoreAppActivity.this)) {
            getAppList();
        } else {
            adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
            ADHelper.showAdMobNative(0, MoreAppActivity.this, adView);
            hideView();
        }
    }

    /**
     * Steps upward by ITEMS_PER_AD and inserts at each step. Each insert shifts later items right,
     * so placeholders land exactly on the positions getItemViewType treats as ads, and the <= lets
     * a slot at the very end be filled. With 10 apps: one insert at 0 gives size 11, and the next
     * step, 700, exceeds 11, so apps occupy 1 to 10. With 699 apps: inserts happen at 0 (size 700)
     * and at 700 (size 701).
     */
    private void addNativeAds() {
        // Insert placeholder items at the positions reserved for ad rows
        for (int i = 0; i <= recyclerViewItems.size(); i += ITEMS_PER_AD) {
            LinearLayout layout = new LinearLayout(this);
            recyclerViewItems.add(i, layout);
        }
    }

    /**
     * Opens ThankYouActivity, then finishAffinity finishes this activity and those beneath it
     * sharing its affinity, so back from the thank-you screen does not return here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MoreAppActivity.this,ThankYouActivity.class));
        finishAffinity();
    }

    /**
     * Hides both section headings; every path that shows no app grid calls this.
     */
    private void hideView() {
        txtRecommendedApps.setVisibility(View.GONE);
        txtPopularApps.setVisibility(View.GONE);
    }

    /**
     * Starts an ACTION_VIEW intent for the link. Any exception is printed and ignored, such as no
     * app able to handle the URI or a null link making Uri.parse throw.
     */
    private void openApp(String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one app cell. The name is single-line and selected because a marquee only scrolls on a
     * selected single-line TextView. The icon is a square a fifth of the screen width, e.g. 216 px
     * on a 1080 px screen. ivAd is brought to the front so it draws above its siblings.
     */
    private class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private TextView btnDownload,txtAppName;
        private AppCompatImageView imageViewIcon,ivAd;
        private LinearLayout linearLayout;

        MenuItemViewHolder(View view) {
            super(view);

            linearLayout = view.findViewById(R.id.linearLayout);
            btnDownload = view.findViewById(R.id.btnDownload);
            txtAppName = view.findViewById(R.id.txtAppName);
            txtAppName.setSingleLine(true);
            txtAppName.setSelected(true);
            txtAppName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            imageViewIcon = view.findViewById(R.id.imageViewIcon);
            imageViewIcon.getLayoutParams().width=getResources().getDisplayMetrics().widthPixels / 5;
            imageViewIcon.getLayoutParams().height=getResources().getDisplayMetrics().widthPixels / 5;
            ivAd = view.findViewById(R.id.ivAd);
            ivAd.bringToFront();
        }
    }

    /**
     * Wraps banner_ad_container; adViewLayout is the container a banner is added into.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout adViewLayout;

        AdViewHolder(View view) {
            super(view);
            adViewLayout = view.findViewById(R.id.adViewLayout);
        }
    }

    /**
     * Indexes the activity's own list object, so it sees the placeholders that addNativeAds added.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Object> recyclerViewItems;

        /**
         * The span lookup in getAppList reads these constants, giving both ad types a full row.
         */
        private static final int MENU_ITEM_VIEW_TYPE = 0;
        private static final int BANNER_AD_VIEW_TYPE = 1;
        private static final int NO_AD_VIEW_TYPE = 2;

        private RecyclerViewAdapter(List<Object> recyclerViewItems) {
            this.recyclerViewItems = recyclerViewItems;
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        /**
         * Position 0 is always NO_AD_VIEW_TYPE, other multiples of ITEMS_PER_AD are
         * BANNER_AD_VIEW_TYPE, and the rest are apps. With 700: position 0 is no-ad, 700 is a
         * banner and 5 is an app.
         */
        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return NO_AD_VIEW_TYPE;
            }
            return (position % ITEMS_PER_AD == 0) ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Both ad types share the banner container layout; only the bind step tells them
            // apart.
            switch (viewType) {
                case BANNER_AD_VIEW_TYPE:
                case NO_AD_VIEW_TYPE: {
                    View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
                    return new AdViewHolder(bannerLayoutView);
                }
                default:
                    View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app, parent, false);
                    return new MenuItemViewHolder(menuItemLayoutView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // NO_AD_VIEW_TYPE has no case here, so the placeholder at position 0 stays an empty
            // full-width container.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                    // The cast holds because addNativeAds puts placeholders only at ad positions.
                    ADModel.Content appItem = (ADModel.Content) recyclerViewItems.get(position);

                    menuItemHolder.txtAppName.setText(appItem.app_name);
                    // The listener captures this bind's entry, and a recycled holder gets a new
                    // listener on each bind.
                    menuItemHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openApp(appItem.app_link);
                        }
                    });
                    try{
                        // Only spaces are escaped. Load failures fall back to the logo, and so does a
                        // missing or empty app_icon, which throws before loading.
                        Picasso.get().load(appItem.app_icon.replace(" ", "%20")).placeholder(R.drawable.logo).error(R.drawable.logo).into(menuItemHolder.imageViewIcon);
                    }catch (Exception e){
                        Picasso.get().load(R.drawable.logo).into(menuItemHolder.imageViewIcon);
                    }
                    break;
                case BANNER_AD_VIEW_TYPE:
                    AdViewHolder bannerHolder = (AdViewHolder) holder;
                    // Holders are recycled, so a banner loads only into an empty container. A
                    // rebound holder keeps the ad it already has instead of getting a second one.
                    if(bannerHolder.adViewLayout.getChildAt(0) == null){
                        ADHelper.showAdMobBanner(0, MoreAppActivity.this, bannerHolder.adViewLayout);
                    }
            }
        }
    }

    /**
     * Shows a full-screen translucent progress dialog that cannot be cancelled, then posts the
     * request. Both the response and error listeners dismiss the dialog before doing anything
     * else.
     */
    private void getAppList() {

        Dialog progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ADHelper.getApiUrl() + "getAppList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);

                    // A missing status makes getString throw, which reaches the JSONException
                    // fallback.
                    if ("success".equals(object.getString("status").toLowerCase())) {

                        Gson gson = new Gson();
                        // The same reply string is parsed a second time, now into ADModel through
                        // Gson.
                        adsItem = gson.fromJson(response, ADModel.class);

                        // An empty content list takes the same fallback as a failure.
                        if (adsItem != null && adsItem.content.size() > 0) {
                            recyclerViewItems.addAll(adsItem.content);
                            addNativeAds();

                            RecyclerView recyclerView = findViewById(R.id.recycler_view);
                            recyclerView.setHasFixedSize(true);

                            RecyclerViewAdapter adapter = new RecyclerViewAdapter(recyclerViewItems);
                            // Three columns: ad and no-ad rows span all three, and app cells take
                            // one each. With a single placeholder at 0, the first row is the empty
                            // full-width container and apps 1 to 3 form the next row.
                            final GridLayoutManager manager = new GridLayoutManager(MoreAppActivity.this, 3);
                            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    int viewType = adapter.getItemViewType(position);
                                    switch (viewType) {
                                        case RecyclerViewAdapter.BANNER_AD_VIEW_TYPE:
                                        case RecyclerViewAdapter.NO_AD_VIEW_TYPE:
                                            return 3;
                                        case RecyclerViewAdapter.MENU_ITEM_VIEW_TYPE:
                                            return 1;
                                        default:
                                            return -1;
                                    }
                                }
                            });

                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                            ADHelper.showAdMobNative(0, MoreAppActivity.this, adView);
                            hideView();
                        }
                    } else {
                        // A non-success status gets the same native-ad fallback as the offline
                        // path.
                        adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                        ADHelper.showAdMobNative(0, MoreAppActivity.this, adView);
                        hideView();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks status, ends here.
                    adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                    ADHelper.showAdMobNative(0, MoreAppActivity.this, adView);
                    hideView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP errors that remain after the retry end here with the same
                // fallback.
                progressDialog.dismiss();
                adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                ADHelper.showAdMobNative(0, MoreAppActivity.this, adView);
                hideView();
            }
        }) {
            // Sends app_name and package_name only; unlike the splash request, there is no
            // version_code.
            protected Map<String, String> getParams() {
                String app_name = getString(R.string.app_name);
                String package_name = getPackageName();
                Map<String, String> params = new HashMap<>();
                params.put("app_name", app_name);
                params.put("package_name", package_name);
                return params;
            }

            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Same policy as the splash request: 2500 ms timeout, one retry that waits twice as long.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A fresh queue per call, stopped by its finish listener once this request completes with
        // a response or an error.
        RequestQueue requestQueue = Volley.newRequestQueue(MoreAppActivity.this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }
}
