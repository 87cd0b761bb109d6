package com.telrimex.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import com.telrimex.devhost.Phone;
import com.telrimex.devhost.watch.WatchLink;
import com.telrimex.watchface.activity.EditWatchFaceActivity;
import com.telrimex.watchface.activity.LocalPickerActivity;
import com.telrimex.watchface.activity.WatchFaceMainActivity;
import com.telrimex.watchmanager.bean.UserBean;
import com.telrimex.watchmanager.ui.MainActivity;
import com.telrimex.watchmanager.utils.SPUtils;
import java.io.File;
import java.io.FileOutputStream;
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
@Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class})
public class WatchFaceJobsTest {
  private Phone phone;

  @Before
  public void setUp() throws Exception {
    phone = new Phone(false);
  }

  @After
  public void tearDown() {
    phone.close();
  }

  /** What the start leaves saved: privacy accepted, a logged-in user bound to the watch stand-in. */
  private void loggedInWithWatch() {
    SPUtils.putBoolean(phone.app, "show_privacy", true);
    UserBean user = SPUtils.getUserInfo(phone.app);
    user.setToken("t");
    user.setBindDeviceMac(phone.watch.mac);
    SPUtils.saveUserInfo(phone.app, user);
    SPUtils.putString(phone.app, "lastDevName", phone.watch.getName());
    SPUtils.putString(phone.app, "lastDevMac", phone.watch.mac);
  }

  /** The wallpaper page's AI tab of the main page. */
  private void wallpaperAiPage() throws Exception {
    loggedInWithWatch();
    phone.open(new Intent(phone.app, MainActivity.class));
    phone.step("click tab_wallpaper");
    phone.step("click ai_store_title");
  }

  private File image(String name, int w, int h) throws Exception {
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    bmp.eraseColor(Color.BLUE);
    File f = new File(phone.app.getCacheDir(), name);
    try (FileOutputStream os = new FileOutputStream(f)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    return f;
  }

  @Test
  public void j42_aiCardOpensTheDesignerAndItsEntries() throws Exception {
    wallpaperAiPage();
    phone.step("click generateCard");
    assertEquals(WatchFaceMainActivity.class, phone.top().getClass());
    phone.screen();
  }

  @Test
  public void j35_localPhotoIsCroppedIntoTheEditor() throws Exception {
    wallpaperAiPage();
    phone.step("click localMediaCard");
    phone.step("click item_0");
    assertEquals(LocalPickerActivity.class, phone.top().getClass());
    phone.step("click selectButton");
    phone.step("pick " + Uri.fromFile(image("photo.png", 800, 600)));
    phone.step("click createWatchFaceButton");
    phone.settle(500);
    assertEquals(EditWatchFaceActivity.class, phone.top().getClass());
    phone.screen();
  }
}
