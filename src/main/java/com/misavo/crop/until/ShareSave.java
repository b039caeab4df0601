package com.misavo.crop.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.misavo.crop.ban.ItemFist;

/**
 * The helper package's stored values: the paid flag and the ads config.
 */
public class ShareSave {
    private final SharedPreferences share;

    public ShareSave(Context context) {
        share = context.getSharedPreferences("crop_share", Context.MODE_PRIVATE);
    }

    public boolean getPay() {
        return share.getBoolean("pay", false);
    }

    public void putPay(boolean pay) {
        share.edit().putBoolean("pay", pay).apply();
    }

    /**
     * The stored ads config, or null when none is stored.
     */
    public ItemFist getGoogleFist() {
        String s = share.getString("google_fist", null);
        if (s == null || s.isEmpty()) return null;
        return new Gson().fromJson(s, ItemFist.class);
    }
}
