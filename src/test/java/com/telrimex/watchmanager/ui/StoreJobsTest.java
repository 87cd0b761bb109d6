/*
 * Tests the about page, installing and deleting watch faces from the store, the installed-face
 * list, and the watch's app list, all reached from the main page. Every test first calls
 * mainPageWithWatch: it binds a user, opens MainActivity, connects BTConnectService to the watch
 * if the service has not done so itself, and waits until the watch has received a message
 * containing 10016. The small helpers read results back from two sides: buttonText and
 * tapStoreFace from the on-screen views, and watchHasFace from the watch's own face list. All
 * waits go through until, which shares one 20-second limit.
 */
package com.telrimex.watchmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.telrimex.devhost.ManifestServices;
import com.telrimex.devhost.Phone;
import com.telrimex.devhost.Users;
import com.telrimex.devhost.server.FakeServer;
import com.telrimex.devhost.watch.WatchLink;
import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.service.BTConnectService;
import com.telrimex.watchmanager.utils.SPUtils;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J14 about page, J15 watch-face store, J16 the watch's apps: from the main page, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class})
public class StoreJobsTest {
  private Phone phone;

  @Before
  public void setUp() throws Exception {
    phone = new Phone(false);
  }

  @After
  public void tearDown() {
    phone.close();
  }

  /** A logged-in user with the watch bound, on the main page, once the watch has connected and answered. */
  private void mainPageWithWatch() throws Exception {
    Users.bound(phone);
    phone.open(new Intent(phone.app, MainActivity.class));
    phone.settle(1000);
    BTConnectService service = (BTConnectService) ManifestServices.get(BTConnectService.class);
    // The service may already have connected during the 1000 ms settle, so connectDevice is called
    // only when isConnectDevice is still false.
    if (!service.isConnectDevice()) service.connectDevice(WatchLink.device(phone.watch)); // as the scan for it would
    until(() -> phone.watch.received.stream().anyMatch(m -> m.contains("10016")), "installed faces asked");
    phone.settle(1500);
  }

  private void until(BooleanSupplier done, String what) throws Exception {
    // Every wait in this class uses the same 20000 ms limit, whatever it waits for.
    phone.until(done, what, 20000);
  }

  private String s(int id) {
    return phone.app.getString(id);
  }

  private String buttonText() {
    // delete_btn serves as both install and delete: its label is the install string before a face
    // is installed and the del string after.
    return ((TextView) phone.top().findViewById(R.id.delete_btn)).getText().toString();
  }

  private boolean watchHasFace(String id) {
    // Faces are fastjson objects whose id may hold a number or a string; String.valueOf turns both
    // 101 and "101" into "101" before the compare.
    return phone.watch.faces.stream().anyMatch(f -> id.equals(String.valueOf(((com.alibaba.fastjson.JSONObject) f).get("id"))));
  }

  /** Taps face pos of the store's first type row. */
  private void tapStoreFace(int pos) throws Exception {
    phone.step("click tab_wallpaper");
    RecyclerView types = phone.top().findViewById(R.id.store_list);
    // Waits until the first type row has laid out more than pos face views, so getChildAt(pos)
    // below cannot return null.
    until(() -> types.getChildCount() > 0 && ((ViewGroup) types.getChildAt(0).findViewById(R.id.list)).getChildCount() > pos,
        "store faces");
    ((ViewGroup) types.getChildAt(0).findViewById(R.id.list)).getChildAt(pos).findViewById(R.id.face).performClick();
    phone.settle(500);
    assertEquals(WatchFaceDetailActivity.class, phone.top().getClass());
  }

  @Test
  public void aboutPageOffersANewerVersionOnlyAndClearsTheCache() throws Exception {
    mainPageWithWatch();
    phone.step("click about");
    assertEquals(AboutActivity.class, phone.top().getClass());
    assertEquals("1.0", ((TextView) phone.find("version")).getText().toString());

    phone.step("click check_update");
    until(() -> phone.find(s(R.string.found_new_version)) != null, "update offered");
    // The installed version shows as "1.0" and the server first offers 1.2.0, so the dialog with
    // the found_new_version text appears.
    assertTrue(((TextView) phone.find("info")).getText().toString().contains("1.2.0"));
    phone.step("click cancel");

    FakeServer.get().setUpdateVersionCode(1); // the server's newest is the installed one
    phone.step("click check_update");
    until(() -> s(R.string.no_update).equals(phone.lastToast()), "no update");
    assertNull(phone.find(s(R.string.found_new_version)));

    // A file placed in the cache directory must be gone once clear is confirmed, which proves the
    // cache was really emptied.
    File cached = new File(phone.app.getCacheDir(), "old.bin");
    assertTrue(cached.createNewFile());
    phone.step("click clear");
    phone.step("click confirm");
    assertFalse(cached.exists());
    assertEquals(s(R.string.clear_cache_success), phone.lastToast());
  }

  @Test
  public void userPagesOpenTheServerPagesInTheWebView() throws Exception {
    mainPageWithWatch();
    // The page URLs are read from the saved watch server info, so the test waits until that info
    // has arrived with a privacy policy in it.
    until(() -> !SPUtils.getWatchServerInfo(phone.app).getPrivacyPolicy().isEmpty(), "watch server info");
    // Each row pairs the view id to click with the URL the WebView is expected to load.
    String[][] rows = {{"privacy", SPUtils.getWatchServerInfo(phone.app).getPrivacyPolicy()},
        {"help", SPUtils.getWatchServerInfo(phone.app).getUserManual()},
        {"advice", SPUtils.getWatchServerInfo(phone.app).getUserPolicy()}};
    for (String[] row : rows) {
      phone.step("click " + row[0]);
      assertEquals(WebActivity.class, phone.top().getClass());
      assertEquals(row[1], shadowOf((WebView) phone.find("wv_webview")).getLastLoadedUrl());
      // Going back returns to the main page so that the next row can be clicked there.
      phone.step("back");
    }
  }

  @Test
  public void storeFaceInstalledOnTheWatchThenDeleted() throws Exception {
    mainPageWithWatch();
    RecyclerView types = phone.top().findViewById(R.id.store_list);
    tapStoreFace(0);
    assertEquals(s(R.string.install), buttonText());
    // The download count is taken before installing so the check below can demand exactly one more
    // download of face 101.
    int downloads = FakeServer.get().downloadCount("101");

    phone.step("click delete_btn");
    until(() -> s(R.string.del).equals(buttonText()), "installed");
    assertEquals(s(R.string.install_success), phone.lastToast());
    assertTrue(watchHasFace("101"));
    // The watch must have received this exact string for face 101.
    assertTrue(phone.watch.received.contains("dail:101+Classic 1"));
    assertEquals(downloads + 1, FakeServer.get().downloadCount("101"));

    phone.step("click delete_btn");
    until(() -> !watchHasFace("101"), "deleted on the watch");
    assertEquals(s(R.string.install), buttonText());
    // types was captured on the main page before navigating, and it still reports the three types
    // the server listed.
    assertEquals(3, types.getAdapter().getItemCount()); // the store listed the server's three types
  }

  @Test
  public void aWatchThatRefusesTheFileLeavesTheFaceUninstalled() throws Exception {
    mainPageWithWatch();
    // With storageFull set the watch refuses the file, so the install_failed toast is expected and
    // the button must not switch to del.
    phone.watch.storageFull = true;
    tapStoreFace(1);
    phone.step("click delete_btn");
    until(() -> s(R.string.install_failed).equals(phone.lastToast()), "install failed");
    assertFalse(watchHasFace("102"));
    assertFalse(s(R.string.del).equals(buttonText()));
  }

  @Test
  public void withFiftyFacesInstallOpensTheInstalledListWhereOneIsDeleted() throws Exception {
    // One face plus 48 faces with ids 300 to 347 make 49; the count of 50 awaited below means one
    // more face is already on the watch, and it is listed first.
    phone.watch.faces.add(com.alibaba.fastjson.JSON.parseObject("{\"id\":\"102\",\"isDefault\":0}"));
    for (int i = 0; i < 48; i++) {
      phone.watch.faces.add(com.alibaba.fastjson.JSON.parseObject("{\"id\":\"" + (300 + i) + "\",\"isDefault\":0}"));
    }
    mainPageWithWatch();
    RecyclerView mine = phone.top().findViewById(R.id.mine_face_list);
    until(() -> mine.getAdapter().getItemCount() == 50, "installed faces on the device page");
    tapStoreFace(0);
    phone.step("click delete_btn");
    // With 50 faces on the watch, install opens the installed list instead of installing.
    assertEquals(WatchInstallFaceActivity.class, phone.top().getClass());
    RecyclerView list = phone.top().findViewById(R.id.install_list);
    assertEquals(50, list.getAdapter().getItemCount());
    View defaultFace = list.getChildAt(0).findViewById(R.id.delete);
    // Row 0 is the face that was already on the watch, and its delete control is hidden.
    assertEquals(View.INVISIBLE, defaultFace.getVisibility());
    // Row 1 is face 102, so deleting it takes the list from 50 to 49.
    list.getChildAt(1).findViewById(R.id.delete).performClick();
    until(() -> !watchHasFace("102"), "deleted on the watch");
    assertEquals(49, list.getAdapter().getItemCount());
    until(() -> s(R.string.delete_success).equals(phone.lastToast()), "delete toast");
  }

  @Test
  public void theWatchAppsAreListedAndOpenTheirPage() throws Exception {
    mainPageWithWatch();
    ViewGroup apps = phone.top().findViewById(R.id.installed_app_list);
    // Waits until four app rows are shown; the first is expected to be Weather, and Compass opens
    // its own page.
    until(() -> apps.getChildCount() == 4, "watch apps");
    assertEquals("Weather", ((TextView) apps.getChildAt(0).findViewById(R.id.name)).getText().toString());
    phone.step("click Compass");
    assertEquals(RemoveAppActivity.class, phone.top().getClass());
    assertEquals("Compass", ((TextView) phone.find("title")).getText().toString());
    assertNotNull(phone.find("install_btn"));
  }
}
