package com.telrimex.devhost;

import com.telrimex.devhost.phone.PhoneContent;
import com.telrimex.devhost.server.FakeServer;
import com.telrimex.devhost.watch.WatchLink;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The phone's part of the start: not a *Test, so surefire skips it; RunApp runs it. Launches the app with the
 * stand-ins beside it, prints the screen, then takes typed steps (see Phone) from standard input until its end.
 * -Dwatch.http=true makes the watch stand-in offer its HTTP address too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class, PhoneContent.ShadowPlayingVideoView.class,
    PhoneContent.ShadowTimedExtractor.class, PhoneContent.ShadowRecordingMuxer.class})
public class AppLauncher {
  static final String DEMO_PHONE = "13800000000";
  static final String DEMO_PASSWORD = "123456";

  @Test
  public void launch() throws Exception {
    Phone phone = new Phone(Boolean.getBoolean("watch.http"));
    try {
      // an account to log in with from typed steps; a registered one works too (its SMS code prints here)
      FakeServer.get().addUser(DEMO_PHONE, DEMO_PASSWORD);
      System.out.println("[app] server account: " + DEMO_PHONE + " / " + DEMO_PASSWORD);
      if (!phone.launch()) return;
      phone.settle(0);
      phone.screen();
      int seen = 0, toasts = 0;
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      for (String line; (line = in.readLine()) != null; ) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        System.out.println("[step] " + line);
        try {
          phone.step(line);
        } catch (RuntimeException | AssertionError e) {
          System.out.println("[step] failed: " + e);
        }
        // what the watch got meanwhile, as its own screen would tell
        synchronized (phone.watch) {
          for (; seen < phone.watch.received.size(); seen++) {
            String got = phone.watch.received.get(seen);
            System.out.println("[watch] got " + (got.length() > 160 ? got.substring(0, 160) + "..." : got));
          }
        }
        for (; toasts < phone.toasts.size(); toasts++) System.out.println("[toast] " + phone.toasts.get(toasts));
      }
    } finally {
      phone.close();
    }
  }
}
