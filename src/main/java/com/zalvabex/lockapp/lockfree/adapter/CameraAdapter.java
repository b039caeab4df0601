/*
 * Shows captured photo records, each with the photo loaded by Glide, the app name, the app icon
 * looked up by package, and a formatted time. The del flag selects the mode: normally a tap passes
 * its position to onItemClick. A long press enters selection mode, where taps toggle positions in
 * arrChoose, chosen rows show a mark, and onDelClick reports whether anything is chosen.
 * setDel(false) leaves that mode and clears the choices, and getArrChoose hands the chosen
 * positions to the caller.
 */
package com.zalvabex.lockapp.lockfree.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvabex.lockapp.lockfree.R;
import com.zalvabex.lockapp.lockfree.item.ItemCamera;
import com.zalvabex.lockapp.lockfree.utils.OtherUtils;

import java.util.ArrayList;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.Holder> {
    /**
     * Held as passed in, so the caller's changes show after a notify.
     */
    private ArrayList<ItemCamera> arr;
    /**
     * True while in selection mode.
     */
    private boolean del;
    /**
     * Chosen adapter positions; each position appears at most once, because taps remove an
     * existing one and long presses check contains first.
     */
    private ArrayList<Integer> arrChoose;
    private PhotoResult photoResult;

    public CameraAdapter(ArrayList<ItemCamera> arr, PhotoResult photoResult) {
        this.arr = arr;
        this.photoResult = photoResult;
        arrChoose = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_camera, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        ItemCamera camera = arr.get(i);
        holder.tvName.setText(camera.getAppName());
        // Glide shows ic_null when the path fails to load.
        Glide.with(holder.imPhoto.getContext()).load(camera.getPath()).error(R.drawable.ic_null).into(holder.imPhoto);

        Drawable icon = OtherUtils.getIcon(holder.imApp.getContext(), camera.getPkg());
        // Falls back to ic_null when getIcon finds no icon for the package.
        if (icon == null) holder.imApp.setImageResource(R.drawable.ic_null);
        else holder.imApp.setImageDrawable(icon);

        holder.tvTime.setText(OtherUtils.longToDate(camera.getTime()));

        // Outside selection mode every row hides the mark whatever arrChoose holds.
        if (del) {
            boolean chosen = false;
            for (Integer j : arrChoose) {
                if (j == i) {
                    chosen = true;
                    break;
                }
            }
            if (chosen) {
                holder.imChoose.setVisibility(View.VISIBLE);
            } else {
                holder.imChoose.setVisibility(View.GONE);
            }
        } else holder.imChoose.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView imPhoto, imApp, imChoose;
        TextView tvName, tvTime;

        Holder(View itemView) {
            super(itemView);
            imChoose = itemView.findViewById(R.id.im_item_choose);
            imPhoto = itemView.findViewById(R.id.im_item_camera);
            imApp = itemView.findViewById(R.id.im_item_app);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (del) {
                        boolean add = true;
                        // remove(c) takes the Integer as an object, so it drops that value rather
                        // than the element at index c; the break ends the loop right after.
                        for (Integer c : arrChoose) {
                            if (c == getLayoutPosition()) {
                                arrChoose.remove(c);
                                add = false;
                                break;
                            }
                        }
                        if (add) arrChoose.add(getLayoutPosition());
                        // True while at least one row is chosen.
                        photoResult.onDelClick(arrChoose.size() > 0);
                        notifyDataSetChanged();
                    } else photoResult.onItemClick(getLayoutPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // setDel(true) does not notify, so the notifyDataSetChanged below redraws the
                    // marks.
                    setDel(true);
                    // A long press on a row already chosen keeps it chosen instead of toggling it
                    // off.
                    if (!arrChoose.contains(getLayoutPosition())) arrChoose.add(getLayoutPosition());
                    photoResult.onDelClick(arrChoose.size() > 0);
                    notifyDataSetChanged();
                    return true;
                }
            });
        }
    }

    public void setDel(boolean del) {
        this.del = del;
        // Only leaving selection mode clears and redraws; entering it relies on the caller to
        // redraw.
        if (!del) {
            arrChoose.clear();
            notifyDataSetChanged();
        }
    }

    public interface PhotoResult {
        void onDelClick(boolean hasChoose);

        void onItemClick(int position);
    }

    public ArrayList<Integer> getArrChoose() {
        // Returns the live list, which setDel(false) empties, so read it before leaving selection
        // mode.
        return arrChoose;
    }
}
