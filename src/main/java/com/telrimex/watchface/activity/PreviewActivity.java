/*
 * Shows one watch-face preview, either as a looping video or as a still image, driven by a
 * PreviewViewModel. onCreate reads the id and the media kind from the launching intent, wires the
 * views and observers, and then asks the view model to download and save history for that id; the
 * retry button repeats the same request. The view model's state decides which of the loading,
 * error and preview containers is visible, and its media URL fills the preview through
 * showPreview. The edit button forwards that same URL to EditWatchFaceActivity, and the lifecycle
 * callbacks pause, resume and stop the video view.
 */
package com.telrimex.watchface.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.telrimex.watchface.R;
import com.telrimex.watchface.viewmodel.PreviewViewModel;

public class PreviewActivity extends AppCompatActivity {
    /**
     * Intent extra keys written by createIntent and read back in onCreate, so the two must stay in
     * step.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_IS_VIDEO = "isVideo";
    
    private View loadingContainer;
    private View errorContainer;
    private View previewContainer;
    private TextView loadingText;
    private TextView errorText;
    private ImageView previewImage;
    private VideoView previewVideo;
    private FrameLayout videoContainer;
    
    private PreviewViewModel viewModel;
    /**
     * Filled from the intent in onCreate, with defaults of 0 and false, so a launch without extras
     * previews id 0 as an image.
     */
    private int previewId = 0;
    private boolean isVideo = false;

    /**
     * Builds the only intent shape this activity understands; callers should use it rather than
     * setting extras by hand.
     */
    public static Intent createIntent(Context context, int id, boolean isVideo) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_preview);
        
        // 获取传入的参数
        previewId = getIntent().getIntExtra(EXTRA_ID, 0);
        isVideo = getIntent().getBooleanExtra(EXTRA_IS_VIDEO, false);
        
        // Views must be bound before observeViewModel, because the observers write into them, and
        // the view model must exist before observers attach to it.
        initViews();
        initViewModel();
        observeViewModel();
        
        // The first request is made only after the observers are registered, so its state changes
        // reach the UI.
        viewModel.downloadAndSaveHistory(previewId);
    }

    private void initViews() {
        loadingContainer = findViewById(R.id.loadingContainer);
        errorContainer = findViewById(R.id.errorContainer);
        previewContainer = findViewById(R.id.previewContainer);
        loadingText = findViewById(R.id.loadingText);
        errorText = findViewById(R.id.errorText);
        previewImage = findViewById(R.id.previewImage);
        previewVideo = findViewById(R.id.previewVideo);
        videoContainer = findViewById(R.id.videoContainer);
        
        // 设置返回按钮
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        
        // 设置编辑按钮
        findViewById(R.id.editButton).setOnClickListener(v -> onEditClicked());
        
        // 设置重试按钮
        findViewById(R.id.retryButton).setOnClickListener(v -> {
            // 重新下载和保存
            viewModel.downloadAndSaveHistory(previewId);
        });
    }

    private void initViewModel() {
        // The provider scopes the view model to this activity, so retries and later observers
        // share one instance.
        viewModel = new ViewModelProvider(this).get(PreviewViewModel.class);
    }

    private void observeViewModel() {
        // 观察状态变化
        viewModel.getState().observe(this, state -> {
            // There is no default branch, so a state other than these three leaves the container
            // visibility unchanged.
            switch (state) {
                case DOWNLOADING:
                    showLoadingState();
                    break;
                case ERROR:
                    showErrorState();
                    break;
                case SUCCESS:
                    showSuccessState();
                    break;
            }
        });
        
        // 观察加载文本
        viewModel.getLoadingText().observe(this, text -> {
            if (loadingText != null) {
                loadingText.setText(text);
            }
        });
        
        // 观察媒体URL
        viewModel.getMediaUrl().observe(this, url -> {
            // A null or empty URL is ignored, so the preview keeps whatever it last showed.
            if (url != null && !url.isEmpty()) {
                showPreview(url);
            }
        });
        
        // 观察错误信息
        viewModel.getError().observe(this, error -> {
            // A null or empty error keeps the previous message in the error text.
            if (error != null && !error.isEmpty()) {
                errorText.setText(error);
            }
        });
    }

    private void showLoadingState() {
        loadingContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        previewContainer.setVisibility(View.GONE);
        
        // Leaving the preview stops any playing video so it does not keep running while hidden;
        // showPreview sets the source again on the next URL.
        if (previewVideo != null && previewVideo.isPlaying()) {
            previewVideo.stopPlayback();
        }
    }

    private void showErrorState() {
        loadingContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        previewContainer.setVisibility(View.GONE);
        
        if (previewVideo != null && previewVideo.isPlaying()) {
            previewVideo.stopPlayback();
        }
    }

    /**
     * Only reveals the container; its content comes from showPreview when the media URL arrives.
     */
    private void showSuccessState() {
        loadingContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        previewContainer.setVisibility(View.VISIBLE);
    }

    private void showPreview(String mediaUrl) {
        // The media kind is fixed by the intent at creation, not inferred from the URL.
        if (isVideo) {
            // 显示视频
            previewImage.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            
            // 如果之前的视频正在播放，先停止
            if (previewVideo.isPlaying()) {
                previewVideo.stopPlayback();
            }
            
            // 设置新的视频源
            previewVideo.setVideoURI(Uri.parse(mediaUrl));
            // Runs once the source is ready, when the real video size is known.
            previewVideo.setOnPreparedListener(mp -> {
                // 获取视频实际尺寸
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                
                // 获取目标显示区域尺寸
                int targetWidth = getResources().getDimensionPixelSize(R.dimen.wf_preview_width);
                
                // 计算保持原始比例的尺寸
                ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
                params.width = targetWidth;
                // Height follows the video's aspect ratio at the fixed preview width, e.g. a 300
                // px width and a 1080x1920 video give 300 * 1920 / 1080 = 533 px.
                params.height = (int) (targetWidth * ((float) videoHeight / videoWidth));
                videoContainer.setLayoutParams(params);
                
                // 设置循环播放
                mp.setLooping(true);
                mp.start();
            });
            
            // 设置视频播放错误监听
            previewVideo.setOnErrorListener((mp, what, extra) -> {
                errorText.setText("视频播放失败: " + what);
                errorContainer.setVisibility(View.VISIBLE);
                previewContainer.setVisibility(View.GONE);
                return true;
            });
            
            try {
                // Starts right away; the prepared listener also starts the player once the source
                // is ready.
                previewVideo.start();
            } catch (Exception e) {
                errorText.setText("视频播放失败: " + e.getMessage());
                errorContainer.setVisibility(View.VISIBLE);
                previewContainer.setVisibility(View.GONE);
            }
        } else {
            // 显示图片
            videoContainer.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            // Glide ties the image load to this activity's lifecycle.
            Glide.with(this)
                .load(Uri.parse(mediaUrl))
                .into(previewImage);
        }
    }

    private void onEditClicked() {
        // 跳转到编辑页面
        String mediaUrl = viewModel.getMediaUrl().getValue();
        if (mediaUrl != null && !mediaUrl.isEmpty()) {
            startActivity(EditWatchFaceActivity.createIntent(this, mediaUrl, isVideo));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停视频播放
        if (previewVideo != null && previewVideo.isPlaying()) {
            // Pauses only a playing video; onResume starts it again.
            previewVideo.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复视频播放
        if (previewVideo != null && previewVideo.getVisibility() == View.VISIBLE) {
            // Restarts based on the video view's own visibility flag.
            previewVideo.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放视频资源
        if (previewVideo != null) {
            // Releases the player when the activity goes away.
            previewVideo.stopPlayback();
        }
    }
}
