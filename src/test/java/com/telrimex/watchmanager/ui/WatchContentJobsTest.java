/*
 * Tests forwarding of phone notifications, sending and deleting contacts, music and e-books, the
 * person card and the map screen. Each test starts in onDevicePage: a bound user, a launch, a wait
 * until the watch has received {"code":10001}, and a check that MainActivity is on top. Contacts,
 * files and pictures are added through PhoneContent before that call, so the pickers already find
 * them when they load. Results are checked on the watch's own lists (notifications, contacts,
 * music, books, files, personCard), on the messages it received, and in SPUtils. Robolectric's
 * native graphics mode gives bitmaps real pixels.
 */
package com.telrimex.watchmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.telrimex.devhost.Phone;
import com.telrimex.devhost.Users;
import com.telrimex.devhost.phone.PhoneContent;
import com.telrimex.devhost.watch.WatchLink;
import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.utils.SPUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J13, J30-J34: notifications, contacts, music, e-books, person card and map, from the device page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class})
public class WatchContentJobsTest {
  private Phone phone;

  @Before
  public void setUp() throws Exception {
    phone = new Phone(false);
  }

  @After
  public void tearDown() {
    phone.close();
  }

  // ---------------------------------------------------------------- jobs

  @Test
  public void j13ChosenAppsNotificationGoesToTheWatchWhileForwardingIsOn() throws Exception {
    onDevicePage();
    // The listener step comes before the row is clicked; without it, the rule test below shows the
    // row asking for system access instead.
    phone.step("phone listener on");
    phone.step("click item_notify");
    assertEquals(NotificationSettingActivity.class, phone.top().getClass());
    // The defaults have forwarding on and the app's package already in the chosen list, so no
    // setting is changed before posting.
    assertTrue("forwarding on, every listed app chosen at first",
        SPUtils.getAllowNotification(phone.app) && SPUtils.getNotifyAppList(phone.app).contains("com.whatsapp"));
    phone.postNotification("com.whatsapp", "Ann", "see you at 8");
    phone.until(() -> !phone.watch.notifications.isEmpty(), "the notification on the watch", 10000);
    // Exactly one notification must arrive, carrying the package, the title and the text as
    // posted.
    assertEquals(1, phone.watch.notifications.size());
    JSONObject n = phone.watch.notifications.getJSONObject(0);
    assertEquals("com.whatsapp", n.getString("packageName"));
    assertEquals("Ann", n.getString("title"));
    assertEquals("see you at 8", n.getString("content"));
  }

  @Test
  public void j30ContactsListedPickedSentConfirmedAndSwipedAway() throws Exception {
    PhoneContent.addContact("Bob", "138 0000 0001");
    onDevicePage();
    phone.step("click item_contact");
    // The watch already holds a contact of its own, and the list is ready once that contact is
    // shown.
    phone.until(() -> phone.find("Alice") != null, "the watch's contact", 10000);
    phone.step("click right_icon");
    assertEquals(SelectContactActivity.class, phone.top().getClass());
    phone.settle(500);
    phone.step("click Bob");
    // The number is stored on the watch without the spaces it had on the phone.
    assertTrue(hasContact("Bob", "13800000001"));
    phone.step("click confirm_btn");
    assertEquals(ContactActivity.class, phone.top().getClass());
    assertNotNull("picked contact listed", phone.find("Bob"));
    phone.step("click confirm_btn");
    // A single message containing 50014 must name both the picked contact and the one the watch
    // already had.
    phone.until(() -> phone.watch.received.stream().anyMatch(m -> m.contains("50014") && m.contains("Bob") && m.contains("Alice")),
        "both contacts sent", 10000);
    assertFalse("confirm closes the page", phone.top() instanceof ContactActivity);

    phone.step("click item_contact");
    phone.until(() -> phone.find("Alice") != null, "the contacts listed", 10000);
    // A swipe followed by confirm deletes the watch's own contact, while the picked one must stay
    // on the watch.
    phone.step("swipe Alice");
    phone.step("click confirm");
    phone.until(() -> !hasContact("Alice", "10086"), "Alice deleted on the watch", 10000);
    assertTrue(hasContact("Bob", "13800000001"));
  }

  @Test
  public void j30ContactPickedFromASearchIsTheOneSent() throws Exception {
    PhoneContent.addContact("Amy", "555-0100");
    PhoneContent.addContact("Bob", "138 0000 0001");
    onDevicePage();
    phone.step("click item_contact");
    phone.until(() -> phone.find("Alice") != null, "the watch's contact", 10000);
    phone.step("click right_icon");
    phone.settle(500);
    // The search text matches the typed name, so the list row has to be picked as the second
    // match.
    phone.step("type input Bob");
    phone.step("click Bob 2"); // the first is the search text
    phone.step("click confirm_btn");
    phone.step("click confirm_btn");
    phone.until(() -> phone.watch.received.stream().anyMatch(m -> m.contains("50014")), "the contacts sent", 10000);
    assertTrue(hasContact("Bob", "13800000001"));
    // The contact that was not picked must not reach the watch.
    assertFalse(phone.watch.contacts.toString().contains("Amy"));
  }

  @Test
  public void j31MusicPickedSentAndDeleted() throws Exception {
    // addFile returns the file's path, and that path is handed to the picker step below.
    String song = PhoneContent.addFile("song.mp3", 5000).toString();
    onDevicePage();
    phone.step("click item_music");
    phone.until(() -> phone.find("seed.mp3") != null, "the watch's song", 10000);
    phone.step("click add_music_btn");
    phone.step("pick " + song);
    phone.until(() -> phone.watch.music.contains("song.mp3"), "the song on the watch", 10000);
    // All 5000 bytes must be stored on the watch under music/.
    assertEquals(5000, phone.watch.files.get("music/song.mp3").length);
    // seed.mp3 is the song the watch already holds; a swipe then confirm deletes it.
    phone.step("swipe seed.mp3");
    phone.step("click confirm");
    phone.until(() -> !phone.watch.music.contains("seed.mp3"), "the song deleted on the watch", 10000);
  }

  @Test
  public void j31MusicListOfThePhoneIsAnotherWayToPick() throws Exception {
    PhoneContent.addFile("tune.mp3", 4000);
    PhoneContent.addFile("notes.txt", 4000);
    onDevicePage();
    phone.step("click item_music");
    phone.step("click right_btn");
    assertEquals(MusicListActivity.class, phone.top().getClass());
    phone.settle(500);
    // The .txt file is left out of the phone's music list, while the song is listed under its name
    // without the extension.
    assertEquals(null, phone.find("notes"));
    phone.step("click tune");
    phone.until(() -> phone.watch.music.contains("tune.mp3"), "the song on the watch", 10000);
    // Tapping a song sends it and returns to the watch's music page.
    assertEquals(WatchMusicActivity.class, phone.top().getClass());
  }

  @Test
  public void j32BookPickedSentAndDeleted() throws Exception {
    String book = PhoneContent.addFile("book.txt", 3000).toString();
    onDevicePage();
    phone.step("click item_ebook");
    phone.until(() -> phone.find("seed.txt") != null, "the watch's book", 10000);
    phone.step("click add_btn");
    phone.step("pick " + book);
    phone.until(() -> phone.watch.books.contains("book.txt"), "the book on the watch", 10000);
    // Books are deleted with a long press, where music uses a swipe.
    phone.step("press seed.txt");
    phone.step("click confirm");
    phone.until(() -> !phone.watch.books.contains("seed.txt"), "the book deleted on the watch", 10000);
  }

  @Test
  public void j32SelectEbookListsThePhonesTextFilesAndATapSendsOne() throws Exception {
    PhoneContent.addFile("novel.txt", 5000);
    PhoneContent.addFile("tiny.txt", 100);
    PhoneContent.addFile("song.mp3", 5000);
    onDevicePage();
    phone.step("click item_ebook");
    phone.step("click right_btn");
    assertEquals(SelectEbookActivity.class, phone.top().getClass());
    phone.settle(500);
    assertEquals("a file of 1 KiB or less is left out", null, phone.find("tiny.txt"));
    // An .mp3 is not offered as an e-book, even at 5000 bytes.
    assertEquals(null, phone.find("song.mp3"));
    phone.step("click novel.txt");
    phone.until(() -> phone.watch.books.contains("novel.txt"), "the book on the watch", 10000);
    // Tapping a book sends it and returns to the e-book page.
    assertEquals(EbookActivity.class, phone.top().getClass());
  }

  @Test
  public void j33QrCodeOfAPictureBecomesTheCard() throws Exception {
    // addImage makes a picture with the given text encoded as a QR code; that text must later
    // appear both in the watch's card and in the saved prefs.
    String picture = PhoneContent.addImage("wx.png", "https://u.wechat.example/card-42").toString();
    onDevicePage();
    phone.step("click item_person_card");
    phone.settle(1000);
    phone.step("click wx");
    // The help page is opened and closed before the QR code is chosen.
    phone.step("click help");
    assertEquals(PersonCardHelpActivity.class, phone.top().getClass());
    phone.step("back");
    phone.step("click qr_code");
    phone.step("click album");
    phone.step("pick " + picture);
    phone.settle(2000);
    phone.step("click confirm_btn");
    phone.until(() -> "https://u.wechat.example/card-42".equals(phone.watch.personCard.getString("wechart")), "the card on the watch", 10000);
    // Once the card is sent, the page returns to PersonCardActivity.
    phone.until(() -> phone.top() instanceof PersonCardActivity, "the sent card's page closed", 10000);
    assertEquals("https://u.wechat.example/card-42",
        SPUtils.getString(phone.app, phone.watch.mac + "_qrContent_0"));
  }

  @Test
  public void j34MapScreenOpensFromItsRowAndShowsTheModeSheet() throws Exception {
    onDevicePage();
    phone.step("click item_map");
    assertEquals(MapNaviActivity.class, phone.top().getClass());
    phone.step("click go_btn");
    // go_btn opens a sheet that offers the walk mode string.
    assertNotNull("mode sheet", phone.find(phone.app.getString(R.string.walk)));
    phone.step("click confirm");
    phone.step("click back");
    assertFalse(phone.top() instanceof MapNaviActivity);
  }

  // ---------------------------------------------------------------- rules

  @Test
  public void notificationOfAnAppNotChosenOrWithForwardingOffIsNotSent() throws Exception {
    onDevicePage();
    phone.step("phone listener on");
    phone.step("click item_notify");
    // Tapping the app row takes its package out of the chosen list, so the first notification must
    // not be sent.
    phone.step("click WhatsApp");
    assertFalse(SPUtils.getNotifyAppList(phone.app).contains("com.whatsapp"));
    phone.postNotification("com.whatsapp", "Ann", "not chosen");
    // This row turns forwarding off, so even a package that was never unchosen is not sent.
    phone.step("click item_notify_state");
    assertFalse(SPUtils.getAllowNotification(phone.app));
    phone.postNotification("org.telegram.messenger", "Tom", "forwarding off");
    phone.settle(1000);
    // After 1000 ms neither notification has reached the watch.
    assertEquals(0, phone.watch.notifications.size());
  }

  @Test
  public void withoutNotificationAccessTheRowAsksForItInTheSystemSettings() throws Exception {
    onDevicePage();
    phone.step("click item_notify");
    // Without the listener step, the row shows a prompt instead of opening the settings page.
    assertFalse(phone.top() instanceof NotificationSettingActivity);
    phone.step("click confirm");
    // Confirm leaves the app with the system's notification listener settings action.
    assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, phone.outside().getAction());
  }

  @Test
  public void contactWithoutANumberIsNotOffered() throws Exception {
    // A contact with a null number is left out of the picker, while one with a number is listed.
    PhoneContent.addContact("Zed", null);
    PhoneContent.addContact("Amy", "555-0100");
    onDevicePage();
    phone.step("click item_contact");
    phone.step("click right_icon");
    phone.settle(500);
    assertNotNull(phone.find("Amy"));
    assertEquals(null, phone.find("Zed"));
  }

  @Test
  public void withNoContactsOnThePhoneTheListShowsNoData() throws Exception {
    onDevicePage();
    phone.step("click item_contact");
    phone.step("click right_icon");
    phone.settle(500);
    // With no contacts on the phone, the no_data view is visible.
    assertEquals(View.VISIBLE, phone.find("no_data").getVisibility());
  }

  @Test
  public void songOverTheSizeLimitIsNotSent() throws Exception {
    // 14 * 1024 * 1024 is 14680064, so this 14680065-byte file is one byte over the limit, and the
    // limit_tip toast is expected.
    String big = PhoneContent.addFile("big.mp3", 14 * 1024 * 1024 + 1).toString();
    onDevicePage();
    phone.step("click item_music");
    phone.step("click add_music_btn");
    phone.step("pick " + big);
    phone.settle(1000);
    assertEquals(phone.app.getString(R.string.limit_tip), phone.lastToast());
    assertFalse(phone.watch.music.contains("big.mp3"));
  }

  @Test
  public void pictureWithNoQrCodeChangesNothing() throws Exception {
    // A null payload gives a picture with no QR code: the qr_error toast appears, confirm sends no
    // message containing 50012, and the page stays open.
    String plain = PhoneContent.addImage("plain.png", null).toString();
    onDevicePage();
    phone.step("click item_person_card");
    phone.settle(1000);
    phone.step("click qq");
    phone.step("click qr_code");
    phone.step("click album");
    phone.step("pick " + plain);
    phone.settle(2000);
    assertEquals(phone.app.getString(R.string.qr_error), phone.lastToast());
    phone.step("click confirm_btn");
    assertFalse(phone.watch.received.stream().anyMatch(m -> m.contains("50012")));
    assertEquals(SetPersonCardActivity.class, phone.top().getClass());
  }

  // ---------------------------------------------------------------- set-up

  private boolean hasContact(String name, String number) {
    // Linear scan of the watch's contacts; a contact counts only when both its name and its phone
    // field match.
    for (int i = 0; i < phone.watch.contacts.size(); i++) {
      JSONObject c = phone.watch.contacts.getJSONObject(i);
      if (name.equals(c.getString("name")) && number.equals(c.getString("phone"))) return true;
    }
    return false;
  }

  /** A user logged in on the server stand-in with the watch bound, the app started on the device page, watch linked. */
  private void onDevicePage() throws Exception {
    Users.bound(phone);
    phone.launch();
    // The app is ready once the watch has received the 10001 request, waited for at most 15 s.
    phone.until(() -> phone.watch.received.contains("{\"code\":10001}"), "watch connected", 15000);
    phone.settle(500);
    assertEquals(MainActivity.class, phone.top().getClass());
  }
}
