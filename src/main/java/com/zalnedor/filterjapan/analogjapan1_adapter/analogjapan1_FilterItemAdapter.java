/*
 * Supplies the preset rows to a RecyclerView and keeps one selected position, reporting taps to
 * the listener given at construction. setListFilterItem swaps in a copy of the rows and
 * setSelected moves the mark, and both redraw every row. Binding rounds each thumbnail's corners
 * and marks the selected row with its check image and a red name. A tap on another row moves the
 * selection, redraws and calls onClickItem; a tap on the row already selected calls onClick2Item
 * unless that row is position 0.
 */
package com.zalnedor.filterjapan.analogjapan1_adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnedor.filterjapan.R;
import com.zalnedor.filterjapan.analogjapan1_model.analogjapan1_FilterItem;
import com.zalnedor.filterjapan.analogjapan1_utils.analogjapan1_MethodUtils;

import java.util.ArrayList;

/**
 * Lists the preset thumbnails and tracks which one is selected. Position 0 is NONE.
 */
public class analogjapan1_FilterItemAdapter extends RecyclerView.Adapter<analogjapan1_FilterItemAdapter.ViewHolder> {

    /**
     * Used to inflate rows and to reach the resources and screen density for the rounded
     * thumbnails.
     */
    private Context analogjapan1_context;
    private ArrayList<analogjapan1_FilterItem> analogjapan1_listFilterItem = new ArrayList<>();
    /**
     * Called on every qualifying tap without a null check, so the adapter needs a listener from
     * the start.
     */
    private onListenerFilterItem analogjapan1_listener;
    /**
     * Index of the marked row. It starts at 0, so the first row is marked before any tap. It is
     * not checked against the list size, so a value past the end marks no row.
     */
    private int analogjapan1_selected = 0;

    public analogjapan1_FilterItemAdapter(Context context, onListenerFilterItem listener) {
        this.analogjapan1_context = context;
        this.analogjapan1_listener = listener;
    }

    public void setListFilterItem(ArrayList<analogjapan1_FilterItem> list) {
        // A copy: the caller clears and refills its list in the background for the next picture.
        this.analogjapan1_listFilterItem = new ArrayList<>(list);
        // Redraws every row because the new list may differ from the old one in both length and
        // content.
        notifyDataSetChanged();
    }

    /**
     * Moves only the mark. Unlike a tap, it does not call the listener.
     */
    public void setSelected(int selected) {
        this.analogjapan1_selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return analogjapan1_selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(analogjapan1_context).inflate(R.layout.analogjapan1_item_filter, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The click listener below captures this position. Every selection change calls
        // notifyDataSetChanged, so rows are rebound and the captured index stays matched to its
        // row.
        final analogjapan1_FilterItem item = analogjapan1_listFilterItem.get(position);
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(analogjapan1_context.getResources(), item.getBitmap());
        // Converts 2 dp to pixels with Math.round(dp × density), so a density of 2.0 gives a 4 px
        // corner.
        roundedBitmapDrawable.setCornerRadius(analogjapan1_MethodUtils.analogjapan1_dpToPx(analogjapan1_context, 2));
        holder.imgFilterItem.setImageDrawable(roundedBitmapDrawable);
        holder.tvName.setText(item.getName());

        // Both branches set visibility and colour because a recycled holder may still show the
        // other row's state.
        if (position == analogjapan1_selected) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(Color.RED);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.tvName.setTextColor(Color.BLACK);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is stored before the redraw, so rebinding sees the new index. It
                // is also stored before the listener runs, so a listener that calls getSelected
                // gets the new value.
                if (position != analogjapan1_selected) {
                    analogjapan1_selected = position;
                    notifyDataSetChanged();
                    analogjapan1_listener.onClickItem(position, item);
                } else if (position != 0) {
                    // The selected preset again: its strength bar comes back.
                    analogjapan1_listener.onClick2Item(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return analogjapan1_listFilterItem.size();
    }

    /**
     * Holds the three views, looked up once per inflated row, so binding does no view search.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgFilterItem;
        ImageView imgSelected;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            imgFilterItem = itemView.findViewById(R.id.imgFilterItem);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * onClickItem reports a newly chosen row with its item. onClick2Item reports a repeat tap on
     * the chosen row when that row is not the first.
     */
    public interface onListenerFilterItem {
        void onClickItem(int position, analogjapan1_FilterItem filterItem);

        void onClick2Item(int position);
    }
}
