/*
 * Lists saved watch-face history entries from HistoryViewModel. Each entry can be deleted, the
 * whole history can be cleared through a confirmation panel, and an entry can be opened in a
 * full-screen preview dialog that sends or deletes it. The adapter is fed by observing the view
 * model's full history, and the empty view appears when that list is empty. Sending passes the
 * entry's name and zip path to PathShareManager and forwards its progress callbacks to a
 * SendProgressDialog.
 */
package com.telrimex.watchface.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrimex.watchface.R;
import com.telrimex.watchface.adapter.WatchFaceHistoryAdapter;
import com.telrimex.watchface.data.WatchFaceHistory;
import com.telrimex.watchface.utils.PathShareCallback;
import com.telrimex.watchface.utils.PathShareManager;
import com.telrimex.watchface.view.SendProgressDialog;
import com.telrimex.watchface.viewmodel.HistoryViewModel;

import java.time.format.DateTimeFormatter;

public class WatchFaceHistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private View emptyView;
    private FrameLayout dialogContainer;
    private WatchFaceHistoryAdapter adapter;
    private HistoryViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_watch_face_history);

        initViews();
        // The observer uses the adapter built in setupRecyclerView; LiveData only delivers once
        // the activity is started, after onCreate has finished, so the adapter exists by then.
        setupViewModel();
        setupRecyclerView();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        dialogContainer = findViewById(R.id.dialogContainer);

        // Back button
        findViewById(R.id.backButton).setOnClickListener(v -> finish());

        // Clear button
        findViewById(R.id.clearButton).setOnClickListener(v -> showClearDialog());

        // Clear dialog buttons
        findViewById(R.id.cancelButton).setOnClickListener(v -> hideClearDialog());
        // Confirming clears every entry and then hides the panel.
        findViewById(R.id.confirmButton).setOnClickListener(v -> {
            viewModel.clearHistory();
            hideClearDialog();
        });
    }

    private void setupViewModel() {
        viewModel = new ViewModelProvider(this).get(HistoryViewModel.class);
        viewModel.getAllHistory().observe(this, history -> {
            // A null list is ignored; an empty one shows the empty view.
            if (history != null) {
                adapter.submitList(history);
                emptyView.setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setupRecyclerView() {
        // The first callback deletes an entry directly, and the second opens its preview dialog.
        adapter = new WatchFaceHistoryAdapter(
                history -> viewModel.deleteHistory(history),
                this::showPreviewDialog
        );

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void showClearDialog() {
        // The clear confirmation is a container inside this layout, not a separate window.
        dialogContainer.setVisibility(View.VISIBLE);
    }

    private void hideClearDialog() {
        dialogContainer.setVisibility(View.GONE);
    }

    private void showPreviewDialog(WatchFaceHistory history) {
        // A new dialog is built on every tap, bound to this one entry.
        Dialog dialog = new Dialog(this, R.style.WFFullScreenDialog);
        dialog.setContentView(R.layout.dialog_watch_face_preview);

        ImageView previewImage = dialog.findViewById(R.id.previewImage);
        TextView nameText = dialog.findViewById(R.id.nameText);
        TextView timeText = dialog.findViewById(R.id.timeText);

        Glide.with(this)
            .load(history.getPreviewPath())
            .into(previewImage);
        nameText.setText(history.getName());
        // Creation time is shown as year-month-day with 24-hour hours and minutes.
        timeText.setText(history.getCreateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));

        dialog.findViewById(R.id.closeButton).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.sendButton).setOnClickListener(v -> {
            // Handle send action
            SendProgressDialog sendProgressDialog = SendProgressDialog.show(this, history.getName(), null);
            // Forwards each share event unchanged to the progress dialog.
            PathShareCallback.SendCallback sendCallback = new PathShareCallback.SendCallback() {

                @Override
                public void onSendProgress(String message, int progress) {
                    sendProgressDialog.onSendProgress(message, progress);
                }

                @Override
                public void onSendFail() {
                    sendProgressDialog.onSendFail();
                }

                @Override
                public void onSuccess() {
                    sendProgressDialog.onSuccess();
                }
            };
            // do share file.
            PathShareManager.getInstance().sharePath(history.getName(), history.getZipPath(), this, sendCallback);
        });
        dialog.findViewById(R.id.deleteButton).setOnClickListener(v -> {
            // Deleting from the preview also closes it, since the entry no longer exists.
            viewModel.deleteHistory(history);
            dialog.dismiss();
        });

        dialog.show();
    }
}
