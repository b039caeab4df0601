/*
 * Shows one captured photo, passed as the serializable extra "item", together with the app it was
 * taken for and when. Glide loads the image from its stored path, and both the photo and the app
 * icon fall back to ic_null when they cannot be loaded.
 */
package com.zalvabex.lockapp.lockfree;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zalvabex.lockapp.lockfree.item.ItemCamera;
import com.zalvabex.lockapp.lockfree.utils.OtherUtils;

public class ShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);

        ItemCamera item = (ItemCamera) getIntent().getSerializableExtra("item");
        // Without an item there is nothing to show; returning after finish keeps the lookups below
        // from running on null.
        if (item == null) {
            finish();
            return;
        }

        ImageView imShow = findViewById(R.id.im_show);
        Glide.with(this).load(item.getPath()).error(R.drawable.ic_null).into(imShow);

        TextView tvName = findViewById(R.id.tv_app);
        TextView tvTime = findViewById(R.id.tv_time);
        ImageView imIcon = findViewById(R.id.im_app);

        tvName.setText(item.getAppName());

        Drawable icon = OtherUtils.getIcon(this, item.getPkg());
        if (icon == null) imIcon.setImageResource(R.drawable.ic_null);
        else imIcon.setImageDrawable(icon);

        // The stored time is in epoch milliseconds, as PassAppActivity records it, and longToDate
        // turns it into display text.
        tvTime.setText(OtherUtils.longToDate(item.getTime()));
    }
}
