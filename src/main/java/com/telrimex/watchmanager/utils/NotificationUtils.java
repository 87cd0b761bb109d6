/*
 * Manages how the app hooks into notification listening. registerNotify and unregisterNotify reach
 * NotificationListenerService methods by reflection, and any exception there is caught and logged
 * rather than thrown. isNLServiceEnabled reports whether this package has notification-listener
 * access. toggleNotificationListenerService switches the NotifyService component on or off.
 */
package com.telrimex.watchmanager.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;

import com.telrimex.btlib.utils.MyLog;
import com.telrimex.watchmanager.service.NotifyService;

import java.lang.reflect.Method;
import java.util.Set;

public class NotificationUtils {
	public static void registerNotify(Context context) {
		try {
			Class<?> mnmClass = Class.forName("android.service.notification.NotificationListenerService");
			Method method = mnmClass.getDeclaredMethod("registerAsSystemService", Context.class, ComponentName.class, int.class);
			// The context is both the receiver and the first argument, so it must itself be a
			// NotificationListenerService instance. The component name comes from its runtime
			// class, and -1 is passed as the int argument.
			method.invoke(context, context, new ComponentName(context.getPackageName(), context.getClass().getCanonicalName()), -1);
			MyLog.i(TAG, "registerNotify success");
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.i(TAG, "registerNotify fail1");
		}
	}

	public static void unregisterNotify() {
		try {
			Class<?> mnmClass = Class.forName("android.service.notification.NotificationListenerService");
			Method method = mnmClass.getDeclaredMethod("jxUnregisterAsSystemService");
			method.setAccessible(true);
			// A null receiver calls the method as a static one.
			method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.i(TAG, "unregisterNotify fail");
		}
	}

	public static boolean isNLServiceEnabled(Context context)
	{
		Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
		return packageNames.contains(context.getPackageName());
	}

	public static void toggleNotificationListenerService(Context context, boolean enable){
		MyLog.i("hwj_test","toggleNotificationListenerService --------- " +enable);
		PackageManager pm = context.getPackageManager();
		if(!enable){
			// DONT_KILL_APP keeps the app's process running while the component state changes.
			pm.setComponentEnabledSetting(new ComponentName(context.getApplicationContext(), NotifyService.class),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}else {
			pm.setComponentEnabledSetting(new ComponentName(context.getApplicationContext(), NotifyService.class),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
	}

	private static final String TAG = "NotificationUtils";
}
