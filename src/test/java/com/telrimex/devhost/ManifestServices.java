package com.telrimex.devhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric does not start a Service on bindService() or startService(); it only hands out binders registered on
 * ShadowApplication and records started intents. This creates every <service> of the manifest (real onCreate/onBind),
 * registers its binder so bindService works, and hands the recorded start intents to onStartCommand, as the phone's
 * system would.
 */
public final class ManifestServices {
  private static final Map<String, Service> services = new HashMap<>();

  private ManifestServices() {}

  @SuppressWarnings("unchecked")
  public static void registerAll() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    services.clear();
    PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
    if (pi.services == null) return;
    for (ServiceInfo si : pi.services) {
      Class<? extends Service> cls;
      try {
        cls = (Class<? extends Service>) Class.forName(si.name);
      } catch (ClassNotFoundException e) {
        System.out.println("[app] service not built yet: " + si.name);
        continue;
      }
      ComponentName cn = new ComponentName(app.getPackageName(), si.name);
      Service s = Robolectric.buildService(cls, new Intent().setComponent(cn)).create().get();
      services.put(si.name, s);
      IBinder binder = s.onBind(new Intent().setComponent(cn));
      // per intent: the component-only setter sets one default for every bind, so the last service would win
      if (binder != null) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, binder);
    }
  }

  /** Delivers the intents that the app passed to startService/startForegroundService; returns how many. */
  public static int deliverStarts() {
    Application app = RuntimeEnvironment.getApplication();
    int n = 0;
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; n++) {
      Service s = i.getComponent() == null ? null : services.get(i.getComponent().getClassName());
      if (s != null) s.onStartCommand(i, 0, n + 1);
    }
    return n;
  }

  /** Destroys the services, as the system does when the app's process ends (their links and threads let go). */
  public static void destroyAll() {
    for (Service s : services.values()) {
      try {
        s.onDestroy();
      } catch (RuntimeException e) {
        System.out.println("[app] " + s.getClass().getSimpleName() + ".onDestroy: " + e);
      }
    }
    services.clear();
  }

  public static Service get(Class<? extends Service> cls) {
    return services.get(cls.getName());
  }
}
