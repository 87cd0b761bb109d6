package com.telrimex.devhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import com.telrimex.devhost.phone.PhoneContent;
import com.telrimex.devhost.server.FakeServer;
import com.telrimex.devhost.watch.FakeWatch;
import com.telrimex.devhost.watch.WatchLink;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import com.telrimex.watchmanager.R;

/**
 * The phone, for the start (AppLauncher) and the tests: launches the manifest's LAUNCHER activity as a phone would,
 * follows the screens it opens and closes, prints the screen (view tree with ids and texts, target/screen.png) and
 * takes typed steps. The stand-ins run beside it: the server on loopback (the app's host
 * name points there through build/hosts) and the watch, which Robolectric's Bluetooth adapter finds and connects to
 * (-Dwatch.http=true makes the watch also offer its HTTP address).
 * <pre>
 *   click ID|TEXT [N]  click the view with that id name, else the first one showing that text; views that show on
 *                      the screen come first, N takes the Nth of them (a row of a list); a view that takes no click
 *                      itself is tapped at its middle as a finger would, so what holds it or its touch handler gets it
 *   type ID TEXT       type TEXT into the field with that id name
 *   back               press back on the top screen
 *   turn               turn the phone: the top screen is made again from its saved state
 *   wait MS            let MS milliseconds pass (main looper and background work)
 *   screen             print the top screen again (and write target/screen.png)
 *   pick URI           answer the last screen the app opened outside itself (a picker) with OK and that Uri
 *   cancel             answer it with RESULT_CANCELED
 *   press ID|TEXT      press and hold that view (a long click)
 *   swipe ID|TEXT      swipe that list row away (toward the end), as a finger would
 *   wheel ID TEXT      turn that wheel to the entry showing TEXT, as a finger would
 *   phone contact NAME [NUMBER]     the phone's contacts get this one (no NUMBER: a contact without a number)
 *   phone file NAME BYTES           a file of that size on the phone's storage; prints its content Uri (for pick)
 *   phone image NAME [QRTEXT]       a picture on the phone, showing a QR code of QRTEXT (none: no code); prints its Uri
 *   phone listener on|off           the user allows (or revokes) the app's notification access in the system settings
 *   phone notify PKG TITLE|TEXT     another app posts a notification (reaches the app's listener if access is allowed)
 * </pre>
 * The app's permissions are granted when it asks, as a user tapping "allow" would. Its toasts are kept in toasts.
 */
public class Phone {
  static final String WATCH_MAC = "AA:BB:CC:DD:EE:01";

  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  /** Every screen the app opened, in order. */
  public final List<Class<?>> opened = new ArrayList<>();
  private Intent outside;
  private Activity outsideFrom;

  public final FakeWatch watch;
  public final Application app = RuntimeEnvironment.getApplication();

  /**
   * Starts the stand-ins (the server on loopback, the watch that Robolectric's Bluetooth finds), grants the app's
   * permissions as a user tapping "allow" would, and readies the manifest's services. Needs the WatchLink shadows.
   */
  public Phone(boolean watchHttp) throws Exception {
    FakeServer.start(FakeServer.DEFAULT_PORT);
    watch = new FakeWatch(WATCH_MAC, watchHttp);
    WatchLink.install(watch);
    String[] asked = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
    if (asked != null) shadowOf(app).grantPermissions(asked);
    ManifestServices.registerAll();
    PhoneContent.install();
    // no app has notification access yet (set, not left unset: androidx caches the last list it read)
    android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
  }

  /** Closes the screens and stops the stand-ins. */
  public void close() {
    while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
    ManifestServices.destroyAll();
    watch.close();
    FakeServer.stop();
    // a call still open fails now and posts its callback while this test's looper is there to drop it, not
    // during the next test's set-up
    long end = System.currentTimeMillis() + 5000;
    while (System.currentTimeMillis() < end
        && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"))) {
      LockSupport.parkNanos(10_000_000);
    }
    WatchLink.reset();
  }

  /** Launches the manifest's LAUNCHER activity as the phone's home screen would; false if it is not built. */
  public boolean launch() throws Exception {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
    if (found.isEmpty()) throw new AssertionError("no launcher activity in manifest");
    String name = found.get(0).activityInfo.name;
    System.out.println("[app] application=" + app.getClass().getName() + " launcher=" + name);
    try {
      Class.forName(name);
    } catch (ClassNotFoundException e) {
      System.out.println("[app] the launcher activity is not built yet: " + name);
      return false;
    }
    start(main.setComponent(new ComponentName(app, name)));
    return true;
  }

  /** Opens one screen of the app with this intent, as another screen of it would. */
  public Activity open(Intent intent) throws Exception {
    start(intent);
    settle(0);
    return top();
  }

  /** One typed step (see the class comment). */
  public void step(String line) throws Exception {
    if (top() == null) throw new AssertionError("the app is closed");
    String[] w = line.split("\\s+", 3);
    switch (w[0]) {
      case "click":
        View v = find(line.substring(line.indexOf(' ') + 1).trim());
        if (v == null) throw new AssertionError("no view " + line);
        if (!v.isEnabled()) System.out.println("[step] not enabled: " + line);
        else if (v.isClickable()) v.performClick();
        else tap(v);
        settle(300);
        break;
      case "type":
        View f = find(w[1]);
        if (!(f instanceof EditText)) throw new AssertionError("no field " + w[1]);
        ((EditText) f).setText(w.length > 2 ? w[2] : "");
        settle(0);
        break;
      case "back":
        top().onBackPressed();
        settle(300);
        break;
      case "turn":
        stack.peek().recreate();
        settle(300);
        break;
      case "wait":
        settle(Long.parseLong(w[1]));
        break;
      case "screen":
        screen();
        break;
      case "pick":
      case "cancel":
        if (outside == null) throw new AssertionError("nothing was opened outside the app");
        Intent data = w[0].equals("pick") ? new Intent().setData(android.net.Uri.parse(onPhone.getOrDefault(w[1], w[1]))) : null;
        shadowOf(outsideFrom).receiveResult(outside, w[0].equals("pick") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        outside = null;
        settle(300);
        break;
      case "press":
        View held = find(line.substring(line.indexOf(' ') + 1).trim());
        while (held != null && !held.isLongClickable() && held.getParent() instanceof View) held = (View) held.getParent();
        if (held == null || !held.isLongClickable()) throw new AssertionError("nothing to press: " + line);
        held.performLongClick();
        settle(300);
        break;
      case "swipe":
        swipe(line.substring(line.indexOf(' ') + 1).trim());
        settle(300);
        break;
      case "wheel":
        wheel(w[1], w.length > 2 ? w[2] : "");
        settle(300);
        break;
      case "phone":
        onPhone(w[1], w.length > 2 ? w[2] : "");
        settle(300);
        break;
      default:
        System.out.println("[step] unknown: " + w[0] + " (click, type, back, wait, screen, pick, cancel, press, swipe, wheel, phone)");
    }
  }

  /** Swipes the list row holding that view away toward the end, through the list's ItemTouchHelper as a finger would. */
  private void swipe(String key) throws Exception {
    View v = find(key);
    if (v == null) throw new AssertionError("no view " + key);
    while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
    if (!(v.getParent() instanceof RecyclerView)) throw new AssertionError("not in a list: " + key);
    RecyclerView list = (RecyclerView) v.getParent();
    for (int i = 0; i < list.getItemDecorationCount(); i++) {
      if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
        java.lang.reflect.Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback cb = (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
        RecyclerView.ViewHolder vh = list.getChildViewHolder(v);
        if ((cb.getMovementFlags(list, vh) & ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.END)) == 0) {
          throw new AssertionError("the row does not swipe: " + key);
        }
        cb.onSwiped(vh, ItemTouchHelper.END);
        return;
      }
    }
    throw new AssertionError("the list does not swipe: " + key);
  }

  /** Taps the middle of the view as a finger would: a touch down and up there, dispatched through its window. */
  private void tap(View v) {
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
    long t = android.os.SystemClock.uptimeMillis();
    for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
      android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
      v.getRootView().dispatchTouchEvent(e);
      e.recycle();
    }
  }

  /**
   * Turns the wheel with that id to the entry showing text, dragging it as a finger would: small moves a second apart
   * (so it does not fling) until that entry stands in the middle, then lifting the finger.
   */
  private void wheel(String key, String text) {
    View v = find(key);
    if (!(v instanceof com.contrarywind.view.WheelView)) throw new AssertionError("no wheel " + key);
    com.contrarywind.view.WheelView wheel = (com.contrarywind.view.WheelView) v;
    int target = wheel.getAdapter() == null ? -1 : wheel.getAdapter().indexOf(text);
    if (target < 0) throw new AssertionError("the wheel " + key + " has no entry " + text);
    float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
    int dy = target > wheel.getCurrentItem() ? -4 : 4; // a finger moving up turns the wheel to later entries
    long t = android.os.SystemClock.uptimeMillis();
    int action = android.view.MotionEvent.ACTION_DOWN;
    for (int i = 0; i < 100000; i++, t += 1000, y += dy) {
      android.view.MotionEvent e = android.view.MotionEvent.obtain(t - 1000L * i, t, action, x, y, 0);
      wheel.dispatchTouchEvent(e);
      e.recycle();
      action = wheel.getCurrentItem() == target ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
      if (action == android.view.MotionEvent.ACTION_UP) {
        e = android.view.MotionEvent.obtain(t - 1000L * i, t + 1000, action, x, y, 0);
        wheel.dispatchTouchEvent(e);
        e.recycle();
        return;
      }
    }
    throw new AssertionError("the wheel " + key + " did not reach " + text);
  }

  /** The Uri of each file put on the phone, by its name, so that a pick can name it. */
  private final java.util.Map<String, String> onPhone = new java.util.HashMap<>();

  private void put(String name, android.net.Uri uri) {
    onPhone.put(name, uri.toString());
    System.out.println("[phone] " + uri);
  }

  /** What the user does on the phone outside the app (see the class comment). */
  private void onPhone(String what, String rest) throws Exception {
    String[] a = rest.split("\\s+", 2);
    switch (what) {
      case "contact":
        PhoneContent.addContact(a[0], a.length > 1 ? a[1] : null);
        break;
      case "file":
        put(a[0], PhoneContent.addFile(a[0], Integer.parseInt(a[1])));
        break;
      case "image":
        put(a[0], PhoneContent.addImage(a[0], a.length > 1 ? a[1] : null));
        break;
      case "video":
        String[] v = a[1].split("\\s+");
        put(a[0], PhoneContent.addVideo(a[0], Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2])));
        break;
      case "listener":
        ComponentName listener = new ComponentName(app, "com.telrimex.watchmanager.service.NotifyService");
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
            a[0].equals("on") ? listener.flattenToString() : "");
        break;
      case "notify":
        String[] t = a.length > 1 ? a[1].split("\\|", 2) : new String[] {""};
        postNotification(a[0], t[0], t.length > 1 ? t[1] : "");
        break;
      default:
        throw new AssertionError("unknown: phone " + what + " (contact, file, image, video, listener, notify)");
    }
  }

  private int notificationId;

  /**
   * Another app posts a notification: the system hands it to the app's notification listener if the user allowed it
   * access and the listener is not switched off.
   */
  public void postNotification(String pkg, String title, String text) {
    ComponentName cn = new ComponentName(app, "com.telrimex.watchmanager.service.NotifyService");
    boolean allowed = androidx.core.app.NotificationManagerCompat.getEnabledListenerPackages(app).contains(app.getPackageName());
    boolean off = app.getPackageManager().getComponentEnabledSetting(cn)
        == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    android.app.Service s = ManifestServices.get(com.telrimex.watchmanager.service.NotifyService.class);
    System.out.println("[phone] " + pkg + " posts \"" + title + "\"" + (allowed && !off && s != null ? "" : " (the app does not get it)"));
    if (!allowed || off || s == null) return;
    android.app.Notification n = new android.app.Notification.Builder(app, "default")
        .setContentTitle(title).setContentText(text).build();
    ((android.service.notification.NotificationListenerService) s).onNotificationPosted(
        new android.service.notification.StatusBarNotification(pkg, pkg, ++notificationId, null, 10000 + notificationId, 0, n,
            android.os.Process.myUserHandle(), null, System.currentTimeMillis()));
  }

  private void start(Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    if (!stack.isEmpty()) stack.peek().pause().stop();
    opened.add(cls);
    stack.push(Robolectric.buildActivity(cls, intent).setup());
  }

  /**
   * Lets the app run until done holds; fails, naming what was awaited, after timeoutMs. done is asked while the watch
   * takes no message, so what it reads of the watch is whole.
   */
  public void until(java.util.function.BooleanSupplier done, String what, long timeoutMs) throws Exception {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!holds(done)) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
      settle(100);
    }
  }

  private boolean holds(java.util.function.BooleanSupplier done) {
    synchronized (watch) {
      return done.getAsBoolean();
    }
  }

  /** What the app's toasts said, in the order they showed. */
  public final List<String> toasts = new ArrayList<>();
  private int toastsRead;

  /** What the app's last toast said (one shown from a background thread too); null if none showed. */
  public String lastToast() {
    readToasts();
    return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
  }

  /** Reads the toasts shown since the last read: the app's own toast reuses one view for each text. */
  private void readToasts() {
    List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
    for (; toastsRead < shown.size(); toastsRead++) {
      View view = shown.get(toastsRead).getView();
      TextView text = view instanceof TextView ? (TextView) view : view != null ? view.findViewById(R.id.text) : null;
      toasts.add(text != null ? text.getText().toString()
          : ReflectionHelpers.getField(shadowOf(shown.get(toastsRead)), "text"));
    }
  }

  /** Runs the main looper for ms (with real time for background threads), following started and finished screens. */
  public void settle(long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    do {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      readToasts();
      ManifestServices.deliverStarts();
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
          System.out.println("[app] opened outside the app: " + next);
          outside = next;
          outsideFrom = top();
          continue;
        }
        System.out.println("[app] start " + next.getComponent().getShortClassName());
        start(next);
      }
      while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
        System.out.println("[app] finish " + stack.peek().get().getClass().getSimpleName());
        Activity done = stack.peek().get();
        stack.pop().pause().stop().destroy();
        if (!stack.isEmpty()) {
          stack.peek().restart();
          try {
            // a screen started for a result hands its result to the one that started it
            shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
          } catch (RuntimeException notForResult) {
            // started without a result
          }
          stack.peek().resume();
        }
      }
      if (stack.isEmpty()) {
        System.out.println("[app] closed");
        return;
      }
      Thread.sleep(ms > 0 ? 50 : 0);
    } while (System.currentTimeMillis() < end);
  }

  /** The screen the app opened outside itself and that is not answered yet (a picker, the system settings); or null. */
  public Intent outside() {
    return outside;
  }

  /** The screen on top; null once the app has closed. */
  public Activity top() {
    return stack.isEmpty() ? null : stack.peek().get();
  }

  /** The roots that show: the top screen's latest open dialog first, then the top screen. */
  private List<View> roots() {
    List<View> roots = new ArrayList<>();
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      Dialog d = dialogs.get(i);
      android.content.Context c = d.getContext();
      while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
      if (c == top() && d.isShowing() && d.getWindow() != null) {
        roots.add(d.getWindow().getDecorView());
        break;
      }
    }
    roots.add(top().getWindow().getDecorView());
    return roots;
  }

  /**
   * The view with that id name, else one showing that text, those that show on the screen first; "KEY N" takes the
   * Nth of them. Null if none.
   */
  public View find(String key) {
    List<View> found = matches(key);
    int n = 1, sp = key.lastIndexOf(' ');
    if (found.isEmpty() && sp > 0 && key.substring(sp + 1).matches("\\d+")) {
      found = matches(key.substring(0, sp));
      n = Integer.parseInt(key.substring(sp + 1));
    }
    return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
  }

  /** The views of the first root that has any with that id, else that text; those that show on the screen first. */
  private List<View> matches(String key) {
    int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
    for (View root : roots()) {
      List<View> found = new ArrayList<>();
      if (id != 0) byId(root, id, found);
      if (found.isEmpty()) byText(root, key, found);
      if (found.isEmpty()) continue;
      List<View> ordered = new ArrayList<>();
      for (View v : found) if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) ordered.add(v);
      for (View v : found) if (!ordered.contains(v)) ordered.add(v);
      return ordered;
    }
    return new ArrayList<>();
  }

  private static void byId(View v, int id, List<View> found) {
    if (v.getId() == id) found.add(v);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) byId(((ViewGroup) v).getChildAt(i), id, found);
    }
  }

  private static void byText(View v, String text, List<View> found) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
      // a label inside a clickable row clicks the row
      View p = v;
      while (!p.isClickable() && p.getParent() instanceof View) p = (View) p.getParent();
      found.add(p.isClickable() ? p : v);
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) byText(((ViewGroup) v).getChildAt(i), text, found);
    }
  }

  public void screen() throws Exception {
    System.out.println("[screen] " + top().getClass().getSimpleName());
    for (View root : roots()) dump(root, 0);
    View decor = top().getWindow().getDecorView();
    if (decor.getWidth() > 0 && decor.getHeight() > 0) {
      Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
      decor.draw(new Canvas(bmp));
      File out = new File(System.getProperty("app.screen", "target/screen.png"));
      try (FileOutputStream os = new FileOutputStream(out)) {
        bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
      }
      System.out.println("[screen] png " + out.getAbsolutePath());
    }
  }

  private static void dump(View v, int depth) {
    if (v.getVisibility() == View.GONE) return;
    String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
    String text = v instanceof TextView && ((TextView) v).length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println("[app] " + "  ".repeat(depth) + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
        + text + (v.getVisibility() == View.INVISIBLE ? " (invisible)" : ""));
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1);
    }
  }
}
