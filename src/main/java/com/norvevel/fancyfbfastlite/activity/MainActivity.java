/*
 * Wires the three buttons of activity_main to the plain site, the dark-styled site and the colour
 * picker. Each screen is started on top of this one, which stays open underneath.
 */
package com.norvevel.fancyfbfastlite.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvevel.fancyfbfastlite.R;
import com.norvevel.fancyfbfastlite.ads.MoreAppActivity;

/** The home screen: the site, night mode and the colour themes. Back leads to the more-apps exit screen. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnSite).setOnClickListener(v -> startActivity(new Intent(this, NormalLoginPageActivity.class)));
        findViewById(R.id.btnNightMode).setOnClickListener(v -> startActivity(new Intent(this, DarkFBActivity.class)));
        findViewById(R.id.btnColorThemes).setOnClickListener(v -> startActivity(new Intent(this, SelectedColorActivity.class)));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not finish this screen. The more-apps
        // screen opens over it.
        startActivity(new Intent(this, MoreAppActivity.class));
    }
}
