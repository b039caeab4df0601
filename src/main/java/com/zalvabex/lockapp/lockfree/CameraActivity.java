/*
 * Shows the stored camera captures newest first. It lets the user switch capture on or off, open
 * one capture, delete the selected ones and open the chances dialog. The list from
 * MyShare.getArrCamera is sorted, then given to CameraAdapter. The adapter reports back through
 * onItemClick and onDelClick. onDelClick sets the delete icon's alpha, and onClick's delete branch
 * acts only when that alpha shows a selection. On delete, arr is cleared and refilled in place
 * rather than replaced, and the remaining items are saved.
 */
package com.zalvabex.lockapp.lockfree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvabex.lockapp.lockfree.adapter.CameraAdapter;
import com.zalvabex.lockapp.lockfree.dialog.DialogChances;
import com.zalvabex.lockapp.lockfree.item.ItemCamera;
import com.zalvabex.lockapp.lockfree.utils.MyShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CameraActivity extends AppCompatActivity implements CameraAdapter.PhotoResult {
    private ImageView imDel, imEna;
    private CameraAdapter cameraAdapter;
    private ArrayList<ItemCamera> arr;
    private TextView tvChances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initView();
    }

    private void initView() {
        imDel = findViewById(R.id.im_del);
        imEna = findViewById(R.id.im_ena);
        tvChances = findViewById(R.id.tv_count);
        // chances() and update() write to tvChances and imEna, so they must run after those views
        // are found above.
        chances();
        update();
        arr = MyShare.getArrCamera(this);
        // A missing stored list becomes an empty one so later size and get calls work. Otherwise
        // items are sorted by descending time, so times 5, 9, 7 become 9, 7, 5.
        if (arr == null) arr = new ArrayList<>();
        else Collections.sort(arr, new Comparator<ItemCamera>() {
            @Override
            public int compare(ItemCamera one, ItemCamera other) {
                return Long.compare(other.getTime(), one.getTime());
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setAdapter(cameraAdapter = new CameraAdapter(arr, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_ena:
                MyShare.putEnaCamera(this, !MyShare.getEnaCamera(this));
                update();
                break;
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.im_del:
                // An alpha above 0.6 is the enabled state, which onDelClick sets to 1. At 0.4 a
                // tap does nothing.
                if (imDel.getAlpha() > 0.6f) {
                    imDel.setAlpha(0.4f);
                    ArrayList<ItemCamera> list = new ArrayList<>();
                    // Keeps each index that is not among the adapter's chosen positions. For
                    // example, 4 items with chosen {1, 3} keep items 0 and 2. The positions refer
                    // to the sorted order.
                    for (int i = 0; i < arr.size(); i++) {
                        boolean keep = true;
                        for (int q : cameraAdapter.getArrChoose()) {
                            if (i == q) {
                                keep = false;
                                break;
                            }
                        }
                        if (keep) {
                            list.add(arr.get(i));
                        }
                    }
                    // The list given to the adapter is changed in place, so the adapter keeps the
                    // same list object.
                    arr.clear();
                    arr.addAll(list);
                    // The remaining items are saved in their sorted order, so the stored list
                    // becomes newest first.
                    MyShare.putArrCamera(this, list);
                    cameraAdapter.setDel(false);
                }
                break;
            case R.id.ll_chances:
                new DialogChances(this, new DialogChances.ChancesResult() {
                    @Override
                    public void onResult() {
                        chances();
                    }
                }).show();
                break;
        }
    }

    private void update() {
        if (MyShare.getEnaCamera(this)) {
            imEna.setImageResource(R.drawable.switch_on);
        } else {
            imEna.setImageResource(R.drawable.switch_off);
        }
    }

    private void chances() {
        // A count outside 1 to 5 leaves the label as it was.
        switch (MyShare.getCount(this)) {
            case 1:
                tvChances.setText(R.string.chances_1);
                break;
            case 2:
                tvChances.setText(R.string.chances_2);
                break;
            case 3:
                tvChances.setText(R.string.chances_3);
                break;
            case 4:
                tvChances.setText(R.string.chances_4);
                break;
            case 5:
                tvChances.setText(R.string.chances_5);
                break;
        }
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(this, ShowActivity.class);
        // pos indexes arr in the sorted order the adapter was built with.
        intent.putExtra("item", arr.get(pos));
        startActivity(intent);
    }

    @Override
    public void onDelClick(boolean hasItem) {
        // When nothing is selected, delete mode in the adapter is also turned off.
        if (hasItem) {
            imDel.setAlpha(1f);
        } else {
            imDel.setAlpha(0.4f);
            cameraAdapter.setDel(false);
        }
    }
}
