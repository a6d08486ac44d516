package com.telmelio.babycare;

import static com.telmelio.babycare.BackupTestSupport.idle;
import static com.telmelio.babycare.BackupTestSupport.onTop;
import static com.telmelio.babycare.BackupTestSupport.pressDialogButton;
import static com.telmelio.babycare.BackupTestSupport.register;
import static com.telmelio.babycare.BackupTestSupport.s3Object;
import static com.telmelio.babycare.BackupTestSupport.signIn;
import static com.telmelio.babycare.BackupTestSupport.text;
import static com.telmelio.babycare.BackupTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.amazonaws.mobile.AppHelper;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.sun.net.httpserver.HttpServer;
import com.telmelio.babycare.activity.CloudBackupAndRestoreActivity;
import com.telmelio.babycare.activity.CloudLoginActivity;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.autocloudsync.AutoCloudSync;
import com.telmelio.babycareplus.autocloudsync.AutoCloudSyncReceiver;
import com.telmelio.babycareplus.autocloudsync.AutoCloudSyncService;
import com.telmelio.babycareplus.dialog.AutoCloudSyncDialog;
import com.telmelio.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Automatic cloud sync: turned on in AutoCloudSyncDialog, the AUTO_CLOUD_SYNC broadcast reaches
 * AutoCloudSyncReceiver, which starts AutoCloudSyncService; AutoCloudSync signs in, compares the
 * local database with the account's attributes, syncs through S3, posts its notification and sets
 * the alarm for the next run.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoCloudSyncTest {

	private static final long HOUR = 3600000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private HttpServer s3;
	private File s3Folder;

	@Before
	public void setUp() throws Exception {
		BackupTestSupport.resetAppStatics();
		s3Folder = tmp.newFolder();
		s3 = BackupTestSupport.startS3(s3Folder);
		app = RuntimeEnvironment.getApplication();
		BackupTestSupport.addBaby(app, System.currentTimeMillis() - 86400000L);
	}

	@After
	public void tearDown() throws Exception {
		BackupTestSupport.stopS3(s3);
		BackupTestSupport.resetAppStatics();
	}

	/**
	 * A Pro user turns sync on with the cloud screen's switch; each run records its time and result
	 * and shows them there; the next alarm finds the cloud in sync, and a run after newer data
	 * uploads it through the download-first path.
	 */
	@Test
	public void proUserTurnsSyncOnAndEachRunRecordsItsResult() throws Exception {
		// Paid, as Play Billing would record it (the app itself stays unpaid here).
		app.getSharedPreferences("iap_prefs", 0).edit().putBoolean("is_pro", true).commit();
		register("mum", "Secret123", "mum@example.com");
		onTop(CloudBackupAndRestoreActivity.class);
		Activity cloud = Robolectric.buildActivity(CloudBackupAndRestoreActivity.class, signIn("mum", "Secret123"))
				.setup().get();
		idle();
		CheckBox autoSync = cloud.findViewById(R.id.auto_checkbox);
		assertTrue(autoSync.isEnabled());
		autoSync.performClick();
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("auto_cloud_sync", false));

		// The broadcast starts the service with the interval (default: every 24 hours).
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AutoCloudSyncService.class.getName(), service.getComponent().getClassName());
		assertEquals(24 * HOUR, service.getLongExtra("time", 0));
		long started = System.currentTimeMillis();
		runService(service);
		File dbObject = s3Object(s3Folder, "mum@example.com/BabyCarePlus.db");
		waitUntil("the upload's result", () -> prefs().getLong("auto_cloud_last_sync_time", 0) != 0);
		assertArrayEquals(Files.readAllBytes(app.getDatabasePath("BabyCare.db").toPath()),
				Files.readAllBytes(dbObject.toPath()));
		assertTrue(prefs().getBoolean("auto_cloud_last_sync_result", false));
		assertEquals(app.getString(R.string.auto_sync_success_msg), shadowOf(notification()).getContentText().toString());
		shadowOf(cloud).clickMenuItem(R.id.menu_refresh);
		idle();
		assertEquals(app.getString(R.string.success), text(cloud, R.id.auto_last_sync_result));
		assertFalse("N/A".equals(text(cloud, R.id.auto_last_sync_time)));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		assertTrue(next.triggerAtTime >= started + 24 * HOUR && next.triggerAtTime < started + 25 * HOUR);

		// The alarm fires: the service runs again and finds the cloud copy equal to the local one.
		prefs().edit().remove("auto_cloud_last_sync_time").commit();
		alarms.fireAlarm(next);
		idle();
		service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		runService(service);
		waitUntil("the check", () -> prefs().getLong("auto_cloud_last_sync_time", 0) != 0);
		assertEquals(app.getString(R.string.auto_sync_success_msg), shadowOf(notification()).getContentText().toString());
		assertEquals(AutoCloudSync.AUTO_CLOUD_SYNC_LAST_OPERATE_BACKUP, prefs().getInt("auto_cloud_last_sync_operate", 0));

		// Newer data on the phone: the next run keeps the cloud copy, uploads the new one and records.
		BackupTestSupport.addBaby(app, System.currentTimeMillis() - 2 * 86400000L);
		BabyFixtures.freshDatabase();
		Thread.sleep(10);
		prefs().edit().remove("auto_cloud_last_sync_time").putBoolean("auto_cloud_last_sync_result", false).commit();
		runService(new Intent().putExtra("time", 24 * HOUR));
		waitUntil("the newer upload", () -> prefs().getLong("auto_cloud_last_sync_time", 0) != 0);
		assertTrue(prefs().getBoolean("auto_cloud_last_sync_result", false));
		assertArrayEquals(Files.readAllBytes(app.getDatabasePath("BabyCare.db").toPath()),
				Files.readAllBytes(dbObject.toPath()));
	}

	/**
	 * A bigger, newer cloud copy (saved from another phone) is downloaded after a local copy is kept;
	 * when the bigger side is the older one, the sync reports a conflict and changes nothing.
	 */
	@Test
	public void newerCloudCopyIsDownloadedAndAConflictIsLeftAlone() throws Exception {
		register("mum", "Secret123", "mum@example.com");
		signIn("mum", "Secret123");
		File local = app.getDatabasePath("BabyCare.db");
		File dbObject = s3Object(s3Folder, "mum@example.com/BabyCarePlus.db");
		dbObject.getParentFile().mkdirs();
		byte[] cloudCopy = new byte[(int) local.length() + 8192];
		Files.write(dbObject.toPath(), cloudCopy);
		cloudAttributes(cloudCopy.length, System.currentTimeMillis() + HOUR);

		runService(new Intent().putExtra("time", 24 * HOUR));
		File downloaded = FileUtils.getDBInSd(app);
		waitUntil("the download", () -> prefs().getBoolean("auto_cloud_last_sync_result", false)
				&& downloaded.length() == cloudCopy.length);
		assertArrayEquals(Files.readAllBytes(local.toPath()),
				Files.readAllBytes(FileUtils.getDBfileInSd(app, "BabyCareLastLocal.db").toPath()));
		assertEquals(app.getString(R.string.auto_sync_success_msg), shadowOf(notification()).getContentText().toString());
		assertEquals(AutoCloudSync.AUTO_CLOUD_SYNC_LAST_OPERATE_RESTORE, prefs().getInt("auto_cloud_last_sync_operate", 0));

		cloudAttributes(cloudCopy.length, local.lastModified() - 24 * HOUR);
		prefs().edit().remove("auto_cloud_last_sync_time").commit();
		runService(new Intent().putExtra("time", 24 * HOUR));
		waitUntil("the check", () -> prefs().getLong("auto_cloud_last_sync_time", 0) != 0);
		assertEquals(app.getString(R.string.auto_sync_no_match), shadowOf(notification()).getContentText().toString());
		assertFalse(prefs().getBoolean("auto_cloud_last_sync_result", true));
		assertArrayEquals(cloudCopy, Files.readAllBytes(dbObject.toPath()));
	}

	/** An account whose email holds "db" gets the cloud database, not the settings file, as the database. */
	@Test
	public void cloudDatabaseIsDownloadedWhateverTheEmail() throws Exception {
		register("mum", "Secret123", "mum@goodbaby.com");
		signIn("mum", "Secret123");
		File dbObject = s3Object(s3Folder, "mum@goodbaby.com/BabyCarePlus.db");
		dbObject.getParentFile().mkdirs();
		byte[] cloudCopy = new byte[(int) app.getDatabasePath("BabyCare.db").length() + 8192];
		Files.write(dbObject.toPath(), cloudCopy);
		Files.write(s3Object(s3Folder, "mum@goodbaby.com/com.telmelio.babycareplus.xml").toPath(), "<map />".getBytes());
		cloudAttributes(cloudCopy.length, System.currentTimeMillis() + HOUR);

		runService(new Intent().putExtra("time", 24 * HOUR));
		File downloaded = FileUtils.getDBInSd(app);
		waitUntil("the download", () -> prefs().getBoolean("auto_cloud_last_sync_result", false)
				&& downloaded.length() == cloudCopy.length);
	}

	/**
	 * A refused sign-in posts a failure whose buttons lead to the sign-in screen or turn automatic
	 * sync off (flag, alarm and notification).
	 */
	@Test
	public void refusedSignInOffersSignInAgainOrTurningSyncOff() throws Exception {
		register("mum", "Secret123", "mum@example.com");
		prefs().edit().putString("amazon_user_pool_username", "mum").putString("amazon_user_pool_password", "Old12345")
				.putBoolean("auto_cloud_sync", true).commit();
		runService(new Intent().putExtra("time", 24 * HOUR));
		waitUntil("the failure", () -> notification() != null && !shadowOf(notification()).isOngoing());
		Notification failure = notification();
		assertEquals(app.getString(R.string.auto_sync_error_msg_account), shadowOf(failure).getContentText().toString());
		assertEquals(2, failure.actions.length);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());

		failure.actions[0].actionIntent.send();
		idle();
		assertNull(notification());
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(CloudLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("fromNotificationError", false));

		failure.actions[1].actionIntent.send();
		idle();
		assertFalse(prefs().getBoolean("auto_cloud_sync", true));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	/** The alarm and the notification buttons are addressed to the app itself, as Android 8+ requires. */
	@Test
	public void syncBroadcastsAreAddressedToTheApp() throws Exception {
		AutoCloudSync sync = new AutoCloudSync(app);
		sync.startNextSync();
		sync.autoSyncResultTips(false, 205, "refused");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(app.getPackageName(), shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getPackage());
		for (Notification.Action action : notification().actions) {
			assertEquals(app.getPackageName(), shadowOf(action.actionIntent).getSavedIntent().getPackage());
		}
	}

	/** The receiver starts a sync only when it is turned on, and after a restart only when one is due. */
	@Test
	public void receiverStartsASyncOnlyWhenOnAndDue() {
		AutoCloudSyncReceiver receiver = new AutoCloudSyncReceiver();
		Intent alarm = new Intent(AutoCloudSyncReceiver.ACTION_AUTO_CLOUD_SYNC);
		receiver.onReceive(app, alarm);
		assertNull(shadowOf(app).getNextStartedService());

		long now = System.currentTimeMillis();
		prefs().edit().putBoolean("auto_cloud_sync", true).putInt("auto_cloud_sync_time_index", 0)
				.putLong("auto_cloud_last_sync_time", now - 5 * HOUR).commit();
		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
		prefs().edit().putLong("auto_cloud_last_sync_time", now - 7 * HOUR).commit();
		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(6 * HOUR, shadowOf(app).getNextStartedService().getLongExtra("time", 0));

		receiver.onReceive(app, alarm);
		assertEquals(6 * HOUR, shadowOf(app).getNextStartedService().getLongExtra("time", 0));
		assertTrue(prefs().getBoolean("auto_cloud_sync_is_broadcast", false));
	}

	/** The settings dialog keeps backup or restore checked, stores the interval, and Cancel turns sync off. */
	@Test
	public void dialogKeepsOneDirectionStoresTheIntervalAndCancelTurnsSyncOff() {
		Activity host = Robolectric.buildActivity(CloudLoginActivity.class).setup().get();
		CheckBox autoSync = new CheckBox(host);
		AutoCloudSyncDialog dialog = new AutoCloudSyncDialog(host, 0, autoSync);
		dialog.show();
		CheckBox backup = dialog.findViewById(R.id.auto_cloud_sync_checkbox_backup);
		CheckBox restore = dialog.findViewById(R.id.auto_cloud_sync_checkbox_restore);
		backup.setChecked(false);
		assertFalse(restore.isEnabled());
		assertFalse(prefs().getBoolean("auto_cloud_sync_is_backup", true));
		backup.setChecked(true);
		assertTrue(restore.isEnabled());
		((android.widget.Spinner) dialog.findViewById(R.id.auto_cloud_sync_spinner)).setSelection(0);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, prefs().getInt("auto_cloud_sync_time_index", -1));
		assertTrue(autoSync.isChecked());

		new AutoCloudSyncDialog(host, 0, autoSync).show();
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs().getBoolean("auto_cloud_sync", true));
		assertFalse(autoSync.isChecked());
	}

	/** The cloud screen tells when the last automatic sync ran and when the next one will. */
	@Test
	public void cloudScreenShowsTheLastAndNextSync() throws Exception {
		register("mum", "Secret123", "mum@example.com");
		Intent toCloud = signIn("mum", "Secret123");
		long now = System.currentTimeMillis();
		prefs().edit().putBoolean("auto_cloud_sync", true).putBoolean("amazon_user_pool_login_status", true)
				.putBoolean("auto_cloud_sync_is_broadcast", true).putLong("auto_cloud_last_sync_time", now - 60 * 24 * HOUR)
				.putBoolean("auto_cloud_last_sync_result", false).putInt("auto_cloud_last_sync_operate", 2).commit();
		Activity cloud = Robolectric.buildActivity(CloudBackupAndRestoreActivity.class, toCloud).setup().get();
		idle();
		assertEquals("2 " + app.getString(R.string.time_month_ago), text(cloud, R.id.auto_last_sync_time));
		assertEquals(app.getString(R.string.failed), text(cloud, R.id.auto_last_sync_result));
		assertEquals(app.getString(R.string.cloud_data_recovery), text(cloud, R.id.auto_last_sync_operate));

		prefs().edit().putLong("auto_cloud_last_sync_time", now - HOUR - 60000).commit();
		shadowOf(cloud).clickMenuItem(R.id.menu_refresh);
		idle();
		assertEquals("22 " + app.getString(R.string.time_hour_later), text(cloud, R.id.auto_next_sync_time));
		assertEquals("1 " + app.getString(R.string.time_hour_ago), text(cloud, R.id.auto_last_sync_time));
	}

	/** Sets the cloud copy's size and time in the signed-in account, as a backup from another phone does. */
	private void cloudAttributes(long size, long modifiedAt) {
		CognitoUserAttributes attributes = new CognitoUserAttributes();
		attributes.addAttribute("custom:DB_File_Size", String.valueOf(size));
		attributes.addAttribute("custom:Modified_At", String.valueOf(modifiedAt));
		attributes.addAttribute("custom:MD5_Value", "another phone");
		AppHelper.getPool().getUser("mum").updateAttributesInBackground(attributes, new UpdateAttributesHandler() {
			@Override
			public void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList) {
			}

			@Override
			public void onFailure(Exception exception) {
				throw new AssertionError(exception);
			}
		});
		idle();
	}

	/** Runs the service as Android does for the intent (on its worker thread) until it stops itself. */
	private static void runService(Intent intent) throws InterruptedException {
		AutoCloudSyncService service = Robolectric.buildService(AutoCloudSyncService.class, intent).create()
				.startCommand(0, 1).get();
		waitUntil("the service", () -> shadowOf(service).getStopSelfId() == 1);
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(AutoCloudSync.AUTO_SYNC_NOTIFICATION_ID);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
	}
}
