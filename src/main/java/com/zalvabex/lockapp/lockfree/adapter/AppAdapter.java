/*
 * Lists apps with a lock or unlock icon, showing lock when an entry with the same name and package
 * is in the saved list loaded by MyShare.getArr. Tapping a row adds or removes its entry, writes
 * the list back, tells the AppListResult listener whether every app is locked, and animates that
 * row's icon on its next bind. setData fills both the full list and the shown list. search
 * rebuilds the shown list from the full list, and lockAll switches between locking every app and
 * none.
 */
package com.zalvabex.lockapp.lockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvabex.lockapp.lockfree.R;
import com.zalvabex.lockapp.lockfree.custom.LockView;
import com.zalvabex.lockapp.lockfree.item.ItemApp;
import com.zalvabex.lockapp.lockfree.item.ItemSave;
import com.zalvabex.lockapp.lockfree.utils.MyShare;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {
    /**
     * Full app list; search always rebuilds arrFilter from this.
     */
    private ArrayList<ItemApp> arrApp;
    /**
     * Rows on screen; adapter positions in bind and click index into this list, not arrApp.
     */
    private ArrayList<ItemApp> arrFilter;
    /**
     * Saved locked entries, loaded once here and written back after every change.
     */
    private ArrayList<ItemSave> arrSave;
    private AppListResult appListResult;
    private Context c;
    // position whose lock icon is animated on the next bind, -1 for none
    private int animPosition;

    public AppAdapter(Context c, AppListResult appListResult) {
        this.c = c;
        this.appListResult = appListResult;
        arrSave = MyShare.getArr(c);
        arrApp = new ArrayList<>();
        arrFilter = new ArrayList<>();
        animPosition = -1;
    }

    /**
     * Appends to both lists without notifying, so the caller refreshes the view.
     */
    public void setData(ArrayList<ItemApp> arr) {
        arrApp.addAll(arr);
        arrFilter.addAll(arr);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_app, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        ItemApp app = arrFilter.get(i);
        holder.tv.setText(app.getAppName());
        holder.im.setImageDrawable(app.getIcon());
        boolean locked = false;
        // Linear scan; a row is locked only when both name and package match a saved entry.
        for (ItemSave save : arrSave) {
            if (save.getAppName().equals(app.getAppName()) && save.getPkg().equals(app.getPkg())) {
                locked = true;
                break;
            }
        }
        // One-shot animation: animPosition is reset so later rebinds of this row set the icon
        // directly.
        if (i == animPosition) {
            holder.imLock.setImageWithAnim(locked);
            animPosition = -1;
        } else {
            if (locked) holder.imLock.setImageResource(R.drawable.ic_lock);
            else holder.imLock.setImageResource(R.drawable.ic_unlock);
        }
    }

    @Override
    public int getItemCount() {
        return arrFilter.size();
    }

    /**
     * A null or empty key restores every app. Otherwise only the app name is lowercased before the
     * substring test, e.g. key "cam" matches "Camera" via "camera".
     */
    public void search(String key) {
        arrFilter.clear();
        if (key == null || key.isEmpty()) arrFilter.addAll(arrApp);
        else for (ItemApp app : arrApp)
            if (app.getAppName().toLowerCase().contains(key)) arrFilter.add(app);
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView im;
        TextView tv;
        LockView imLock;

        Holder(View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im_item_app);
            tv = itemView.findViewById(R.id.tv_app_name);
            imLock = itemView.findViewById(R.id.im_choose);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Because the position indexes arrFilter, a tap while filtered toggles the app shown
            // on that row.
            ItemApp app = arrFilter.get(getLayoutPosition());
            boolean add = true;
            // Removing a match and breaking at once keeps the for-each from stepping on after the
            // list changed; no match means the app gets locked.
            for (ItemSave save : arrSave) {
                if (save.getPkg().equals(app.getPkg()) && save.getAppName().equals(app.getAppName())) {
                    arrSave.remove(save);
                    add = false;
                    break;
                }
            }
            if (add) arrSave.add(new ItemSave(app.getAppName(), app.getPkg()));
            MyShare.putArr(c, arrSave);
            // Runs after the add or remove, so the listener sees the new count.
            result();
            // This also calls notifyDataSetChanged, so the tapped row rebinds with the animation.
            setAnimPosition(getLayoutPosition());
        }
    }

    public interface AppListResult {
        void onLockAll(boolean lock);
    }

    public void lockAll() {
        // Decided by count alone: 12 saved of 12 apps clears all, while 5 of 12 becomes one fresh
        // entry per app, 12 of 12.
        if (arrSave.size() == arrApp.size()) {
            arrSave.clear();
        } else {
            arrSave.clear();
            for (ItemApp app : arrApp) {
                arrSave.add(new ItemSave(app.getAppName(), app.getPkg()));
            }
        }
        result();
        MyShare.putArr(c, arrSave);
        notifyDataSetChanged();
    }

    private void setAnimPosition(int animPosition) {
        this.animPosition = animPosition;
        notifyDataSetChanged();
    }

    public void result() {
        // Compares counts only; with no apps and no saved entries, 0 == 0 reports true.
        appListResult.onLockAll(arrSave.size() == arrApp.size());
    }
}
