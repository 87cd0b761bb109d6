/*
 * Lists generation tasks with their prompt, creation time, media preview and a status overlay, and
 * refreshes the countdown on visible rows once a second. ListAdapter diffs each new list by id,
 * and compares only status and estimated time as content. A main-thread Handler loop runs
 * updateCountdowns every 1000 ms, from construction or attach until the adapter is detached from
 * its RecyclerView. The loop only walks holders that are currently attached, which the attach and
 * detach callbacks track in a weak map. A tap on a row is routed by status: 1 opens the preview, 2
 * opens the editor, and 0, 3 and 4 show a toast.
 */
package com.telrimex.watchface.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.telrimex.watchface.R;
import com.telrimex.watchface.activity.EditWatchFaceActivity;
import com.telrimex.watchface.activity.PreviewActivity;
import com.telrimex.watchface.data.GenerateHistory;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Objects;
import java.util.WeakHashMap;

public class GenerateHistoryAdapter extends ListAdapter<GenerateHistory, GenerateHistoryAdapter.ViewHolder> {
    private final OnDeleteClickListener deleteListener;
    /**
     * Localized medium date-time format, created once and shared by every holder's bind.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
    /**
     * Bound to the main looper, so the countdown callbacks can update views directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used as a weak set of attached holders: every value is null and only the keys matter, and
     * weak keys let a holder be reclaimed even if it is dropped without a detach.
     */
    private final WeakHashMap<ViewHolder, Void> activeHolders = new WeakHashMap<>();
    /**
     * Guards the loop so that startUpdating, which is called from both the constructor and
     * onAttachedToRecyclerView, never starts a second chain of posts.
     */
    private boolean isUpdating = false;

    public interface OnDeleteClickListener {
        void onDeleteClick(GenerateHistory history);
    }

    public GenerateHistoryAdapter(OnDeleteClickListener deleteListener) {
        super(new DiffUtil.ItemCallback<GenerateHistory>() {
            @Override
            public boolean areItemsTheSame(@NonNull GenerateHistory oldItem, @NonNull GenerateHistory newItem) {
                // Rows match by id, so DiffUtil can dispatch moves and changes instead of a
                // removal followed by an insertion.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull GenerateHistory oldItem, @NonNull GenerateHistory newItem) {
                // Only status and estimated time count as content, so a change to the prompt or
                // media URL alone does not rebind the row.
                return oldItem.getStatus() == newItem.getStatus() &&
                       Objects.equals(oldItem.getEstimatedTime(), newItem.getEstimatedTime());
            }
        });
        this.deleteListener = deleteListener;
        // Starts the loop before any RecyclerView is attached; the later attach then finds it
        // already running.
        startUpdating();
    }

    private void startUpdating() {
        if (!isUpdating) {
            isUpdating = true;
            updateCountdowns();
        }
    }

    /**
     * A null token clears every pending callback, including the queued updateCountdowns post, so
     * no further tick runs.
     */
    private void stopUpdating() {
        isUpdating = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void updateCountdowns() {
        // Returning here without reposting is what ends the loop once stopUpdating has cleared the
        // flag.
        if (!isUpdating) return;

        // Only attached holders are refreshed; a row scrolled back into view is redrawn by
        // onBindViewHolder.
        for (ViewHolder holder : activeHolders.keySet()) {
            int position = holder.getAdapterPosition();
            // A holder can be attached while its position is pending, for example during layout
            // after a list change; it is skipped for this tick.
            if (position == RecyclerView.NO_POSITION) continue;

            GenerateHistory item = getItem(position);
            // Only in-progress tasks (status 0) with a known finish time are refreshed; rows in
            // any other state keep what bind drew.
            if (item.getStatus() == 0 && item.getEstimatedTime() != null) {
                LocalDateTime now = LocalDateTime.now();
                LocalDateTime target = item.getEstimatedTime();
                
                if (target.isAfter(now)) {
                    Duration duration = Duration.between(now, target);
                    // For a target 125 s ahead, this gives 2 whole minutes and 5 remaining
                    // seconds, which display as 02:05. Minutes are not capped at 59, so 75 minutes
                    // show as 75:xx, and fractions of a second are dropped.
                    long minutes = duration.toMinutes();
                    long seconds = duration.minusMinutes(minutes).getSeconds();
                    holder.countdownText.setText(String.format("还需 %02d:%02d", minutes, seconds));
                    holder.countdownOverlay.setVisibility(View.VISIBLE);
                } else {
                    // Once the estimated time has passed but the status is still 0, the overlay
                    // shows a still-generating text instead of a negative countdown.
                    holder.countdownText.setText("正在生成");
                    holder.countdownOverlay.setVisibility(View.VISIBLE);
                }
            }
        }

        // Reposts itself one second later on the main thread; this self-scheduling is the only
        // thing that keeps the loop alive.
        mainHandler.postDelayed(this::updateCountdowns, 1000);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Adds the holder to the set that updateCountdowns walks.
        activeHolders.put(holder, null);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Removing the holder here stops ticks on rows that are off screen.
        activeHolders.remove(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Restarts the loop if an earlier detach stopped it; this has no effect while it is
        // already running.
        startUpdating();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Ends the per-second posts once the list leaves its RecyclerView.
        stopUpdating();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_generate_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(getItem(position), deleteListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView promptText;
        private final TextView timestampText;
        private final ImageView imagePreview;
        private final ShapeableImageView videoThumbnail;
        private final ImageView playIcon;
        private final ImageButton deleteButton;
        private final FrameLayout countdownOverlay;
        private final TextView countdownText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            promptText = itemView.findViewById(R.id.promptText);
            timestampText = itemView.findViewById(R.id.timestampText);
            imagePreview = itemView.findViewById(R.id.imagePreview);
            videoThumbnail = itemView.findViewById(R.id.videoThumbnail);
            playIcon = itemView.findViewById(R.id.playIcon);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            countdownOverlay = itemView.findViewById(R.id.countdownOverlay);
            countdownText = itemView.findViewById(R.id.countdownText);
        }

        /**
         * Runs the same countdown logic as updateCountdowns, so a freshly bound row is correct
         * before the next tick. Each varying view is set in every branch, because holders are
         * reused across items.
         */
        public void bind(GenerateHistory history, OnDeleteClickListener deleteListener) {
            promptText.setText(history.getPrompt());
            timestampText.setText(formatter.format(history.getCreateTime()));

            // 根据状态显示倒计时
            if (history.getStatus() == 0 && history.getEstimatedTime() != null) {
                LocalDateTime now = LocalDateTime.now();
                LocalDateTime target = history.getEstimatedTime();
                
                if (target.isAfter(now)) {
                    Duration duration = Duration.between(now, target);
                    long minutes = duration.toMinutes();
                    long seconds = duration.minusMinutes(minutes).getSeconds();
                    countdownText.setText(String.format("还需 %02d:%02d", minutes, seconds));
                    countdownOverlay.setVisibility(View.VISIBLE);
                } else {
                    countdownText.setText("正在生成");
                    countdownOverlay.setVisibility(View.VISIBLE);
                }
            } else if (history.getStatus() == 1) {
                countdownText.setText("已生成，待下载");
                countdownOverlay.setVisibility(View.VISIBLE);
            } else {
                countdownOverlay.setVisibility(View.GONE);
            }

            // 根据是否是视频显示不同内容
            if (history.isVideo()) {
                imagePreview.setVisibility(View.GONE);
                videoThumbnail.setVisibility(View.VISIBLE);
                
                // The play icon appears only for finished videos (status 2).
                if (history.getStatus() == 2) {
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.GONE);
                }

                // Media loads only for status 2 with a URL; otherwise the request is cleared, so a
                // recycled view does not keep a previous item's image.
                if (history.getMediaUrl() != null && history.getStatus() == 2) {
                    Glide.with(videoThumbnail)
                        .load(history.getMediaUrl())
                        .centerCrop()
                        .into(videoThumbnail);
                } else {
                    Glide.with(videoThumbnail).clear(videoThumbnail);
                }
            } else {
                imagePreview.setVisibility(View.VISIBLE);
                videoThumbnail.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);

                if (history.getMediaUrl() != null && history.getStatus() == 2) {
                    Glide.with(imagePreview)
                        .load(history.getMediaUrl())
                        .centerCrop()
                        .into(imagePreview);
                } else {
                    Glide.with(imagePreview).clear(imagePreview);
                }
            }

            // The handler captures the history bound now, so a status change reaches it only after
            // the row is rebound.
            itemView.setOnClickListener(v -> {
                Context context = v.getContext();
                switch (history.getStatus()) {
                    case 0: // 生成中
                        Toast.makeText(context, "正在生成，请稍后再试", Toast.LENGTH_SHORT).show();
                        break;
                    case 1: // 生成完毕
                        // Status 1 opens the preview by task id and status 2 opens the editor with
                        // the media URL, both passing the video flag; statuses outside 0 to 4 do
                        // nothing.
                        context.startActivity(PreviewActivity.createIntent(context, history.getId(), history.isVideo()));
                        break;
                    case 2:
                        context.startActivity(EditWatchFaceActivity.createIntent(context, history.getMediaUrl(), history.isVideo()));
                        break;
                    case 3: // 已过期
                        Toast.makeText(context, "任务已过期，请重新生成", Toast.LENGTH_SHORT).show();
                        break;
                    case 4: // 生成失败
                        Toast.makeText(context, "生成失败，请重新生成", Toast.LENGTH_SHORT).show();
                        break;
                }
            });

            // Only reports the bound item; the adapter does not remove the item itself.
            deleteButton.setOnClickListener(v -> deleteListener.onDeleteClick(history));
        }
    }
}
