/*
 * Lists the installed apps that also appear in the saved locked list. getData scans on a worker
 * thread and posts the matches to a Handler. The Handler appends them to the list the adapter was
 * built with, then refreshes the adapter. initView must run before getData so that arrApp and the
 * adapter exist when the message arrives.
 */
package com.zalvabex.lockapp.lockfree;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvabex.lockapp.lockfree.adapter.ListCrashAdapter;
import com.zalvabex.lockapp.lockfree.item.ItemApp;
import com.zalvabex.lockapp.lockfree.item.ItemSave;
import com.zalvabex.lockapp.lockfree.utils.MyShare;
import com.zalvabex.lockapp.lockfree.utils.OtherUtils;

import java.util.ArrayList;

public class ListCrashActivity extends AppCompatActivity {
    private ListCrashAdapter adapter;
    private ArrayList<ItemApp> arrApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_crash);
        initView();
        getData();
    }

    private void getData() {
        // The Handler is made during onCreate, so handleMessage runs on the main thread, where the
        // adapter can be refreshed.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                arrApp.addAll((ArrayList<ItemApp>) message.obj);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ItemApp> all = OtherUtils.getAll(ListCrashActivity.this);
                ArrayList<ItemSave> arr = MyShare.getArr(ListCrashActivity.this);
                ArrayList<ItemApp> found = new ArrayList<>();
                // An app counts as locked only when both its name and its package equal a saved
                // entry's. Each app is checked against every saved entry until one matches.
                for (ItemApp app : all) {
                    boolean locked = false;
                    for (ItemSave save : arr) {
                        if (app.getAppName().equals(save.getAppName()) && app.getPkg().equals(save.getPkg())) {
                            locked = true;
                            break;
                        }
                    }
                    if (locked) {
                        found.add(app);
                    }
                }
                // The matches travel as the message object. The what value 1 is not read by the
                // handler.
                handler.obtainMessage(1, found).sendToTarget();
            }
        }).start();
    }

    private void initView() {
        arrApp = new ArrayList<>();
        adapter = new ListCrashAdapter(this, arrApp);
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    public void onBack(View view) {
        onBackPressed();
    }
}
