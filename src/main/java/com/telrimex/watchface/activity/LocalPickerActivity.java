/*
 * Lets the user pick one local image or video through the system content picker, checks it, shows
 * it in a crop preview, and on confirmation writes the cropped result to a cache file and opens
 * EditWatchFaceActivity with that file's URI. The isVideo flag comes from the launching intent and
 * decides the titles, the MIME filter, which preview widget is shown and the output extension.
 * Images are decoded into CropImageView, and the cropped bitmap is saved as JPEG. Videos are
 * checked for size and resolution when picked and for size and duration again on confirmation.
 * They are then given a readable file path and cropped by VideoEncode behind a progress dialog,
 * and its callbacks post UI work to the main thread. selectedMediaUri is set only by a pick that
 * passes these checks, and it enables the create button.
 */
package com.telrimex.watchface.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.telrimex.watchface.R;
import com.telrimex.watchface.utils.FileUtils;
import com.telrimex.watchface.utils.video.VideoEncode;
import com.telrimex.watchface.widget.CropImageView;
import com.telrimex.watchface.widget.CropVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalPickerActivity extends AppCompatActivity {
    /**
     * Intent extra key read in initActivity; when it is absent the default false puts the screen
     * in image mode.
     */
    private static final String EXTRA_IS_VIDEO = "isVideo";
    /**
     * 14 * 1024 * 1024 = 14,680,064 bytes; enforced both in the picker callback and again in
     * createWatchFace.
     */
    private static final long MAX_VIDEO_SIZE_BYTES = 14 * 1024 * 1024; // 14MB
    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission request made by
     * checkAndRequestPermissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    
    /**
     * Must be set before initViews runs, because the title, button text, picker MIME type, preview
     * widget and temp-file extension all branch on it.
     */
    private boolean isVideo;
    /**
     * Null until a pick passes the checks; createWatchFace reads it as the source of the crop.
     */
    private Uri selectedMediaUri;

    private TextView titleText;
    private TextView fileNameText;
    private MaterialButton selectButton;
    private MaterialButton createWatchFaceButton;
    private View emptyStateContainer;
    private View previewContainer;
    private CropImageView imagePreview;
    private CropVideoView videoPreview;
    
    /**
     * Created anew for each video encode and dismissed only by the encoder's onStop or onError
     * callback.
     */
    private AlertDialog progressDialog;
    private TextView progressMessageText;
    
    // 使用 Activity Result API 选择文件
    private final ActivityResultLauncher<String> getContent = registerForActivityResult(
        new ActivityResultContracts.GetContent(),
        uri -> {
            // A null uri means the picker closed without a choice, which goes to the else branch
            // and only shows a toast.
            if (uri != null) {
                try {
                    // 检查视频文件大小
                    if (isVideo) {
                        // getFileSizeFromUri returns 0 when the size cannot be read and -1 can
                        // come from getStatSize, so an unknown size passes this check.
                        long fileSize = getFileSizeFromUri(uri);
                        if (fileSize > MAX_VIDEO_SIZE_BYTES) {
                            runOnUiThread(() -> Toast.makeText(this, "视频文件太大，请重新选择", Toast.LENGTH_SHORT).show());
                            return;
                        }

                        // 检查视频分辨率
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        String widthStr;
                        String heightStr;
                        // release runs in finally so the retriever is freed even when
                        // setDataSource throws; that exception then reaches the outer catch and
                        // shows the load-failure toast.
                        try {
                            retriever.setDataSource(this, uri);
                            widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        } finally {
                            retriever.release();
                        }

                        // Missing metadata becomes 0 and passes the limits below; a non-numeric
                        // value throws NumberFormatException, which the outer catch turns into the
                        // load-failure toast.
                        int width = widthStr != null ? Integer.parseInt(widthStr) : 0;
                        int height = heightStr != null ? Integer.parseInt(heightStr) : 0;
                        
                        // Example: 1920x1080 fails on width, 1280x1080 = 1,382,400 fails on pixel
                        // count, while 1280x720 = 921,600 and 1080x1080 = 1,166,400 are accepted.
                        if (width > 1800 || height > 1800 || width * height > 1200000) {
                            runOnUiThread(() -> Toast.makeText(this, "视频分辨率太大，请重新选择", Toast.LENGTH_SHORT).show());
                            return;
                        }
                    }

                    // Stored only after all checks, so a rejected pick leaves any earlier
                    // selection and its preview in place.
                    selectedMediaUri = uri;
                    runOnUiThread(() -> {
                        updateSelectedFileInfo();
                        showPreview();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this, "加载媒体失败，请重试", Toast.LENGTH_SHORT).show());
                }
            } else {
                runOnUiThread(() -> Toast.makeText(this, "未选择任何文件", Toast.LENGTH_SHORT).show());
            }
        }
    );

    /**
     * Builds the intent callers use to open this screen in image or video mode.
     */
    public static Intent createIntent(Context context, boolean isVideo) {
        Intent intent = new Intent(context, LocalPickerActivity.class);
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is laid out under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
        setContentView(R.layout.activity_local_picker);
        
        initActivity();
    }

    /**
     * Returns true when read access is already granted; otherwise it starts the request and
     * returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) 
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only one permission is requested, so only the first result is examined; an empty
            // array, as when the request is interrupted, counts as a denial and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-running setup binds the views and listeners again on the content view already
                // set in onCreate.
                initActivity();
            } else {
                Toast.makeText(this, "需要存储权限才能访问媒体文件", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Depends on setContentView having run, since initViews looks up views by id.
     */
    private void initActivity() {
        // 获取参数
        isVideo = getIntent().getBooleanExtra(EXTRA_IS_VIDEO, false);

        // 初始化UI组件
        initViews();
    }

    private void initViews() {
        // 返回按钮
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());

        // 标题和文件名
        titleText = findViewById(R.id.titleText);
        fileNameText = findViewById(R.id.fileNameText);

        // 按钮
        selectButton = findViewById(R.id.selectButton);
        createWatchFaceButton = findViewById(R.id.createWatchFaceButton);

        // 容器
        emptyStateContainer = findViewById(R.id.emptyStateContainer);
        previewContainer = findViewById(R.id.previewContainer);
        imagePreview = findViewById(R.id.imagePreview);
        videoPreview = findViewById(R.id.videoPreview);

        // 设置标题和按钮文本
        titleText.setText(isVideo ? "选择本地视频" : "选择本地图片");
        selectButton.setText(isVideo ? "选择视频" : "选择图片");

        // 初始状态配置
        createWatchFaceButton.setEnabled(false);

        // 按钮事件
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MIME filter passed to GetContent restricts the picker to videos or images to
                // match the mode.
                try {
                    if (isVideo) {
                        getContent.launch("video/*");
                    } else {
                        getContent.launch("image/*");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LocalPickerActivity.this, "启动选择器失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Enabled only after a selection, but still re-checks the URI before cropping.
        createWatchFaceButton.setOnClickListener(v -> {
            if (selectedMediaUri != null) {
                createWatchFace();
            }
        });
    }

    /**
     * Shows the display name when one can be resolved, otherwise a generic label, and enables
     * creation.
     */
    private void updateSelectedFileInfo() {
        // 显示文件名
        String filename = getFileNameFromUri(selectedMediaUri);
        if (filename != null) {
            fileNameText.setText("已选择: " + filename);
        } else {
            fileNameText.setText("已选择文件");
        }
        createWatchFaceButton.setEnabled(true);
    }

    /**
     * Hides both preview widgets and the empty state first, so only the widget for the current
     * mode is shown after each pick.
     */
    private void showPreview() {
        // 隐藏所有预览控件
        imagePreview.setVisibility(View.GONE);
        videoPreview.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.GONE);
        previewContainer.setVisibility(View.VISIBLE);
        
        if (isVideo) {
            videoPreview.setVisibility(View.VISIBLE);
            videoPreview.setVideoUri(selectedMediaUri);
        } else {
            imagePreview.setVisibility(View.VISIBLE);
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(selectedMediaUri);
                // Decodes the full image; decodeStream returns null for data it cannot decode,
                // which leads to the toast below.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap != null) {
                    // 在视图布局完成后再设置图片
                    Bitmap finalBitmap = bitmap;
                    // Posting defers the fit until the view has been laid out, so it has a size to
                    // fit the bitmap into.
                    imagePreview.post(() -> {
                        imagePreview.setImageBitmapWithFit(finalBitmap);
                    });
                } else {
                    Toast.makeText(this, "图片加载失败，请重新选择", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "加载图片失败", Toast.LENGTH_SHORT).show();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "加载图片失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void createWatchFace() {
        try {
            // The temporary output file gets a unique name in the cache directory, with an
            // extension that matches the mode; it is the destination for both the JPEG and the
            // encoded video.
            File tempCropFile = File.createTempFile("crop", 
                isVideo ? ".mp4" : ".jpg", 
                getCacheDir());

            if (!isVideo) {
                // 图片创建表盘
                Bitmap croppedBitmap = imagePreview.getCroppedBitmap();
                if (croppedBitmap != null) {
                    FileOutputStream fos = new FileOutputStream(tempCropFile);
                    // Written at JPEG quality 100; the cropped bitmap is recycled right after
                    // because only the file is passed on.
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    croppedBitmap.recycle();
                    
                    startActivity(EditWatchFaceActivity.createIntent(
                            LocalPickerActivity.this, Uri.fromFile(tempCropFile).toString(), isVideo));
                    finish();
                } else {
                    Toast.makeText(LocalPickerActivity.this, 
                        "图片裁剪失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // 检查视频文件大小
                long fileSize = getFileSizeFromUri(selectedMediaUri);
                if (fileSize > MAX_VIDEO_SIZE_BYTES) {
                    Toast.makeText(LocalPickerActivity.this, "视频文件太大，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }

                int[] cropParams = videoPreview.getCropParameters();
                if (cropParams == null) {
                    Toast.makeText(LocalPickerActivity.this, "获取裁剪参数失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // The message treats this element as the clip duration and 30 * 1000 = 30,000 as
                // the 30-second limit; longer selections stop here.
                if (cropParams[6] > 30 * 1000) {
                    Toast.makeText(LocalPickerActivity.this, "视频时长不能超过30秒，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 检查视频URI是否有效
                if (videoPreview.getVideoUri() == null) {
                    Toast.makeText(LocalPickerActivity.this, "视频加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 获取原始视频路径
                String videoPath = FileUtils.getRealPathFromUri(this, selectedMediaUri);
                if (videoPath == null || videoPath.isEmpty()) {
                    // 如果无法获取真实路径，尝试复制URI内容到临时文件
                    File tempOriginalFile = File.createTempFile("original", ".mp4", getCacheDir());
                    videoPath = tempOriginalFile.getAbsolutePath();
                    
                    // 复制视频内容到临时文件
                    try (InputStream inputStream = getContentResolver().openInputStream(selectedMediaUri);
                         FileOutputStream fos = new FileOutputStream(tempOriginalFile)) {
                        if (inputStream != null) {
                            // Copies in 8 KB chunks until read returns -1 at end of stream, then
                            // flushes before the file is used.
                            byte[] buffer = new byte[8192];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, bytesRead);
                            }
                            fos.flush();
                        } else {
                            Toast.makeText(LocalPickerActivity.this, "无法打开视频文件", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(LocalPickerActivity.this, "视频文件处理失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // 显示裁剪进度对话框
                View progressView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
                progressMessageText = progressView.findViewById(R.id.messageText);
                progressMessageText.setText("正在裁剪视频...");
                
                // Not cancelable, so the dialog can't be dismissed by the user while encoding
                // runs; only onStop or onError closes it.
                progressDialog = new MaterialAlertDialogBuilder(this)
                        .setView(progressView)
                        .setCancelable(false)
                        .create();
                progressDialog.show();
                
                // 开始编码
                VideoEncode videoEncode = new VideoEncode();
                // UI work in these callbacks is wrapped in runOnUiThread so it runs on the main
                // thread whichever thread the encoder reports from.
                videoEncode.setEncoderListener(new VideoEncode.OnEncoderListener() {
                    @Override
                    public void onStart() {
                        Log.d("VideoEncode", "开始裁剪视频");
                    }

                    @Override
                    public void onStop() {
                        runOnUiThread(() -> {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The encoder is released before moving to the editor with the encoded
                            // file.
                            videoEncode.release();
                            startActivity(EditWatchFaceActivity.createIntent(
                                    LocalPickerActivity.this, Uri.fromFile(tempCropFile).toString(), isVideo));
                            finish();
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                        runOnUiThread(() -> {
                            if (progressMessageText != null) {
                                // Progress is shown as a percentage appended to the same message
                                // text.
                                progressMessageText.setText("正在裁剪视频... " + progress + "%");
                            }
                        });
                    }

                    @Override
                    public void onError(final String msg) {
                        // On failure the dialog closes and the encoder's message is shown, leaving
                        // this screen open so the user can try again.
                        runOnUiThread(() -> {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(LocalPickerActivity.this, msg, Toast.LENGTH_SHORT).show();
                        });
                    }
                });
                // The listener is attached before init is called; init gets the source path, the
                // output path and the crop parameters from the preview.
                videoEncode.init(videoPath, tempCropFile.getAbsolutePath(), cropParams);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(LocalPickerActivity.this, "创建表盘失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For content URIs it asks the provider for DISPLAY_NAME; if the query fails or has no such
     * column, the last path segment is used.
     */
    private String getFileNameFromUri(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
                    if (nameIndex != -1) {
                        result = cursor.getString(nameIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoPreview is null if the views were never bound.
        if (videoPreview != null) {
            videoPreview.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only video mode has a playing preview, so pause and resume apply to it alone.
        if (isVideo && videoPreview != null) {
            videoPreview.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isVideo && videoPreview != null) {
            videoPreview.resume();
        }
    }

    /**
     * Reads the size from the file descriptor without opening a stream; any failure, including a
     * null descriptor, is logged and reported as 0.
     */
    private long getFileSizeFromUri(Uri uri) {
        try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r")) {
            return pfd.getStatSize();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
