/*
 * Lists past AI generation records from GenerateHistoryViewModel and lets the user delete one
 * record or clear them all. The view model's history LiveData feeds the adapter and toggles the
 * empty view, while per-item deletes go from the adapter callback to deleteHistory. Clearing goes
 * through a confirmation panel inside the layout, held in dialogContainer and shown or hidden by
 * visibility rather than as a separate dialog window.
 */
package com.telrimex.watchface.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrimex.watchface.R;
import com.telrimex.watchface.adapter.GenerateHistoryAdapter;
import com.telrimex.watchface.viewmodel.GenerateHistoryViewModel;

/**
 * AI 生成历史记录界面
 */
public class GenerateHistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Holds the clear-all confirmation panel; its visibility is the only state that panel has.
     */
    private FrameLayout dialogContainer;

    private GenerateHistoryAdapter adapter;
    private GenerateHistoryViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启用沉浸式模式
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_generate_history);

        initViews();
        // setupViewModel runs before setupRecyclerView assigns adapter, which works because
        // LiveData delivers values only once the activity is started, after onCreate returns.
        setupViewModel();
        setupRecyclerView();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        dialogContainer = findViewById(R.id.dialogContainer);

        // 返回按钮
        findViewById(R.id.backButton).setOnClickListener(v -> finish());

        // 清空按钮
        findViewById(R.id.clearButton).setOnClickListener(v -> showClearDialog());

        // 清空对话框按钮
        findViewById(R.id.cancelButton).setOnClickListener(v -> hideClearDialog());
        findViewById(R.id.confirmButton).setOnClickListener(v -> {
            // Clears the data and closes the panel at once; the list and the empty view refresh
            // through the history observer.
            viewModel.clearHistory();
            hideClearDialog();
        });
    }

    private void setupViewModel() {
        viewModel = new ViewModelProvider(this).get(GenerateHistoryViewModel.class);
        viewModel.getAllHistory().observe(this, history -> {
            // A null list is ignored; an empty one still reaches the adapter, so stale rows are
            // removed and the empty view appears.
            if (history != null) {
                adapter.submitList(history);
                emptyView.setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setupRecyclerView() {
        // Each row's delete action passes its record straight to the view model, with no
        // confirmation step.
        adapter = new GenerateHistoryAdapter(history -> {
            viewModel.deleteHistory(history);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void showClearDialog() {
        dialogContainer.setVisibility(View.VISIBLE);
    }

    private void hideClearDialog() {
        dialogContainer.setVisibility(View.GONE);
    }
}
