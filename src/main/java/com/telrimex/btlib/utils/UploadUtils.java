/*
 * Sends text, metadata and an optional file to an HTTP server as a multipart POST with OkHttp,
 * reporting start, progress, success and failure through an UploadCallback. uploadData normalizes
 * the URL, builds the form and enqueues the call on a shared, lazily built client. Results arrive
 * on OkHttp threads and are forwarded to the Android main thread through a shared Handler, while
 * ProgressRequestBody counts bytes as the file is written.
 */
package com.telrimex.btlib.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadUtils {
    private static OkHttpClient client;
    private static final String TAG = "UploadUtils";
    private static Handler mainHandler;


    /**
     * Built on first use and then reused for every upload; connecting times out after 5 seconds,
     * reads and writes after 30.
     */
    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
    /**
     * Bound to the main looper, so callback methods posted through it run on the UI thread.
     */
    private static Handler getMainHandler(){
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }



    /**
     * 上传数据到服务器（包括文本内容、文件和其他数据）
     * @param url 服务器地址
     * @param content 文本内容
     * @param file 可选的文件（可以为null）
     */
    public static void uploadData(String url,String type, String content,String extend,File file,UploadCallback callback) {
        Log.i(TAG, "Uploading data to: " + url + " ------- "+ content);
        //补全为 /data 接口地址
        if (!url.endsWith("/data")){
            if(url.endsWith("/")){
                url = url + "data";
            }else{
                url = url + "/data";
            }
        }
        //如果消息的类型是文本，那么文本不能为空
        if(type.equals(TransmissionUtil.TYPE_MSG)&&(content==null||content.isEmpty())){
            if (callback != null) {
                callback.onError("Content cannot be empty");
            }
            return;
        }

        //构建请求体
        try{
            // Null content or extend is sent as an empty field, so the server always receives all
            // three text parts.
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("type",type)  // 明确标识文本字段
                    .addFormDataPart("content",content==null?"":content)
                    .addFormDataPart("extend",extend==null?"":extend);
            //如果有文件
            if(file != null && file.exists()){
                Log.i(TAG, "Uploading " + file.getPath() + " to: " + url);
                String fileName = file.getName();
                String contentType = getContentType(fileName);
                RequestBody fileBody;
                if (callback != null) {
                    // onStart runs synchronously on the caller's thread, and only for file uploads
                    // that have a callback.
                    callback.onStart();
                    // 创建进度监听的请求体
                    RequestBody basicFileBody = RequestBody.create(MediaType.parse(contentType), file);
                    fileBody = new ProgressRequestBody(basicFileBody, progress -> {
                        // Progress is a fraction from 0 to 1, not a percentage, and is posted to
                        // the main thread for each written chunk.
                        getMainHandler().post(() -> callback.onProgress(progress));
                    });
                }else{
                    fileBody = RequestBody.create(MediaType.parse(contentType),file);
                }
                builder.addFormDataPart("file",fileName,fileBody);
                Log.i(TAG, "Adding file to request: " + fileName + ", size: " + file.length() + " , contentType "+ contentType);
            }


            //构建post请求
            RequestBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            Log.i(TAG, "send post request: " + request.url());
            // enqueue returns at once; the server's answer arrives later on an OkHttp worker
            // thread.
            getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String errorMsg = "Upload failed: " + e.getMessage();
                    Log.e(TAG, "Upload failed: " + errorMsg, e);
                    if (callback != null) {
                        getMainHandler().post(() -> callback.onError(errorMsg));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //处理响应
                    try {
                        // The body is read here on the worker thread, because string() blocks and
                        // closes it, and only the finished string goes to the main thread. A
                        // non-2xx status also reaches this point and becomes onError.
                        String responseString = response.body().string();
                        Log.i(TAG, "Upload success : Server response: " + responseString);
                        //回调
                        if (callback != null) {
                            getMainHandler().post(() -> {
                                if (response.isSuccessful()) {
                                    callback.onSuccess(responseString);
                                } else {
                                    callback.onError("Server error: " + response.code() + " " + response.message());
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error reading response", e);
                        if (callback != null) {
                            getMainHandler().post(() -> callback.onError("Error reading response: " + e.getMessage()));
                        }
                    }
                }
            });

        }catch (Exception e){
            // Catches failures while building the request, such as a URL OkHttp cannot parse, and
            // reports them without detail.
            if (callback != null) {
                getMainHandler().post(() -> callback.onError("exception happen"));
            }
        }
    }

    /**
     * 根据文件名获取内容类型
     */
    private static String getContentType(String fileName) {
        // Only the part after the last dot is used, lowercased: "Photo.JPG" gives image/jpeg and
        // "archive.tar.gz" gives application/octet-stream.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return "application/octet-stream";
        }
        String extension = fileName.substring(dotIndex)
                .toLowerCase();

        switch (extension) {
            case ".txt": return "text/plain";
            case ".jpg":
            case ".jpeg": return "image/jpeg";
            case ".png": return "image/png";
            case ".gif": return "image/gif";
            case ".pdf": return "application/pdf";
            case ".mp4": return "video/mp4";
            case ".mp3": return "audio/mpeg";
            default: return "application/octet-stream";
        }
    }

    // 上传回调接口
    public interface UploadCallback {
        void onStart();

        void onProgress(float progress);

        void onSuccess(String response);

        void onError(String error);
    }

    // 支持进度监听的RequestBody
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody requestBody;
        private final ProgressListener progressListener;

        /**
         * Wraps another body and reports the same content type and length, adding only byte
         * counting while it is written.
         */
        public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
            this.requestBody = requestBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A new counting sink is made on every writeTo, so a retried upload starts counting
            // again from zero.
            BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
                private long bytesWritten = 0;
                private long contentLength = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);

                    if (contentLength == 0) {
                        // Resolves to the enclosing body's contentLength, which delegates to the
                        // wrapped body; it is fetched on the first write and then kept.
                        contentLength = contentLength();
                    }

                    bytesWritten += byteCount;

                    float progress = (float) bytesWritten / contentLength;
                    progressListener.onProgressUpdate(progress);
                }
            });

            requestBody.writeTo(bufferedSink);
            // Flushing is required: without it, bytes left in the Okio buffer would never reach
            // the real sink, cutting off the end of the upload and its last progress report.
            bufferedSink.flush();
        }
    }

    // 进度监听接口
    private interface ProgressListener {
        void onProgressUpdate(float progress);
    }
}
