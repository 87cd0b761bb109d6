/*
 * Collects a text description plus optional style and colour-tone chip choices, merges them into
 * one prompt string and passes it to GenerateViewModel together with whether a video or an image
 * is wanted. The video flag arrives through the Intent built by createIntent and only changes the
 * title and the generate call. The view model's state LiveData decides which of the input, loading
 * and error containers is visible, and on SUCCESS the screen opens the generation history and
 * closes itself. Suggested prompts come from the view model's prompt list and fill the input when
 * tapped.
 */
package com.telrimex.watchface.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.telrimex.watchface.R;
import com.telrimex.watchface.adapter.PromptAdapter;
import com.telrimex.watchface.viewmodel.GenerateViewModel;

/**
 * AI 创作 Activity
 */
public class GenerateActivity extends AppCompatActivity {
    /**
     * Intent extra key shared by createIntent and onCreate; if the two disagreed, the screen would
     * silently fall back to image mode.
     */
    private static final String EXTRA_IS_VIDEO = "isVideo";

    private TextInputEditText promptInput;
    private ChipGroup styleChipGroup;
    private ChipGroup colorToneChipGroup;
    private MaterialButton generateButton;
    private android.view.View inputContainer;
    private android.view.View loadingContainer;
    private android.view.View errorContainer;
    private TextView loadingText;
    private TextView errorText;
    private TextView titleText;
    private RecyclerView promptRecyclerView;

    private GenerateViewModel viewModel;
    private PromptAdapter promptAdapter;
    /**
     * Read once in onCreate; true asks the view model for a video, false for an image.
     */
    private boolean isVideo;

    /**
     * The only place that sets the video flag; starting this activity with a plain Intent leaves
     * isVideo false.
     */
    public static Intent createIntent(Context context, boolean isVideo) {
        Intent intent = new Intent(context, GenerateActivity.class);
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启用沉浸式模式
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_generate);

        // A missing extra yields false, so the screen defaults to image generation.
        isVideo = getIntent().getBooleanExtra(EXTRA_IS_VIDEO, false);

        // Order matters: initViews creates promptAdapter and the view references that the
        // observers registered next write into, and the prompt list is requested only after those
        // observers exist.
        initViews();
        initViewModel();
        observeViewModel();
        viewModel.loadPromptList();
    }

    private void initViews() {
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());

        promptInput = findViewById(R.id.promptInput);
        styleChipGroup = findViewById(R.id.styleChipGroup);
        colorToneChipGroup = findViewById(R.id.colorToneChipGroup);
        generateButton = findViewById(R.id.generateButton);
        inputContainer = findViewById(R.id.inputContainer);
        loadingContainer = findViewById(R.id.loadingContainer);
        errorContainer = findViewById(R.id.errorContainer);
        loadingText = findViewById(R.id.loadingText);
        errorText = findViewById(R.id.errorText);
        titleText = findViewById(R.id.titleText);

        // 初始化热词推荐
        promptRecyclerView = findViewById(R.id.promptRecyclerView);
        promptRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        promptAdapter = new PromptAdapter();
        // Tapping a suggestion replaces the whole input text rather than appending to it.
        promptAdapter.setOnPromptClickListener(prompt -> promptInput.setText(prompt));
        promptRecyclerView.setAdapter(promptAdapter);

        // 根据 isVideo 调整 UI
        titleText.setText(isVideo ? "生成视频表盘" : "生成图片表盘");

        // The retry button also routes here, so both rebuild the prompt from whatever the input
        // and chips hold at click time.
        generateButton.setOnClickListener(v -> onGenerateClicked());

        // 重试按钮
        findViewById(R.id.retryButton).setOnClickListener(v -> onGenerateClicked());

        // 历史记录按钮
        findViewById(R.id.historyButton).setOnClickListener(v -> {
            startActivity(new Intent(this, GenerateHistoryActivity.class));
        });
    }

    /**
     * 初始化 ViewModel
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(GenerateViewModel.class);
    }

    private void observeViewModel() {
        // Each state shows exactly one of the three containers; SUCCESS instead opens the history
        // list and finishes, so going back from history does not return to this form.
        viewModel.getState().observe(this, state -> {
            switch (state) {
                case IDLE:
                    showInputState();
                    break;
                case GENERATING:
                    showLoadingState();
                    break;
                case ERROR:
                    showErrorState();
                    break;
                case SUCCESS:
                    // 跳转到生成历史界面
                    startActivity(new Intent(this, GenerateHistoryActivity.class));
                    finish();
                    break;
                default:
                    break;
            }
        });

        viewModel.getLoadingText().observe(this, text -> {
            if (loadingText != null) {
                loadingText.setText(text);
            }
        });

        viewModel.getError().observe(this, error -> {
            // Null or empty values are skipped, so only a real message updates the error text and
            // raises a toast.
            if (error != null && !error.isEmpty()) {
                errorText.setText(error);
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            }
        });

        // 观察热词列表
        viewModel.getPromptList().observe(this, prompts -> {
            if (prompts != null) {
                promptAdapter.setPromptList(prompts);
            }
        });
    }

    private void showInputState() {
        inputContainer.setVisibility(android.view.View.VISIBLE);
        loadingContainer.setVisibility(android.view.View.GONE);
        errorContainer.setVisibility(android.view.View.GONE);
    }

    private void showLoadingState() {
        inputContainer.setVisibility(android.view.View.GONE);
        loadingContainer.setVisibility(android.view.View.VISIBLE);
        errorContainer.setVisibility(android.view.View.GONE);
    }

    private void showErrorState() {
        inputContainer.setVisibility(android.view.View.GONE);
        loadingContainer.setVisibility(android.view.View.GONE);
        errorContainer.setVisibility(android.view.View.VISIBLE);
    }

    private void onGenerateClicked() {
        String prompt = promptInput.getText().toString().trim();
        // Blank or whitespace-only input is rejected before any chip is read, and trim also strips
        // surrounding spaces from the text that is sent.
        if (prompt.isEmpty()) {
            Toast.makeText(this, "请输入描述", Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取选中的风格
        String style = "";
        // getCheckedChipId returns View.NO_ID when no chip in the group is checked; the style then
        // stays empty and is left out of the prompt.
        int checkedStyleId = styleChipGroup.getCheckedChipId();
        if (checkedStyleId != android.view.View.NO_ID) {
            // The checked id belongs to a chip in this layout, so the activity-wide lookup finds
            // it, and its visible label becomes the style text.
            Chip chip = findViewById(checkedStyleId);
            style = chip.getText().toString();
        }

        // 获取选中的色调
        String colorTone = "";
        int checkedColorId = colorToneChipGroup.getCheckedChipId();
        if (checkedColorId != android.view.View.NO_ID) {
            Chip chip = findViewById(checkedColorId);
            colorTone = chip.getText().toString();
        }

        // 构建完整的 prompt
        StringBuilder fullPrompt = new StringBuilder(prompt);
        // Example: input 海边日落 with chips reading 卡通 and 暖色 gives 海边日落，风格：卡通，色调：暖色; with no chips
        // checked the text goes through unchanged.
        if (!style.isEmpty()) {
            fullPrompt.append("，风格：").append(style);
        }
        if (!colorTone.isEmpty()) {
            fullPrompt.append("，色调：").append(colorTone);
        }

        // The outcome comes back only through the state, loading-text and error LiveData observed
        // above.
        viewModel.generate(fullPrompt.toString(), isVideo);
    }
}
