/*
 * Shows style-market entries as cards with a name and a preview image, and reports taps with the
 * style and its current position. Glide loads each preview from the style's URL and caches it on
 * disk and in memory. A placeholder drawable shows while the image loads, and an error drawable
 * shows if the load fails.
 */
package com.telrimex.watchface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;
import com.telrimex.watchface.R;
import com.telrimex.watchface.network.StyleResponse;

import java.util.List;

public class StyleMarketAdapter extends RecyclerView.Adapter<StyleMarketAdapter.ViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list appear only after a notify call.
     */
    private List<StyleResponse> styles;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(StyleResponse style, int position);
    }

    public StyleMarketAdapter(List<StyleResponse> styles, OnItemClickListener listener) {
        this.styles = styles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_style_market, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StyleResponse style = styles.get(position);
        holder.styleName.setText(style.getStyleName());

        // Glide加载网络图片
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.error_image);

        // Loading into the same ImageView replaces any earlier request made for the recycled
        // holder.
        Glide.with(holder.itemView.getContext())
            .load(style.getPreviewUrl())
            .apply(options)
            .into(holder.stylePreview);

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Uses the position at tap time, which can be NO_POSITION if the item was removed
                // before the tap is handled.
                listener.onItemClick(style, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView cardView;
        ImageView stylePreview;
        TextView styleName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root view of item_style_market must be a MaterialCardView, or this cast throws.
            cardView = (MaterialCardView) itemView;
            stylePreview = itemView.findViewById(R.id.stylePreview);
            styleName = itemView.findViewById(R.id.styleName);
        }
    }
}
