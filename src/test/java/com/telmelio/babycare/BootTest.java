/*
 * Robolectric tests that call MyBroadcastReceiver.onReceive directly with BOOT_COMPLETED and then
 * idle the main looper. They check the widget view, the next activity and service the app started,
 * and notification 0 in the status bar. The preferences auto_start_status, show_icon_in_statusbar
 * and phototimelag choose which of these happen. Each test starts on an empty database, dropped in
 * setUp and again in tearDown.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.MyBroadcastReceiver;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetProvider;
import com.telmelio.babycareplus.widget.PhotoWidgetRefreshService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

/**
 * Auto-start on boot and the status-bar icon: on BOOT_COMPLETED the receiver redraws the widgets,
 * opens the app when auto start is on and puts the app's icon in the status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	private Application app;
	private SharedPreferences prefs;
	/**
	 * Read with shadowOf to look up the notification the receiver posted under id 0.
	 */
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void bootRedrawsWidgetsOpensTheAppAndShowsTheStatusBarIcon() {
		// Checks the manifest, not just the class: the receiver must be registered for
		// BOOT_COMPLETED in this package to run at boot at all.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
				new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
		boolean declared = false;
		for (ResolveInfo receiver : receivers) {
			declared |= MyBroadcastReceiver.class.getName().equals(receiver.activityInfo.name);
		}
		assertTrue("MyBroadcastReceiver must receive BOOT_COMPLETED", declared);

		int emma = BabyFixtures.addBaby(app, "Emma");
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int widget = host.createWidget(BabyWidgetProvider.class, R.layout.widget);
		prefs.edit().putInt("TheSelectedBabyIDToWidget" + widget, emma).commit();

		boot();
		// The widget redrawn at boot shows the name of the baby tied to it.
		assertEquals("Emma", ((TextView) host.getViewFor(widget).findViewById(R.id.widget_babycareName)).getText().toString());
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(BabyCareMain.class.getName(), start.getComponent().getClassName());
		// The app is opened from a receiver's context rather than an activity, which is why
		// NEW_TASK is needed.
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Notification icon = shadowOf(notifications).getNotification(0);
		assertNotNull(icon);
		assertEquals(R.drawable.ic_stat_babycare, icon.getSmallIcon().getResId());
		assertTrue((icon.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertNotNull("Android 8+ shows no notification without a channel", icon.getChannelId());
		assertNotNull(notifications.getNotificationChannel(icon.getChannelId()));
		// Tapping the icon must open the home screen; the saved intent is the one the pending
		// intent wraps.
		Intent tap = shadowOf(icon.contentIntent).getSavedIntent();
		assertEquals(BabyCareMain.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void bootRespectsAutoStartIconAndPhotoRefreshSettings() {
		// Only the icon is turned off; auto start is left unset, and the next line shows that it
		// starts the app by default.
		prefs.edit().putBoolean("show_icon_in_statusbar", false).commit();
		boot();
		assertNotNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(notifications).getNotification(0));
		// phototimelag is unset here, so no photo refresh service is started.
		assertNull(shadowOf(app).getNextStartedService());

		prefs.edit().putBoolean("auto_start_status", false).putBoolean("show_icon_in_statusbar", true)
				.putInt("phototimelag", 2).commit();
		boot();
		assertNull(shadowOf(app).getNextStartedActivity());
		// Even with the icon setting on, this test expects no status-bar icon once auto start is
		// off.
		assertNull(shadowOf(notifications).getNotification(0));
		assertEquals(PhotoWidgetRefreshService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private void boot() {
		// The receiver is called directly, with no broadcast sent; idling then runs whatever it
		// posted to the main looper.
		new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
