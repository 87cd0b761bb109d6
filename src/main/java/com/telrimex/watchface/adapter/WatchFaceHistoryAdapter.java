/*
 * Lists saved watch faces with their name, creation time and preview image, along with a delete
 * button. ListAdapter diffs each submitted list, matching rows by id and treating a row as
 * unchanged when equals holds. A row is therefore rebound only when that comparison fails. Row
 * taps and delete taps are forwarded with the bound item to two separate listeners, and either
 * listener may be null.
 */
package com.telrimex.watchface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrimex.watchface.R;
import com.telrimex.watchface.data.WatchFaceHistory;

import java.time.format.DateTimeFormatter;

public class WatchFaceHistoryAdapter extends ListAdapter<WatchFaceHistory, WatchFaceHistoryAdapter.ViewHolder> {

    private final OnDeleteClickListener onDeleteClickListener;
    private final OnItemClickListener onItemClickListener;

    public interface OnDeleteClickListener {
        void onDeleteClick(WatchFaceHistory history);
    }

    public interface OnItemClickListener {
        void onItemClick(WatchFaceHistory history);
    }

    public WatchFaceHistoryAdapter(
            OnDeleteClickListener onDeleteClickListener,
            OnItemClickListener onItemClickListener) {
        super(new DiffUtil.ItemCallback<WatchFaceHistory>() {
            @Override
            public boolean areItemsTheSame(@NonNull WatchFaceHistory oldItem, @NonNull WatchFaceHistory newItem) {
                // The same id means the same row, so DiffUtil can move or update it instead of
                // replacing it.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull WatchFaceHistory oldItem, @NonNull WatchFaceHistory newItem) {
                // Relies on WatchFaceHistory.equals; if that method is not overridden, this
                // compares identity, and every new instance counts as changed.
                return oldItem.equals(newItem);
            }
        });
        this.onDeleteClickListener = onDeleteClickListener;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_watch_face_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WatchFaceHistory item = getItem(position);
        holder.nameText.setText(item.getName());
        // Builds a new formatter on every bind and prints a four-digit year, month and day,
        // followed by 24-hour hours and minutes. The create time must not be null.
        holder.timeText.setText(item.getCreateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));

        // 加载预览图
        Glide.with(holder.itemView.getContext())
                .load(item.getPreviewPath())
                .into(holder.previewImage);

        // Both handlers capture the item bound now, and the null checks let either callback be
        // left out.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });

        holder.deleteButton.setOnClickListener(v -> {
            if (onDeleteClickListener != null) {
                onDeleteClickListener.onDeleteClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        android.widget.ImageView previewImage;
        TextView nameText;
        TextView timeText;
        /**
         * Typed as ImageView, so the layout's deleteButton must be an ImageView or a subclass of
         * it, such as ImageButton.
         */
        android.widget.ImageView deleteButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.previewImage);
            nameText = itemView.findViewById(R.id.nameText);
            timeText = itemView.findViewById(R.id.timeText);
            deleteButton = itemView.findViewById(R.id.deleteButton);
        }
    }
}
