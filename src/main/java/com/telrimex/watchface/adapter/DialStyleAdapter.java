/*
 * Shows dial styles as cards, each with a preview image, and keeps one card marked as selected.
 * The selected index lives in the public selectedPosition field. Binding draws that card with the
 * primary-colour stroke at width 2 and every other card with the card-stroke colour at width 1. A
 * tap moves the selection, asks RecyclerView to rebind the old and new rows so their strokes swap,
 * and then passes the style and its new index to the listener given at construction.
 */
package com.telrimex.watchface.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.telrimex.watchface.R;
import com.telrimex.watchface.network.StyleResponse;
import com.telrimex.watchface.utils.ViewUtil;

import java.util.List;

public class DialStyleAdapter extends RecyclerView.Adapter<DialStyleAdapter.ViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list appear only after a notify call.
     */
    public List<StyleResponse> styles;
    /**
     * Starts at 0, so the first card is drawn as selected before any tap.
     */
    public int selectedPosition = 0;  // 记录当前选中的位置
    private OnItemClickListener listener;
    public int color_7 = Color.WHITE;

    public interface OnItemClickListener {
        void onItemClick(StyleResponse style, int position);
    }

    public DialStyleAdapter(List<StyleResponse> styles, OnItemClickListener listener) {
        this.styles = styles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dial_style, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StyleResponse style = styles.get(position);
        // Uses the preview URL when it is non-null and otherwise falls back to the style's
        // preImageId; ViewUtil.setView gets whichever value was chosen.
        ViewUtil.setView(holder.dialPreview, style.getPreviewUrl()!=null?style.getPreviewUrl():style.getPreImageId());

        holder.cardView.setStrokeColor(position == selectedPosition ? 
                holder.itemView.getContext().getColor(R.color.wf_primary) :
                holder.itemView.getContext().getColor(R.color.wf_card_stroke));
        holder.cardView.setStrokeWidth(position == selectedPosition ? 2 : 1);

        // Reads the holder's adapter position at tap time rather than the bound position, because
        // rows may have moved since binding.
        holder.itemView.setOnClickListener(v -> {
            int previousSelected = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
            // Both rows are rebound, the old one to lose its highlight and the new one to gain it;
            // moving from 0 to 3 rebinds only rows 0 and 3.
            notifyItemChanged(previousSelected);
            notifyItemChanged(selectedPosition);
            
            listener.onItemClick(style, selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView dialPreview;
        TextView dialName;
        MaterialCardView cardView;
        
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root view of item_dial_style must be a MaterialCardView, or this cast throws.
            cardView = (MaterialCardView) itemView;
            dialPreview = itemView.findViewById(R.id.dialPreview);
            dialName = itemView.findViewById(R.id.dialName);
        }
    }

}
