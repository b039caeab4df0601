/*
 * Main screen that lists installed apps, with search, lock-all, settings, ads and a remove-ads
 * purchase. Apps are loaded on a worker thread into arrApp, and a main-thread Handler passes them
 * to AppAdapter. Search text is lowercased and sent to the adapter, which reports the lock-all
 * state through onLockAll to colour that button. Settings opens after a full-screen ad when one is
 * loaded, or directly otherwise, with request code 1 either way. A RESULT_OK from settings starts
 * the billing flow, and the ad and billing objects are released in onDestroy.
 */
package com.zalvabex.lockapp.lockfree;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misavo.crop.ActivityAds;
import com.misavo.crop.AdFull;
import com.misavo.crop.NativeView;
import com.misavo.crop.billing.BillingKha;
import com.misavo.crop.until.ShareSave;
import com.zalvabex.lockapp.lockfree.adapter.AppAdapter;
import com.zalvabex.lockapp.lockfree.item.ItemApp;
import com.zalvabex.lockapp.lockfree.utils.OtherUtils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements AppAdapter.AppListResult {
    private AppAdapter appAdapter;
    private EditText edtSearch;
    private ImageView imClose;
    private ArrayList<ItemApp> arrApp;
    private BillingKha billingKha;
    private TextView tvLockAll;
    private Handler handler;
    private AdFull adFull;
    private NativeView nv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must come before getData, because the handler in getData uses appAdapter.
        init();
        getData();
        initAds();
    }

    private void initAds() {
        billingKha = new BillingKha(this);
        adFull = new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                // Closing the ad opens settings just as the no-ad path does, so the user reaches
                // settings either way.
                startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 1);
            }

            @Override
            public void onLoad() {

            }
        });
        nv = findViewById(R.id.nv);
        nv.setNativeResult(new NativeView.NativeResult() {
            @Override
            public void onAddAds() {
                findViewById(R.id.layout_remove_ads).setVisibility(View.GONE);
            }
        });
    }

    private void getData() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                appAdapter.setData(arrApp);
                appAdapter.notifyDataSetChanged();
                appAdapter.result();
                return true;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // arrApp is replaced on the worker thread, and the message is sent only after the
                // assignment. handleMessage therefore reads the loaded list.
                arrApp = OtherUtils.getAll(MainActivity.this);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void init() {
        arrApp = new ArrayList<>();
        appAdapter = new AppAdapter(this, this);
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setAdapter(appAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        imClose = findViewById(R.id.im_del);
        edtSearch = findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // INVISIBLE rather than GONE keeps the close icon's space in the layout.
                if (charSequence.toString().isEmpty()) {
                    imClose.setVisibility(View.INVISIBLE);
                } else imClose.setVisibility(View.VISIBLE);
                // The query is lowercased before it reaches the adapter.
                appAdapter.search(charSequence.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvLockAll = findViewById(R.id.tv_lock_all);
        // A paid purchase, as read by ShareSave, hides the remove-ads area from the start.
        if (new ShareSave(this).getPay()) {
            findViewById(R.id.layout_remove_ads).setVisibility(View.GONE);
        }
    }

    public void onClickMain(View view) {
        switch (view.getId()) {
            case R.id.im_del:
                // Clearing the text fires onTextChanged with an empty string, which hides the
                // close icon and resets the search.
                edtSearch.setText("");
                break;
            case R.id.im_ads:
                startActivity(new Intent(this, ActivityAds.class));
                break;
            case R.id.im_setting:
                if (adFull.isLoaded()) {
                    adFull.showAd();
                } else {
                    startActivityForResult(new Intent(this, SettingActivity.class), 1);
                }
                break;
            case R.id.tv_lock_all:
                appAdapter.lockAll();
                break;
            case R.id.tv_remove_ads:
                billingKha.onStart();
                break;
        }
    }

    @Override
    public void onLockAll(boolean on) {
        if (on) {
            tvLockAll.setTextColor(getResources().getColor(R.color.color_blue));
        } else {
            tvLockAll.setTextColor(getResources().getColor(R.color.color_gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 1, the settings screen, starts billing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                billingKha.onStart();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        billingKha.onResume();
    }

    @Override
    protected void onDestroy() {
        // The ad, billing and native view objects are released before the activity's own teardown.
        if (adFull != null) {
            adFull.destroy();
        }
        if (billingKha != null) {
            billingKha.onDestroy();
        }
        if (nv != null) {
            nv.destroy();
        }
        super.onDestroy();
    }
}
