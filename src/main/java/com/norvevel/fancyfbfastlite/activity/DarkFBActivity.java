package com.norvevel.fancyfbfastlite.activity;

import android.os.Bundle;

/** Night mode: the site with the dark stylesheet. */
public class DarkFBActivity extends FBColorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("FileName", "dark.css");
        super.onCreate(savedInstanceState);
    }
}
