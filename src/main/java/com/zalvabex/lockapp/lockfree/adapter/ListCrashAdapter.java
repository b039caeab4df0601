/*
 * Lists the given apps with a tick on those whose name and package appear in the saved list loaded
 * by MyShare.getArrCrash. Tapping a row adds or removes its entry, saves the list at once via
 * putArrCrash, and animates that row's tick on the next bind through animPosition. No filtering or
 * listener exists here, so positions index the passed list directly.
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

public class ListCrashAdapter extends RecyclerView.Adapter<ListCrashAdapter.Holder> {
    private ArrayList<ItemApp> arrApp;
    /**
     * Saved entries; a row matches only when both name and package are equal.
     */
    private ArrayList<ItemSave> arrSave;
    // position whose tick is animated on the next bind, -1 for none
    private int animPosition;
    private Context c;

    public ListCrashAdapter(Context c, ArrayList<ItemApp> arr) {
        this.c = c;
        this.arrSave = MyShare.getArrCrash(c);
        // Kept as passed, so the caller's edits show after a notify.
        this.arrApp = arr;
        animPosition = -1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_app, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        ItemApp app = arrApp.get(i);
        holder.tv.setText(app.getAppName());
        holder.im.setImageDrawable(app.getIcon());

        boolean chosen = false;
        for (ItemSave save : arrSave) {
            if (save.getAppName().equals(app.getAppName()) && save.getPkg().equals(app.getPkg())) {
                chosen = true;
                break;
            }
        }
        // One-shot animation for the row just clicked; animPosition is reset so later binds set the
        // image directly.
        if (i == animPosition) {
            holder.imLock.setImageWithAnim(chosen);
            animPosition = -1;
        } else {
            if (chosen) holder.imLock.setImageResource(R.drawable.ic_tick);
            else holder.imLock.setImageResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return arrApp.size();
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
            // Set once when the holder is made, so recycled rows keep it.
            imLock.setChoose(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position indexes arrApp; the loop below removes a match and breaks, otherwise adds
            // one.
            ItemApp app = arrApp.get(getLayoutPosition());
            boolean add = true;
            for (ItemSave save : arrSave) {
                if (save.getPkg().equals(app.getPkg()) && save.getAppName().equals(app.getAppName())) {
                    arrSave.remove(save);
                    add = false;
                    break;
                }
            }
            if (add) arrSave.add(new ItemSave(app.getAppName(), app.getPkg()));
            // Saved on every tap, before the redraw.
            MyShare.putArrCrash(c, arrSave);
            setAnimPosition(getLayoutPosition());
        }
    }

    private void setAnimPosition(int animPosition) {
        this.animPosition = animPosition;
        // Rebinds all rows; only the row at animPosition animates, after which it resets to -1.
        notifyDataSetChanged();
    }
}
