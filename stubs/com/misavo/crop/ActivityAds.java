/*
 * Stand-in for the helper package's ads screen: the ad network is not here, so it says that there are no ads.
 */
package com.misavo.crop;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityAds extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(R.string.no_ads);
        setContentView(tv);
    }
}
