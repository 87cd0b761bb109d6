/*
 * Cuts a rectangle out of a file's first video track and re-encodes it as a silent H.264 mp4 on a
 * background thread. init checks the crop parameters and starts a worker, which runs encode while
 * holding encodeLock. encode pumps samples through extractor, decoder, a per-plane crop and
 * encoder in one loop. drainEncoder moves encoded output into the muxer and sets the shared
 * muxerStarted and encodeDone flags. release cancels the job and interrupts the worker; the loop
 * checks cancelled() on every pass and throws, so the finally block frees every codec resource.
 */
package com.telrimex.watchface.utils.video;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * 视频裁剪：MediaExtractor 读取 -> MediaCodec 解码 -> 按矩形裁剪 -> H.264 编码 -> MediaMuxer 写 mp4（无音轨）。
 * 在工作线程运行，结果经 OnEncoderListener 回调（回调在工作线程）。
 */
public class VideoEncode {
    private static final String TAG = "VideoEncode";
    private static final String MIME_AVC = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;

    private OnEncoderListener encoderListener;
    /**
     * Set by release and cleared by init; together with worker it decides cancelled().
     */
    private volatile boolean released;
    /**
     * Thread of the current job. A worker that no longer finds itself stored here treats its job
     * as cancelled, so a second init retires the first job.
     */
    private volatile Thread worker;
    /**
     * Serialises encode runs, so a new job waits until a retired worker has left encode and
     * released its codecs.
     */
    private final Object encodeLock = new Object();
    /**
     * muxer, muxTrack, muxerStarted and encodeDone are shared between encode and drainEncoder
     * within one run; encode resets them at its start.
     */
    private MediaMuxer muxer;
    private int muxTrack = -1;
    private boolean muxerStarted;
    private boolean encodeDone;

    public interface OnEncoderListener {
        void onStart();

        void onStop();

        void onProgress(int progress);

        void onError(String msg);
    }

    public void setEncoderListener(OnEncoderListener listener) {
        this.encoderListener = listener;
    }

    /**
     * @param params {x, y, w, h, 视频宽, 视频高, 时长ms}，裁剪矩形为源视频像素
     */
    public void init(String srcPath, String dstPath, int[] params) {
        // Example: {10, 20, 100, 100, 1920, 1080, 5000} passes, since 10+100 ≤ 1920 and 20+100 ≤
        // 1080. Width and height must exceed 1 so even rounding leaves at least 2. Rejected input
        // is reported on the caller's thread, without onStart.
        if (params == null || params.length < 7 || params[2] <= 1 || params[3] <= 1
                || params[0] < 0 || params[1] < 0
                || params[0] + params[2] > params[4] || params[1] + params[3] > params[5]) {
            error("裁剪参数无效");
            return;
        }
        // Clears an earlier release so the new worker is not seen as cancelled straight away.
        released = false;
        worker = new Thread(() -> {
            // onStart fires before encodeLock is taken, so it can arrive while a previous job is
            // still unwinding.
            if (encoderListener != null) encoderListener.onStart();
            synchronized (encodeLock) {
                try {
                    encode(srcPath, dstPath, params);
                    // A cancelled job ends without onStop or onError.
                    if (cancelled()) return;
                    if (encoderListener != null) encoderListener.onStop();
                } catch (Exception e) {
                    Log.e(TAG, "encode failed", e);
                    if (!cancelled()) error("视频裁剪失败: " + e.getMessage());
                }
            }
        }, TAG);
        worker.start();
    }

    public void release() {
        released = true;
        // Skips interrupting when release runs on the worker itself, for example from a listener
        // callback; the cancelled check still stops that worker.
        if (worker != null && worker != Thread.currentThread()) worker.interrupt();
        worker = null;
    }

    private boolean cancelled() {
        // True after release, or once a newer init has replaced worker; it only gives a useful
        // answer on a worker thread.
        return released || worker != Thread.currentThread();
    }

    private void error(String msg) {
        if (encoderListener != null) encoderListener.onError(msg);
    }

    private void encode(String srcPath, String dstPath, int[] params) throws Exception {
        // 偶数对齐（YUV420 色度二分之一采样）
        int cropX = params[0] & ~1, cropY = params[1] & ~1;
        int outW = params[2] & ~1, outH = params[3] & ~1;
        // Microseconds used for progress. The value is clamped to at least 1 ms so the later
        // division never divides by zero: 5000 ms gives 5,000,000 us.
        long durationUs = Math.max(1, params[6]) * 1000L;

        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null, encoder = null;
        muxer = null;
        muxerStarted = false;
        encodeDone = false;
        try {
            extractor.setDataSource(srcPath);
            int track = -1;
            MediaFormat inFormat = null;
            // The first track with a video/ mime type wins. Every other track is never selected,
            // so the output has no audio.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    track = i;
                    inFormat = f;
                    break;
                }
            }
            if (track < 0) throw new IllegalStateException("未找到视频轨道");
            extractor.selectTrack(track);

            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            // Requesting flexible YUV420 output lets getOutputImage return an Image with plane
            // strides for cropYuv.
            inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inFormat, null, null, 0);
            decoder.start();

            MediaFormat outFormat = MediaFormat.createVideoFormat(MIME_AVC, outW, outH);
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // The bit rate is four times the pixel count, in bits per second, with a 500,000
            // floor. 480x480 gives 921,600, while 300x300 (360,000) is raised to 500,000.
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(500_000, outW * outH * 4));
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
            // Requests a key frame every second.
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MIME_AVC);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encInfo = new MediaCodec.BufferInfo();
            boolean inputDone = false, decodeDone = false;
            int lastProgress = -1;

            // Each pass does at most one decoder input, one decoder output and one encoder drain.
            // The loop ends only when the encoder emits its end-of-stream buffer.
            while (!encodeDone) {
                // Throwing instead of returning sends control through finally to free the codecs.
                // The worker then sees cancelled() and stays silent.
                if (cancelled()) throw new InterruptedException("released");
                // 1. 喂数据给解码器
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buf = decoder.getInputBuffer(in);
                        int size = extractor.readSampleData(buf, 0);
                        // A negative size means the track is exhausted. An empty buffer flagged
                        // end-of-stream tells the decoder to flush its remaining frames.
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample time is read before advance, so it belongs to the sample
                            // just queued.
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // 2. 解码帧裁剪后送入编码器
                if (!decodeDone) {
                    int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (out >= 0) {
                        boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        int encIn;
                        // Drains encoder output while waiting for a free input slot; otherwise a
                        // full encoder would never free one.
                        while ((encIn = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                            if (cancelled()) throw new InterruptedException("released");
                            drainEncoder(encoder, encInfo);
                        }
                        if (info.size > 0) {
                            Image src = decoder.getOutputImage(out);
                            Image dst = encoder.getInputImage(encIn);
                            if (src != null && dst != null) {
                                cropYuv(src, dst, cropX, cropY, outW, outH);
                            } else {
                                // 编解码器不给 Image 时，缓冲区按紧凑 I420 排列
                                cropI420(decoder.getOutputBuffer(out), encoder.getInputBuffer(encIn),
                                        params[4], params[5], cropX, cropY, outW, outH);
                            }
                            if (src != null) src.close();
                            // YUV420 size is full luma plus two quarter-size chroma planes, so
                            // 100x100 gives 15,000 bytes.
                            encoder.queueInputBuffer(encIn, 0, outW * outH * 3 / 2, info.presentationTimeUs,
                                    eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            // For example, a frame at 2,500,000 us of 5,000,000 reports 50.
                            // Timestamps past the stated duration are capped at 100.
                            int progress = (int) Math.min(100, info.presentationTimeUs * 100 / durationUs);
                            if (progress != lastProgress && encoderListener != null) {
                                lastProgress = progress;
                                encoderListener.onProgress(progress);
                            }
                        } else {
                            // An empty decoder buffer, such as a bare end-of-stream marker, still
                            // forwards its flag so the encoder also reaches end-of-stream.
                            encoder.queueInputBuffer(encIn, 0, 0, info.presentationTimeUs,
                                    eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        }
                        // Released without rendering, because the decoder was configured with no
                        // surface.
                        decoder.releaseOutputBuffer(out, false);
                        if (eos) decodeDone = true;
                    }
                }
                // 3. 取编码结果写入 mp4
                drainEncoder(encoder, encInfo);
            }
            // Without a format-change event the muxer never started and no sample was written, so
            // the run is treated as a failure.
            if (!muxerStarted) throw new IllegalStateException("没有编码输出");
            muxer.stop();
            // Cleared so the finally block does not stop the muxer a second time.
            muxerStarted = false;
            if (encoderListener != null) encoderListener.onProgress(100);
        } finally {
            // Runs on success, error and cancellation. Each stop call is wrapped because stop can
            // throw when a codec is in an error state.
            extractor.release();
            if (decoder != null) {
                try { decoder.stop(); } catch (Exception ignored) { }
                decoder.release();
            }
            if (encoder != null) {
                try { encoder.stop(); } catch (Exception ignored) { }
                encoder.release();
            }
            if (muxer != null) {
                try { if (muxerStarted) muxer.stop(); } catch (Exception ignored) { }
                muxer.release();
                muxer = null;
            }
        }
    }

    /**
     * 取一个编码输出写入 mp4
     */
    private void drainEncoder(MediaCodec encoder, MediaCodec.BufferInfo info) {
        // Polls once with a timeout. Other status codes, such as try-again-later, fall through and
        // are retried on the next call.
        int enc = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (enc == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The muxer can only add its track and start once the encoder reports its output
            // format, which comes before the first data buffer.
            muxTrack = muxer.addTrack(encoder.getOutputFormat());
            muxer.start();
            muxerStarted = true;
        } else if (enc >= 0) {
            ByteBuffer data = encoder.getOutputBuffer(enc);
            // Codec-config buffers are skipped because the format passed to addTrack already
            // carries that data. Samples arriving before the muxer starts are dropped.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted) {
                // Restricts the buffer to the valid bytes that writeSampleData reads.
                data.position(info.offset).limit(info.offset + info.size);
                muxer.writeSampleData(muxTrack, data, info);
            }
            encoder.releaseOutputBuffer(enc, false);
            // Setting encodeDone ends the main loop in encode.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) encodeDone = true;
        }
    }

    /**
     * 紧凑 I420（Y 平面后接 U、V 平面）按平面复制裁剪区域
     */
    private static void cropI420(ByteBuffer src, ByteBuffer dst, int srcW, int srcH, int x, int y, int w, int h) {
        // Example with a 1920x1080 source, x=10, y=6, w=h=100: Y is read from offset 11,530 into
        // destination offset 0. U starts at 2,073,600 + 3*960 + 5 and is written at 10,000 as
        // 50x50. V's source plane starts at 2,592,000 and is written at 12,500.
        int sBase = 0, dBase = 0;
        for (int p = 0; p < 3; p++) {
            int shift = p == 0 ? 0 : 1;
            int sw = srcW >> shift, pw = w >> shift, ph = h >> shift;
            copyPlane(src, sBase + (y >> shift) * sw + (x >> shift), sw, 1, dst, dBase, pw, 1, pw, ph);
            sBase += sw * (srcH >> shift);
            dBase += pw * ph;
        }
    }

    /**
     * 按平面复制裁剪区域（Y 全分辨率，U/V 各半），兼容任意行/像素跨度
     */
    private static void cropYuv(Image src, Image dst, int x, int y, int w, int h) {
        // The decoder may place the visible picture at an offset inside its buffer. Adding the
        // crop rect's corner makes x and y count from the visible pixels.
        Rect srcCrop = src.getCropRect();
        int baseX = srcCrop == null ? 0 : srcCrop.left, baseY = srcCrop == null ? 0 : srcCrop.top;
        Image.Plane[] sp = src.getPlanes(), dp = dst.getPlanes();
        for (int p = 0; p < 3; p++) {
            int shift = p == 0 ? 0 : 1;
            // The shift is applied after adding the base, so with base (0,0), x=10 and y=6 map to
            // chroma column 5, row 3.
            int ox = (baseX + x) >> shift, oy = (baseY + y) >> shift;
            int sRow = sp[p].getRowStride(), sPix = sp[p].getPixelStride();
            // The source offset uses each plane's own strides, so interleaved chroma with pixel
            // stride 2 is read correctly. Destination writes start at 0 with the encoder image's
            // strides.
            copyPlane(sp[p].getBuffer(), oy * sRow + ox * sPix, sRow, sPix,
                    dp[p].getBuffer(), 0, dp[p].getRowStride(), dp[p].getPixelStride(), w >> shift, h >> shift);
        }
    }

    /**
     * 从 src 的 sOff 起复制 w x h 个采样到 dst 的 dOff 起，两边各按自己的行/像素跨度
     */
    private static void copyPlane(ByteBuffer sb, int sOff, int sRow, int sPix,
                                  ByteBuffer db, int dOff, int dRow, int dPix, int w, int h) {
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                // Absolute get and put copy one byte per sample and leave both buffer positions
                // unchanged.
                db.put(dOff + r * dRow + c * dPix, sb.get(sOff + r * sRow + c * sPix));
            }
        }
    }
}
