/*
 * Shows the overlay thumbnails bundled in the app's assets as a selectable RecyclerView list and
 * reports which one the user picks. The constructor reads the file names under the overlay/thumb
 * asset folder once, and each position indexes into that list. Binding loads the thumbnail through
 * Glide with rounded corners, shows the name without its extension, and highlights the row whose
 * position equals the stored selection. A click hands the listener the position and the same file
 * name under overlay/overlay, then stores the selection and redraws every row.
 */
package com.zalnedor.filterjapan.analogjapan1_adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnedor.filterjapan.R;
import com.zalnedor.filterjapan.analogjapan1_utils.analogjapan1_MethodUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class analogjapan1_OverlayAdapter extends RecyclerView.Adapter<analogjapan1_OverlayAdapter.ViewHolder> {

    private Context analogjapan1_context;
    private ArrayList<String> analogjapan1_listOverlay;
    private OnClickListener analogjapan1_listener;
    /**
     * Highlighted position; -1 matches no row, so nothing is marked until a click or setSelected.
     */
    private int analogjapan1_selected;

    public analogjapan1_OverlayAdapter(Context context, OnClickListener listener) {
        this.analogjapan1_context = context;
        this.analogjapan1_listener = listener;
        this.analogjapan1_listOverlay = analogjapan1_MethodUtils.analogjapan1_getAllFileAssets(context, "overlay/thumb");
        this.analogjapan1_selected = -1;
    }

    public void setSelected(int selected) {
        this.analogjapan1_selected = selected;
        // A full refresh is needed because the previously highlighted position is not kept, so
        // only redrawing all rows clears its mark.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(analogjapan1_context).inflate(R.layout.analogjapan1_item_overlay, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String name = analogjapan1_listOverlay.get(position);


        Glide.with(analogjapan1_context)
                .load(Uri.parse("file:///android_asset/overlay/thumb/" + name))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's default behaviour.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The cast requires Glide to deliver a BitmapDrawable for these
                        // thumbnails.
                        Bitmap bm = ((BitmapDrawable) resource).getBitmap();
                        RoundedBitmapDrawable roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(analogjapan1_context.getResources(), bm);
                        roundedBitmapDrawable.setCornerRadius(analogjapan1_MethodUtils.analogjapan1_dpToPx(analogjapan1_context, 2));
                        holder.imgScratch.setImageDrawable(roundedBitmapDrawable);
                        // Returning true tells Glide the image is already set, so it does not
                        // replace the rounded drawable with the plain one.
                        return true;
                    }
                })
                .into(holder.imgScratch);

        // Keeps the text before the first dot, so "film.png" shows "film" and "a.b.png" shows "a";
        // a name with no dot makes indexOf return -1 and substring throw.
        holder.tvName.setText(name.substring(0, name.indexOf(".")));

        // Both branches set visibility and colour because a recycled holder still carries the
        // previous row's state.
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
                // The listener runs before the selection changes; for thumb "film.png" the path is
                // "overlay/overlay/film.png".
                analogjapan1_listener.onClickItemOverlay(position, "overlay/overlay/" + name);
                analogjapan1_selected = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return analogjapan1_listOverlay.size();
    }

    /**
     * Looks up the three child views once per inflated row; imgScratch holds the overlay thumbnail
     * here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgScratch;
        ImageView imgSelected;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            imgScratch = itemView.findViewById(R.id.imgScratch);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    public interface OnClickListener {
        /**
         * Receives the clicked position and the asset-relative path of the chosen overlay.
         */
        void onClickItemOverlay(int selection, String path);
    }
}
