/*
 * Shows prompt texts as tappable cards and passes the tapped prompt's text to an optional
 * listener. The list starts empty and is replaced as a whole by setPromptList, which rebinds every
 * row.
 */
package com.telrimex.watchface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.telrimex.watchface.R;
import com.telrimex.watchface.network.PromptListResponse;

import java.util.ArrayList;
import java.util.List;

public class PromptAdapter extends RecyclerView.Adapter<PromptAdapter.PromptViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 before any data arrives.
     */
    private List<PromptListResponse.PromptItem> promptList = new ArrayList<>();
    /**
     * May stay null; taps are ignored until a listener is set.
     */
    private OnPromptClickListener listener;

    public interface OnPromptClickListener {
        void onPromptClick(String prompt);
    }

    public void setOnPromptClickListener(OnPromptClickListener listener) {
        this.listener = listener;
    }

    public void setPromptList(List<PromptListResponse.PromptItem> promptList) {
        // Keeps the caller's list by reference. It must not be null, because getItemCount calls
        // size() on it during the next layout.
        this.promptList = promptList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PromptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_prompt, parent, false);
        return new PromptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PromptViewHolder holder, int position) {
        PromptListResponse.PromptItem item = promptList.get(position);
        holder.promptText.setText(item.getPrompt());
        
        holder.cardView.setOnClickListener(v -> {
            if (listener != null) {
                // Passes only the prompt string, not the item or its position.
                listener.onPromptClick(item.getPrompt());
            }
        });
    }

    @Override
    public int getItemCount() {
        return promptList.size();
    }

    static class PromptViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView cardView;
        TextView promptText;

        PromptViewHolder(@NonNull View itemView) {
            super(itemView);
            // The card is looked up by id rather than taken as the root view, so the layout needs
            // a MaterialCardView with id cardView.
            cardView = itemView.findViewById(R.id.cardView);
            promptText = itemView.findViewById(R.id.promptText);
        }
    }
}
