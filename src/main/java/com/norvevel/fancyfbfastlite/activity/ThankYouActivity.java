/*
 * Builds its layout in code: one centred TextView holding the thank_you string at 22 sp, set as
 * the whole content view, with no back handling of its own.
 */
package com.norvevel.fancyfbfastlite.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvevel.fancyfbfastlite.R;

/** The last screen on the way out: a thank-you message. */
public class ThankYouActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.thank_you);
        message.setTextSize(22);
        message.setGravity(Gravity.CENTER);
        setContentView(message);
    }
}
