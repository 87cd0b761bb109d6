/*
 * Runs the watch-face designer's user journeys end to end on a Robolectric Phone, driven by text
 * steps such as click, pick, type and wait, with FakeServer answering network calls and shadows
 * taking the place of the Bluetooth adapter and device and of video playback, extraction and
 * muxing. setUp builds a fresh Phone and empties both process-wide databases, and tearDown closes
 * it. Helpers write test images and saved faces and read the edit history through io. Each test
 * opens an entry screen, steps through the UI, and checks the top activity, toasts, view texts,
 * database rows or files written.
 */
package com.telrimex.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import com.telrimex.devhost.ManifestServices;
import com.telrimex.devhost.Phone;
import com.telrimex.devhost.Users;
import com.telrimex.devhost.phone.PhoneContent;
import com.telrimex.devhost.server.FakeServer;
import com.telrimex.devhost.watch.WatchLink;
import com.telrimex.watchface.activity.EditWatchFaceActivity;
import com.telrimex.watchface.activity.GenerateActivity;
import com.telrimex.watchface.activity.GenerateHistoryActivity;
import com.telrimex.watchface.activity.LocalPickerActivity;
import com.telrimex.watchface.activity.PreviewActivity;
import com.telrimex.watchface.activity.StyleMarketActivity;
import com.telrimex.watchface.activity.WatchFaceHistoryActivity;
import com.telrimex.watchface.activity.WatchFaceMainActivity;
import com.telrimex.watchface.data.AppDatabase;
import com.telrimex.watchface.data.GenerateHistory;
import com.telrimex.watchface.data.WatchFaceHistory;
import com.telrimex.watchface.widget.CropVideoView;
import com.telrimex.watchmanager.service.BTConnectService;
import com.telrimex.watchmanager.ui.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J35-J42: the watch-face designer from the wallpaper page, with the server and watch stand-ins answering. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class, PhoneContent.ShadowPlayingVideoView.class,
    PhoneContent.ShadowTimedExtractor.class, PhoneContent.ShadowRecordingMuxer.class})
public class WatchFaceJobsTest {
  // A new Phone for each test, built in setUp and closed in tearDown; its app field is the context
  // every helper uses.
  private Phone phone;

  @Before
  public void setUp() throws Exception {
    phone = new Phone(false);
    // the databases are process-wide singletons: start each job with no saved faces or tasks
    io(() -> {
      AppDatabase.getEditInstance(phone.app).watchFaceHistoryDao().deleteAll();
      AppDatabase.getGenerateInstance(phone.app).generateHistoryDao().deleteAll();
      return null;
    });
  }

  @After
  public void tearDown() {
    phone.close();
  }

  /** What the start leaves saved: privacy accepted, a logged-in user bound to the watch stand-in. */
  private void loggedInWithWatch() {
    Users.bound(phone);
  }

  /** The wallpaper page's AI tab of the main page. */
  private void wallpaperAiPage() throws Exception {
    loggedInWithWatch();
    // Starts at MainActivity and taps the wallpaper tab and then the AI store title, which is the
    // route to the designer's cards.
    phone.open(new Intent(phone.app, MainActivity.class));
    phone.step("click tab_wallpaper");
    phone.step("click ai_store_title");
  }

  private File image(String name, int w, int h) throws Exception {
    // A solid blue ARGB_8888 bitmap saved as PNG into the cache dir; the name may hold a relative
    // path, which savedFace uses to put the file elsewhere.
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    bmp.eraseColor(Color.BLUE);
    File f = new File(phone.app.getCacheDir(), name);
    try (FileOutputStream os = new FileOutputStream(f)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    return f;
  }

  private String text(String id) {
    View v = phone.find(id);
    assertNotNull("no view " + id, v);
    // The cast needs the id to name a TextView or a subclass; a missing id fails with the id in
    // the message.
    return ((TextView) v).getText().toString();
  }

  /** A face as the editor's save leaves it: zip (one entry) and preview in filesDir/watchfaces, and its history row. */
  private WatchFaceHistory savedFace(String name) throws Exception {
    File dir = new File(phone.app.getFilesDir(), "watchfaces");
    dir.mkdirs();
    // The name climbs out of the cache dir with ../files, so the preview lands beside the zip in
    // filesDir/watchfaces; this relies on the cache and files dirs sharing one parent.
    File preview = image("../files/watchfaces/" + name + "_preview.png", 368, 448);
    File zip = new File(dir, name + ".zip");
    // These zip bytes are what j38 later compares with the file the watch received.
    try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
      z.putNextEntry(new java.util.zip.ZipEntry("config.json"));
      z.write("{}".getBytes());
    }
    WatchFaceHistory h = new WatchFaceHistory(name, preview.getAbsolutePath(), zip.getAbsolutePath());
    io(() -> {
      AppDatabase.getEditInstance(phone.app).watchFaceHistoryDao().insert(h);
      return null;
    });
    return h;
  }

  private List<WatchFaceHistory> history() throws Exception {
    return io(() -> AppDatabase.getEditInstance(phone.app).watchFaceHistoryDao().getAll());
  }

  /** Room refuses the main thread: the test's queries run on a worker, as the app's do. */
  private static <T> T io(java.util.concurrent.Callable<T> c) throws Exception {
    // A fresh executor for each call, shut down in finally; get blocks until the job ends and
    // rethrows its failure wrapped in an ExecutionException.
    java.util.concurrent.ExecutorService e = java.util.concurrent.Executors.newSingleThreadExecutor();
    try {
      return e.submit(c).get();
    } finally {
      e.shutdown();
    }
  }

  @Test
  public void j42_aiCardOpensTheDesignerAndItsEntries() throws Exception {
    wallpaperAiPage();
    phone.step("click generateCard");
    // The designer's main page has its own view with id generateCard; tapping it and then
    // imageButton puts GenerateActivity on top.
    assertEquals(WatchFaceMainActivity.class, phone.top().getClass());
    phone.step("click generateCard");
    phone.step("click imageButton");
    assertEquals(GenerateActivity.class, phone.top().getClass());
    phone.step("back");
    phone.step("click historyButton");
    assertEquals(WatchFaceHistoryActivity.class, phone.top().getClass());
    phone.step("back");
    phone.step("click styleMarketCard");
    assertEquals(StyleMarketActivity.class, phone.top().getClass());
  }

  @Test
  public void j42_withoutABoundWatchTheAiCardOnlyTips() throws Exception {
    // Logged in but not bound, unlike Users.bound in loggedInWithWatch, so the AI card only shows
    // the bind-watch tip and MainActivity stays on top.
    Users.loggedIn(phone);
    phone.open(new Intent(phone.app, MainActivity.class));
    phone.step("click tab_wallpaper");
    phone.step("click ai_store_title");
    phone.step("click generateCard");
    assertEquals(MainActivity.class, phone.top().getClass());
    assertEquals(phone.app.getString(com.telrimex.watchmanager.R.string.bind_watch_tip),
        ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.telrimex.watchmanager.R.id.text)).getText().toString());
  }

  @Test
  public void j35_localPhotoIsCroppedIntoTheEditor() throws Exception {
    wallpaperAiPage();
    phone.step("click localMediaCard");
    // item_0 is the picker entry this photo test uses; j36 uses item_1 for video.
    phone.step("click item_0");
    assertEquals(LocalPickerActivity.class, phone.top().getClass());
    phone.step("click selectButton");
    // An 800x600 image, a different size and shape from the 368x448 face; the check below only
    // asks that the crop file handed to the editor is not empty.
    phone.step("pick " + Uri.fromFile(image("photo.png", 800, 600)));
    assertEquals("已选择: photo.png", text("fileNameText"));
    phone.step("click createWatchFaceButton");
    assertEquals(EditWatchFaceActivity.class, phone.top().getClass());
    // The editor's mediaUrl extra is a URI string, and its path is the crop the picker wrote.
    Uri crop = Uri.parse(phone.top().getIntent().getStringExtra("mediaUrl"));
    assertTrue("crop written", new File(crop.getPath()).length() > 0);
  }

  @Test
  public void j36_localVideoIsCroppedAndReencodedIntoTheEditor() throws Exception {
    // A 640x480 clip of three frames added to the phone's media content.
    Uri video = PhoneContent.addVideo("clip.mp4", 640, 480, 3);
    wallpaperAiPage();
    phone.step("click localMediaCard");
    phone.step("click item_1");
    assertEquals(LocalPickerActivity.class, phone.top().getClass());
    phone.step("click selectButton");
    phone.step("pick " + video);
    // settle gives the preview time to load before its crop rectangle is read.
    phone.settle(500);
    int[] crop = ((CropVideoView) phone.find("videoPreview")).getCropParameters();
    phone.step("click createWatchFaceButton");
    phone.until(() -> phone.top() instanceof EditWatchFaceActivity, "the editor", 10000);
    File out = new File(Uri.parse(phone.top().getIntent().getStringExtra("mediaUrl")).getPath());
    // Each crop value is rounded down to an even number with & ~1, e.g. 301 becomes 300, to match
    // the frame size of the encoded output.
    int w = crop[2] & ~1, h = crop[3] & ~1, x = crop[0] & ~1, y = crop[1] & ~1;
    assertTrue("a part of the frame: " + w + "x" + h, w > 1 && h > 1 && (w < 640 || h < 480));
    byte[] frames = java.nio.file.Files.readAllBytes(out.toPath());
    // The output holds raw frames at 1.5 bytes per pixel, a full luma plane plus two quarter-size
    // chroma planes; for w=300 and h=200 that is 90000 bytes per frame and 270000 for three.
    assertEquals("three cropped frames", 3 * w * h * 3 / 2, frames.length);
    // the last frame's luma at the crop's top left is the source's there: x + y + frame index
    assertEquals((byte) (x + y + 2), frames[2 * w * h * 3 / 2]);
    phone.step("click saveButton");
    phone.step("wait 3000");
    // the saved face's preview shows a frame of the cropped video (its grey gradient), not an empty background
    Bitmap preview = android.graphics.BitmapFactory.decodeFile(history().get(0).getPreviewPath());
    // Full alpha with equal red and blue rules out the blue test images, and a different pixel 50
    // to the right shows a gradient rather than a flat fill.
    int a = preview.getPixel(10, 10);
    assertEquals(0xff, Color.alpha(a));
    assertEquals(Color.red(a), Color.blue(a));
    assertTrue(a != preview.getPixel(60, 10));
  }

  @Test
  public void j36_videoLimits_sizeResolutionAndLengthAreRefused() throws Exception {
    // The picker is opened directly, with no main page and no login.
    phone.open(LocalPickerActivity.createIntent(phone.app, true));
    File big = new File(phone.app.getCacheDir(), "big.mp4");
    try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
      // Only the 15 MiB length matters; the file holds no video, so the refusal comes from its
      // size alone.
      f.setLength(15L * 1024 * 1024);
    }
    phone.step("click selectButton");
    phone.step("pick " + Uri.fromFile(big));
    assertEquals("视频文件太大，请重新选择", ShadowToast.getTextOfLatestToast());
    assertFalse(phone.find("createWatchFaceButton").isEnabled());

    phone.step("click selectButton");
    // A 1600x900 clip is refused on resolution, and creating stays disabled.
    phone.step("pick " + PhoneContent.addVideo("wide.mp4", 1600, 900, 1));
    assertEquals("视频分辨率太大，请重新选择", ShadowToast.getTextOfLatestToast());
    assertFalse(phone.find("createWatchFaceButton").isEnabled());

    phone.step("click selectButton");
    // A 31-second clip passes the pick checks; its length is refused only when
    // createWatchFaceButton is tapped, and the picker stays on top.
    phone.step("pick " + PhoneContent.addVideo("long.mp4", 64, 48, 31));
    phone.settle(500);
    phone.step("click createWatchFaceButton");
    assertEquals("视频时长不能超过30秒，请重新选择", ShadowToast.getTextOfLatestToast());
    assertEquals(LocalPickerActivity.class, phone.top().getClass());
  }

  @Test
  public void j37_editAndSaveWritesTheFaceAndItsHistory() throws Exception {
    loggedInWithWatch();
    // createIntent takes the background's URI string; the 368x448 image is the face size used
    // elsewhere in this class.
    phone.open(EditWatchFaceActivity.createIntent(phone.app, Uri.fromFile(image("bg.png", 368, 448)).toString(), false));
    phone.step("click tab_analog");
    // The waits give each tab's styles time to load from the server before a card is tapped.
    phone.step("wait 1000");
    phone.step("click dialPreview 2"); // a hand style's card, tapped on its picture
    phone.step("click verticalColorSlider"); // the slider's middle: cyan
    phone.step("click tab_dial");
    phone.step("wait 1000");
    phone.step("click dialPreview 3");
    phone.step("click verticalColorSlider");
    phone.step("click tab_date");
    phone.step("click formatYearFirst");
    // The 3-second wait gives saving time to write the zip and preview and insert the history row
    // before the database is read.
    phone.step("click saveButton");
    phone.step("wait 3000");
    List<WatchFaceHistory> rows = history();
    assertEquals(1, rows.size());
    File zip = new File(rows.get(0).getZipPath());
    // The zip must sit directly in filesDir/watchfaces.
    assertTrue(zip.getPath(), zip.getParentFile().equals(new File(phone.app.getFilesDir(), "watchfaces")));
    try (ZipFile z = new ZipFile(zip)) {
      String config = new String(z.getInputStream(z.getEntry("config.json")).readAllBytes(), "UTF-8");
      // config.json must name each hand file and the dial file as a quoted string.
      for (String part : new String[] {"hour_hand.png", "minute_hand.png", "second_hand.png", "dial.png"}) {
        assertTrue(part, config.contains("\"" + part + "\""));
      }
      // Only fully opaque pixels are collected, so transparent areas and soft edges are ignored;
      // the set must then be exactly cyan, the colour picked on the slider.
      for (String png : new String[] {"hour_hand.png", "dial.png"}) {
        Bitmap b = android.graphics.BitmapFactory.decodeStream(z.getInputStream(z.getEntry(png)));
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int x = 0; x < b.getWidth(); x++) {
          for (int y = 0; y < b.getHeight(); y++) if (Color.alpha(b.getPixel(x, y)) == 0xff) colours.add(b.getPixel(x, y));
        }
        assertEquals(png + " drawn in the slider's colour", java.util.Set.of(Color.CYAN), colours);
      }
    }
    assertTrue(new File(rows.get(0).getPreviewPath()).isFile());
    // After saving, the editor shows the saved row's name.
    assertEquals(rows.get(0).getName(), text("nameText"));
  }

  @Test
  public void j39_savedFacesAreListedDeletedAndCleared() throws Exception {
    // Three faces written straight to storage and the database, without going through the editor.
    savedFace("face_20260101_080000");
    savedFace("face_20260102_080000");
    savedFace("face_20260103_080000");
    phone.open(new Intent(phone.app, WatchFaceHistoryActivity.class));
    phone.step("wait 500");
    // Tapping the middle face by its name and then deleteButton must remove that row only.
    phone.step("click face_20260102_080000");
    phone.step("click deleteButton");
    phone.step("wait 500");
    assertEquals(2, history().size());
    assertTrue(history().stream().noneMatch(h -> h.getName().equals("face_20260102_080000")));
    // Clearing asks for confirmation; only after confirmButton must the table be empty and
    // emptyView shown.
    phone.step("click clearButton");
    phone.step("click confirmButton");
    phone.step("wait 500");
    assertTrue(history().isEmpty());
    assertEquals(View.VISIBLE, phone.find("emptyView").getVisibility());
  }

  @Test
  public void j40_aTappedMarketStyleOpensInTheEditor() throws Exception {
    // The market loads its list from FakeServer; the waits cover that load and then the download
    // of the tapped style.
    phone.open(new Intent(phone.app, StyleMarketActivity.class));
    phone.step("wait 1500");
    // Aurora is a style with a file, and the editor must receive a non-empty downloaded copy of it
    // through mediaUrl.
    phone.step("click Aurora");
    phone.step("wait 1500");
    assertEquals(EditWatchFaceActivity.class, phone.top().getClass());
    Uri file = Uri.parse(phone.top().getIntent().getStringExtra("mediaUrl"));
    assertTrue("style downloaded", new File(file.getPath()).length() > 0);
  }

  @Test
  public void j40_aStyleWithNoFileIsRefused() throws Exception {
    phone.open(new Intent(phone.app, StyleMarketActivity.class));
    phone.step("wait 1500");
    // Ember has no file, so tapping it shows the invalid-face toast and the market stays on top.
    phone.step("click Ember");
    assertEquals(StyleMarketActivity.class, phone.top().getClass());
    assertEquals("加载失败，无效表盘", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void j41_aGeneratedFaceIsPolledPreviewedAndEdited() throws Exception {
    // No delay, so the first status poll already finds the task done.
    FakeServer.get().setTaskDelayMillis(0);
    phone.open(GenerateActivity.createIntent(phone.app, false));
    phone.step("wait 1000");
    phone.step("type promptInput 星空下的猫");
    // The history row's title is the prompt followed by the chosen style's name, which is the text
    // tapped below.
    phone.step("click styleInk");
    phone.step("click generateButton");
    phone.step("wait 1500");
    // Generating moves on to GenerateHistoryActivity; the next wait covers the poll that marks the
    // task ready.
    assertEquals(GenerateHistoryActivity.class, phone.top().getClass());
    phone.step("wait 1500");
    phone.step("click 星空下的猫，风格：水墨");
    phone.step("wait 1500");
    assertEquals(PreviewActivity.class, phone.top().getClass());
    phone.step("click editButton");
    phone.step("wait 1000");
    assertEquals(EditWatchFaceActivity.class, phone.top().getClass());
  }

  @Test
  public void j41_aTaskTheServerNoLongerKnowsIsShownExpired() throws Exception {
    phone.open(GenerateActivity.createIntent(phone.app, false));
    phone.step("wait 1000");
    phone.step("type promptInput 雪山");
    phone.step("click generateButton");
    phone.step("wait 1500");
    assertEquals(GenerateHistoryActivity.class, phone.top().getClass());
    // Restarting the server drops its tasks, so the next poll gets no status for the saved task.
    FakeServer.stop();
    FakeServer.start(FakeServer.DEFAULT_PORT); // started again, without the tasks it had
    // Advances the main looper by 10 seconds so the poller's next scheduled run happens.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10)); // the next poll
    phone.step("wait 1500");
    phone.step("click 雪山");
    // Tapping the task whose status came back empty shows the expired toast.
    assertEquals("任务已过期，请重新生成", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void j41_aGenerationThatFailsShowsTheError() throws Exception {
    // The server is stopped after the page opens, so the generate request fails on the network and
    // the page stays put with errorContainer visible.
    phone.open(GenerateActivity.createIntent(phone.app, true));
    FakeServer.stop();
    phone.step("type promptInput 海浪");
    phone.step("click generateButton");
    phone.step("wait 1500");
    assertEquals(GenerateActivity.class, phone.top().getClass());
    assertEquals(View.VISIBLE, phone.find("errorContainer").getVisibility());
    assertTrue(text("errorText"), text("errorText").startsWith("网络请求失败"));
  }

  @Test
  public void j38_aSavedFaceIsSentToTheWatch() throws Exception {
    WatchFaceHistory face = savedFace("face_20260105_080000");
    wallpaperAiPage();
    // The service comes from ManifestServices; the watch device is connected here if it isn't yet,
    // as a scan would do.
    BTConnectService service = (BTConnectService) ManifestServices.get(BTConnectService.class);
    if (!service.isConnectDevice()) service.connectDevice(WatchLink.device(phone.watch)); // as the scan for it would
    // Waits up to 15 seconds for a received message containing that code before the send starts.
    phone.until(() -> phone.watch.received.stream().anyMatch(m -> m.contains("10016")),
        "the watch connected and answering the main page", 15000);
    phone.step("click historyButton");
    phone.step("click face_20260105_080000");
    phone.step("click sendButton");
    // Once the result text shows success, the watch must have received the "dail:" message with
    // the face's name and a file under dail/ whose bytes equal the saved zip.
    phone.until(() -> "发送成功".equals(text("resultText")), "发送成功", 10000);
    assertTrue(phone.watch.received.toString(), phone.watch.received.contains("dail:face_20260105_080000"));
    assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File(face.getZipPath()).toPath()),
        phone.watch.files.get("dail/face_20260105_080000")));
  }

  @Test
  public void j38_aSendThatFailsEndsTheDialog() throws Exception {
    // Logged in with no bound or connected watch, so the send has no watch to reach and the dialog
    // must show the failure text after the wait.
    Users.loggedIn(phone);
    savedFace("face_20260104_080000");
    phone.open(new Intent(phone.app, MainActivity.class));
    phone.step("click tab_wallpaper");
    phone.step("click ai_store_title");
    phone.step("click historyButton");
    assertEquals(WatchFaceHistoryActivity.class, phone.top().getClass());
    phone.step("click face_20260104_080000");
    phone.step("click sendButton");
    phone.step("wait 3000");
    assertEquals("发送失败", text("resultText"));
  }
}
