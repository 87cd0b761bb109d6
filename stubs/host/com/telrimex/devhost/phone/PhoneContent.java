package com.telrimex.devhost.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.VideoView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's own content that the app reads (host/test use only): the contacts provider
 * (content://com.android.contacts/data/phones: display_name, data1) and the media provider (content://media/external/file
 * and .../audio/media: _id, _data, _size, _display_name, mime_type, title, is_music) over files put on the phone's
 * shared storage. Robolectric has neither provider; the tests and typed steps fill these with what a phone would hold.
 * A video is given to Robolectric's media shadows (extractor track, metadata, player) with the phone's stand-in codecs:
 * its samples are raw I420 frames, which the "decoder" and "encoder" pass through unchanged. A video that the app writes
 * through the muxer gets the same metadata, player info and its frames, as a phone's retriever would read them.
 */
public final class PhoneContent {
  private static final List<Map<String, Object>> contacts = new ArrayList<>();
  private static final List<Map<String, Object>> files = new ArrayList<>();
  private static final Map<String, int[]> videoSizes = new HashMap<>();

  private PhoneContent() {}

  /** Registers the providers, empty; once per Robolectric run of a test. */
  public static void install() {
    contacts.clear();
    files.clear();
    videoSizes.clear();
    Robolectric.buildContentProvider(Provider.class).create("com.android.contacts");
    Robolectric.buildContentProvider(Provider.class).create("media");
  }

  /** A contact with one number (null: a contact without a number). */
  public static void addContact(String name, String number) {
    Map<String, Object> row = new LinkedHashMap<>();
    row.put("display_name", name);
    row.put("data1", number);
    contacts.add(row);
  }

  /** A file of that many bytes in the phone's Download folder, listed by the media provider; returns its content Uri. */
  public static Uri addFile(String name, int bytes) throws IOException {
    File f = newFile(name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      byte[] line = ("line of " + name + "\n").getBytes();
      for (int n = 0; n < bytes; n += line.length) out.write(line, 0, Math.min(line.length, bytes - n));
    }
    return register(f);
  }

  /** A PNG picture in the phone's Pictures folder, showing a QR code of qrText (null: a plain picture, no code). */
  public static Uri addImage(String name, String qrText) throws Exception {
    int size = 300;
    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    BitMatrix m = qrText == null ? null : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, size, size);
    for (int y = 0; y < size; y++) {
      for (int x = 0; x < size; x++) img.setRGB(x, y, m != null && m.get(x, y) ? 0x000000 : (qrText == null ? 0x88aacc : 0xffffff));
    }
    File f = newFile(name);
    ImageIO.write(img, "png", f);
    return register(f);
  }

  /**
   * A video of w x h (even sides) lasting that many seconds, one frame a second, in the phone's Download folder; returns
   * its file Uri. Frame n's luma is x + y + n, so a crop can be told from the whole. The extractor hands out samples of
   * the codecs' buffer size, so the codecs are set to this video's frame size: the last video added is the one to encode.
   */
  public static Uri addVideo(String name, int w, int h, int seconds) throws IOException {
    int frame = w * h * 3 / 2;
    byte[] data = new byte[frame * seconds];
    for (int n = 0; n < seconds; n++) {
      for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) data[n * frame + y * w + x] = (byte) (x + y + n);
      }
      java.util.Arrays.fill(data, n * frame + w * h, (n + 1) * frame, (byte) 128);
    }
    File f = newFile(name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(data);
    }
    Uri uri = Uri.fromFile(f);
    MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h);
    format.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
    format.setInteger(MediaFormat.KEY_FRAME_RATE, 1);
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getAbsolutePath()), format, data);
    DataSource meta = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
    ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(w));
    ShadowMediaMetadataRetriever.addMetadata(meta, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(h));
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    videoSizes.put(uri.toString(), new int[] {w, h});
    ShadowMediaCodec.clearCodecs();
    ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in));
    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
    return uri;
  }

  /** The phone's extractor: Robolectric's hands out the samples (a frame each); this gives each its frame's time. */
  @Implements(MediaExtractor.class)
  public static class ShadowTimedExtractor extends ShadowMediaExtractor {
    @Implementation
    protected long getSampleTime() {
      int track = ReflectionHelpers.getField(this, "selectedTrackIndex");
      int[] read = ReflectionHelpers.getField(this, "trackSampleReadPositions");
      MediaFormat f = getTrackFormat(track);
      int frame = f.getInteger(MediaFormat.KEY_WIDTH) * f.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2;
      return read[track] / frame * 1_000_000L / f.getInteger(MediaFormat.KEY_FRAME_RATE);
    }
  }

  /** The phone's muxer: Robolectric's writes the samples; this also notes the video's size, frame times and frames. */
  @Implements(MediaMuxer.class)
  public static class ShadowRecordingMuxer extends ShadowMediaMuxer {
    private static final Map<Long, String> paths = new ConcurrentHashMap<>();
    private static final Map<Long, int[]> sizes = new ConcurrentHashMap<>();
    private static final Map<Long, TreeMap<Long, Bitmap>> written = new ConcurrentHashMap<>();
    @RealObject private MediaMuxer real;

    @Implementation
    @Override
    protected void __constructor__(String path, int format) throws IOException {
      super.__constructor__(path, format);
      long handle = ReflectionHelpers.getField(real, "mNativeObject");
      paths.put(handle, path);
      written.put(handle, new TreeMap<>());
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
      List<String> k = java.util.Arrays.asList(keys);
      if (k.contains("width")) sizes.put(handle, new int[] {(Integer) values[k.indexOf("width")], (Integer) values[k.indexOf("height")]});
      return ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buf, int offset, int size, long timeUs, int flags) {
      int[] wh = sizes.get(handle);
      if (wh != null && size >= wh[0] * wh[1] * 3 / 2) {
        byte[] frame = new byte[size];
        ByteBuffer b = buf.duplicate();
        b.position(offset);
        b.get(frame);
        written.get(handle).put(timeUs, i420ToBitmap(frame, wh[0], wh[1]));
      }
      ShadowMediaMuxer.nativeWriteSampleData(handle, track, buf, offset, size, timeUs, flags);
    }

    @Implementation
    protected static void nativeStop(long handle) {
      ShadowMediaMuxer.nativeStop(handle);
      TreeMap<Long, Bitmap> frames = written.remove(handle);
      int[] wh = sizes.remove(handle);
      String path = paths.remove(handle);
      if (wh == null || frames.isEmpty()) return;
      // each frame lasts as long as the ones before it, on average
      long last = frames.lastKey(), durationMs = frames.size() > 1 ? last * frames.size() / (frames.size() - 1) / 1000 : 0;
      String uri = Uri.fromFile(new File(path)).toString();
      Map<DataSource, Map<Long, Bitmap>> retrieverFrames = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "frames");
      for (String source : new String[] {path, uri}) {
        DataSource ds = DataSource.toDataSource(source);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(wh[0]));
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(wh[1]));
        // a frame asked for at any time is the one showing then (every frame is a sync frame)
        retrieverFrames.put(ds, new TreeMap<Long, Bitmap>(frames) {
          @Override
          public Bitmap get(Object time) {
            Map.Entry<Long, Bitmap> e = floorEntry((Long) time);
            return (e != null ? e : firstEntry()).getValue();
          }
        });
      }
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
      videoSizes.put(uri, wh);
    }

    private static Bitmap i420ToBitmap(byte[] f, int w, int h) {
      int[] argb = new int[w * h];
      for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
          int c = (y / 2) * (w / 2) + x / 2;
          float lum = f[y * w + x] & 0xff, u = (f[w * h + c] & 0xff) - 128, v = (f[w * h * 5 / 4 + c] & 0xff) - 128;
          argb[y * w + x] = Color.rgb(clamp(lum + 1.402f * v), clamp(lum - 0.344f * u - 0.714f * v), clamp(lum + 1.772f * u));
        }
      }
      return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float c) {
      return Math.max(0, Math.min(255, Math.round(c)));
    }
  }

  /** The phone's video player: a VideoView given a video of the phone prepares it with its size and length. */
  @Implements(VideoView.class)
  public static class ShadowPlayingVideoView extends ShadowVideoView {
    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
      super.setVideoURI(uri);
      int[] size = videoSizes.get(uri.toString());
      if (size == null) return;
      MediaPlayer mp = new MediaPlayer();
      try {
        mp.setDataSource(uri.toString());
        mp.prepare();
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      ReflectionHelpers.setField(Shadow.extract(mp), "videoWidth", size[0]);
      ReflectionHelpers.setField(Shadow.extract(mp), "videoHeight", size[1]);
      new Handler(Looper.getMainLooper()).post(() -> getOnPreparedListener().onPrepared(mp));
    }
  }

  private static File newFile(String name) {
    String dir = name.endsWith(".png") || name.endsWith(".jpg") ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS;
    File d = new File(Environment.getExternalStorageDirectory(), dir);
    d.mkdirs();
    return new File(d, name);
  }

  private static Uri register(File f) {
    String name = f.getName();
    String lower = name.toLowerCase();
    String mime = lower.endsWith(".mp3") ? "audio/mpeg" : lower.endsWith(".txt") ? "text/plain"
        : lower.endsWith(".png") ? "image/png" : "application/octet-stream";
    Map<String, Object> row = new LinkedHashMap<>();
    row.put("_id", (long) files.size() + 1);
    row.put("_data", f.getAbsolutePath());
    row.put("_size", f.length());
    row.put("_display_name", name);
    row.put("mime_type", mime);
    row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
    row.put("is_music", mime.startsWith("audio/") ? 1 : 0);
    files.add(row);
    return Uri.parse("content://media/external/file/" + row.get("_id"));
  }

  /** The read side: a query of the contacts' phones, or of the media files (all, or the audio ones), or of one by id. */
  public static class Provider extends ContentProvider {
    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      List<String> seg = uri.getPathSegments();
      boolean audio = seg.contains("audio");
      List<Map<String, Object>> rows = new ArrayList<>();
      if ("com.android.contacts".equals(uri.getAuthority())) {
        rows.addAll(contacts);
      } else {
        String id = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        for (Map<String, Object> r : files) {
          boolean byId = id.matches("\\d+");
          if (byId ? String.valueOf(r.get("_id")).equals(id) : !audio || Integer.valueOf(1).equals(r.get("is_music"))) {
            rows.add(r);
          }
        }
      }
      String[] cols = projection;
      if (cols == null) cols = (rows.isEmpty() ? new LinkedHashMap<String, Object>() : rows.get(0)).keySet().toArray(new String[0]);
      MatrixCursor c = new MatrixCursor(cols);
      for (Map<String, Object> r : rows) {
        Object[] v = new Object[cols.length];
        for (int i = 0; i < cols.length; i++) v[i] = r.get(cols[i]);
        c.addRow(v);
      }
      return c;
    }

    /** A picked file's bytes, as the media provider opens them. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
      try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
        if (!c.moveToFirst()) throw new java.io.FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
      }
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }
}
