/*
 * Entry screen of the watch-face feature, routing to generation, local media picking, the style
 * market and the history list. Generation and local media both inflate the dialog_media_type
 * layout with an image button and a video button. Each button starts its target activity with a
 * flag that is true for video, then dismisses the dialog.
 */
package com.telrimex.watchface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.telrimex.watchface.R;

public class WatchFaceMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar transparency
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_watch_face_main);

        // Setup click listeners
        setupClickListeners();

        // Back button
        findViewById(R.id.backButton).setOnClickListener(v -> finish());

        // History button
        findViewById(R.id.historyButton).setOnClickListener(v -> {
            startActivity(new Intent(this, WatchFaceHistoryActivity.class));
        });
    }

    /**
     * The generate and local-media cards open a type-choice dialog, while the style-market card
     * opens its screen directly.
     */
    private void setupClickListeners() {
        CardView generateCard = findViewById(R.id.generateCard);
        CardView localMediaCard = findViewById(R.id.localMediaCard);
        CardView styleMarketCard = findViewById(R.id.styleMarketCard);

        generateCard.setOnClickListener(v -> showGenerateTypeDialog());
        localMediaCard.setOnClickListener(v -> showLocalMediaTypeDialog());

        // Style market card click listener
        styleMarketCard.setOnClickListener(v -> {
            startActivity(new Intent(this, StyleMarketActivity.class));
        });
    }

    /**
     * Asks whether to generate an image or a video face before opening GenerateActivity.
     */
    private void showGenerateTypeDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_media_type, null);
        MaterialButton imageButton = dialogView.findViewById(R.id.imageButton);
        MaterialButton videoButton = dialogView.findViewById(R.id.videoButton);
        
        // 设置按钮文本
        imageButton.setText("生成图片表盘");
        videoButton.setText("生成视频表盘");

        // The dialog is created before the button listeners so they can dismiss it after starting
        // the next screen.
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setView(dialogView)
                .setCancelable(true)
                .create();

        imageButton.setOnClickListener(v -> {
            // false selects image generation.
            startActivity(GenerateActivity.createIntent(this, false));
            dialog.dismiss();
        });

        videoButton.setOnClickListener(v -> {
            // true selects video generation.
            startActivity(GenerateActivity.createIntent(this, true));
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Same image-or-video choice, leading to LocalPickerActivity instead.
     */
    private void showLocalMediaTypeDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_media_type, null);
        MaterialButton imageButton = dialogView.findViewById(R.id.imageButton);
        MaterialButton videoButton = dialogView.findViewById(R.id.videoButton);

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setView(dialogView)
                .setCancelable(true)
                .create();

        imageButton.setOnClickListener(v -> {
            // false opens the picker for images, true below for videos.
            startActivity(LocalPickerActivity.createIntent(this, false));
            dialog.dismiss();
        });

        videoButton.setOnClickListener(v -> {
            startActivity(LocalPickerActivity.createIntent(this, true));
            dialog.dismiss();
        });

        dialog.show();
    }
}
