// Stand-in for the app's flowcamera ReplaceImageByCrop helper: opens the app's camera screen or
// the picture picker, and crops a picture (centre crop scaled to the asked size, written as JPEG to
// out_uri) and hands the result to the activity's onActivityResult with request code 69.
package com.hbzhou.open.flowcamera.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class ReplaceImageByCrop {
    public static final int REQUEST_CROP = 69;
    public static final int REQUEST_ALBUM = 1001;
    public static final int REQUEST_CAMERA = 1002;
    private static final String CAPTURE_ACTIVITY = "com.telrimex.watchmanager.ui.CaptureActivity";

    /** Where the last startCrop wrote its picture. */
    public static Uri out_uri = Uri.EMPTY;

    /** Opens the app's camera screen; its picture path comes back as the "path" extra (1002). */
    public static void openCamera(Activity activity) {
        activity.startActivityForResult(new Intent().setClassName(activity, CAPTURE_ACTIVITY), REQUEST_CAMERA);
    }

    /** Lets the user choose between the camera (1002) and the picture picker (1001), in the app's widget_dialog_takepic. */
    public static void showTakePhotoSelect(final Activity activity, final int maxCount) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(com.telrimex.watchmanager.R.layout.widget_dialog_takepic);
        dialog.findViewById(com.telrimex.watchmanager.R.id.take_photo).setOnClickListener(v -> {
            dialog.dismiss();
            openCamera(activity);
        });
        dialog.findViewById(com.telrimex.watchmanager.R.id.album).setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_ALBUM);
        });
        dialog.findViewById(com.telrimex.watchmanager.R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Crops source to width x height into out and reports RESULT_OK (or RESULT_CANCELED) for request 69. */
    public static void startCrop(Activity activity, Uri source, int width, int height, Uri out) {
        out_uri = out;
        int result = crop(activity.getContentResolver(), source, width, height, out) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // As a finished crop screen would: onActivityResult(69) on the main thread, after this call returns
        // (a pending result from createPendingResult is not delivered under Robolectric).
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(activity, REQUEST_CROP, result, new Intent().setData(out));
            } catch (ReflectiveOperationException e) {
                Log.e("ReplaceImageByCrop", "crop result not delivered", e);
            }
        });
    }

    private static boolean crop(ContentResolver resolver, Uri source, int width, int height, Uri out) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            Bitmap picture;
            try (InputStream in = resolver.openInputStream(source)) {
                picture = BitmapFactory.decodeStream(in, null, options);
            }
            if (picture == null) return false;
            // The largest centred part with the asked aspect ratio.
            float scale = Math.min(picture.getWidth() / (float) width, picture.getHeight() / (float) height);
            int cropW = Math.max(1, (int) (width * scale)), cropH = Math.max(1, (int) (height * scale));
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - cropW) / 2,
                    (picture.getHeight() - cropH) / 2, cropW, cropH);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
            OutputStream os;
            if (ContentResolver.SCHEME_FILE.equals(out.getScheme())) {
                File file = new File(out.getPath());
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                os = new FileOutputStream(file);
            } else {
                os = resolver.openOutputStream(out);
            }
            try (OutputStream o = os) {
                return scaled.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        } catch (Exception e) {
            Log.e("ReplaceImageByCrop", "crop failed", e);
            return false;
        }
    }
}
