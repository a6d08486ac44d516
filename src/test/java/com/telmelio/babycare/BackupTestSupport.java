package com.telmelio.babycare;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telmelio.babycare.activity.CloudConfirmActivity;
import com.telmelio.babycare.activity.CloudLoginActivity;
import com.telmelio.babycare.activity.CloudRegisterActivity;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycareplus.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import s3server.S3StandInServer;

/**
 * What the backup, export and cloud tests share: the app's static state between tests, the S3
 * stand-in server, the sign-in codes the Cognito stand-in keeps, waiting for work on other threads,
 * dialogs, and signing up and in through the cloud screens.
 */
final class BackupTestSupport {

	/** The app keeps these in static fields: each test starts, and leaves the next test, without them. */
	private static final String[][] STATICS = {
			{ "com.amazonaws.mobile.AppHelper", "userPool", "user", "userDetails", "currSession", "newDevice",
					"passwordForFirstTimeLogin" },
			{ "com.amazonaws.mobile.AWSMobileClient", "instance" },
			{ "com.amazonaws.mobilehelper.auth.signin.SignInManager", "instance" },
			{ "com.amazonaws.mobilehelper.auth.IdentityManager", "defaultIdentityManager" },
			{ "com.telmelio.babycare.amazon.CloudBackAndRestore", "isDatabaseExist", "isPictureExist",
					"isSettingsExist", "picture" },
			{ "com.telmelio.babycare.activity.CloudBackupAndRestoreActivity", "isClickSyncBackupButton",
					"isClickSyncRestoreButton", "userEmail" },
			// The S3 transfer utility keeps its database and status listeners for the whole process;
			// those of an earlier test belong to its finished main looper.
			{ "com.amazonaws.mobileconnectors.s3.transferutility.TransferStatusUpdater", "transferStatusUpdater",
					"dbUtil", "LISTENERS" },
			{ "com.amazonaws.mobileconnectors.s3.transferutility.TransferDBUtil", "transferDBBase" },
			{ "com.amazonaws.mobileconnectors.s3.transferutility.S3ClientReference", "map" } };

	private BackupTestSupport() {
	}

	/**
	 * Drops the database helper (it would otherwise stay open on a finished test's database) and
	 * the statics above.
	 */
	static void resetAppStatics() throws Exception {
		BabyFixtures.freshDatabase();
		for (String[] entry : STATICS) {
			Class<?> type = Class.forName(entry[0]);
			for (int i = 1; i < entry.length; i++) {
				Field field = type.getDeclaredField(entry[i]);
				field.setAccessible(true);
				if (Map.class.isAssignableFrom(field.getType())) {
					((Map<?, ?>) field.get(null)).clear();
				} else if (Modifier.isFinal(field.getModifiers())) {
					throw new IllegalStateException(entry[i]);
				} else {
					field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
				}
			}
		}
		com.telmelio.babycare.util.ThemeSettings.activityList.clear();
	}

	/** Stores the girl "Emma" born at birth, with an empty photo path, as the current baby; returns her id. */
	static int addBaby(Context context, long birth) {
		BabyInfo emma = BabyFixtures.girl("Emma", birth, 0);
		emma.setImgUri("");
		return BabyFixtures.addBaby(context, emma);
	}

	/** Starts the S3 stand-in on a free loopback port over folder and points the app's S3 client at it. */
	static HttpServer startS3(File folder) throws Exception {
		HttpServer server = S3StandInServer.start(0, folder);
		System.setProperty("babycare.s3.endpoint", "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	static void stopS3(HttpServer server) {
		System.clearProperty("babycare.s3.endpoint");
		if (server != null) {
			server.stop(0);
		}
	}

	/** The object the S3 stand-in keeps for key in the app's bucket. */
	static File s3Object(File folder, String key) throws Exception {
		return new File(new File(folder, "babycareplus-userdata"), URLEncoder.encode(key, "UTF-8"));
	}

	/** The code the Cognito stand-in issued (kind "signUpCode" or "resetCode"), as its log also shows. */
	static String issuedCode(String kind, String user) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CognitoStandIn", Context.MODE_PRIVATE)
				.getString(kind + ":" + user, null);
	}

	/** Makes the activity's class the top of the app's task, as BabyCarePlus.isTopActivity reads it. */
	static void onTop(Class<?> activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), activity);
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(Collections.singletonList(task));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until condition holds; the S3 calls and transfers run on other threads. */
	static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			Thread.sleep(10);
			idle();
		}
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String dialogMessage() {
		TextView message = latestDialog().findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** Presses a button (DialogInterface.BUTTON_*) of the latest dialog, platform or AppCompat. */
	static void pressDialogButton(int which) {
		Dialog dialog = latestDialog();
		if (dialog instanceof androidx.appcompat.app.AlertDialog) {
			((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
		} else {
			((AlertDialog) dialog).getButton(which).performClick();
		}
		idle();
	}

	/** Makes and confirms an account through the register and confirm screens. */
	static void register(String name, String password, String email) {
		Activity register = Robolectric.buildActivity(CloudRegisterActivity.class).setup().get();
		drainStarted(register);
		type(register, R.id.edit_username, name);
		type(register, R.id.edit_password, password);
		type(register, R.id.user_email, email);
		register.findViewById(R.id.register).performClick();
		idle();
		Intent toConfirm = shadowOf(register).getNextStartedActivityForResult().intent;
		Activity confirm = Robolectric.buildActivity(CloudConfirmActivity.class, toConfirm).setup().get();
		type(confirm, R.id.editTextConfirmCode, issuedCode("signUpCode", name));
		confirm.findViewById(R.id.confirm_button).performClick();
		idle();
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(confirm.isFinishing());
	}

	/** Signs in on the login screen; returns the cloud screen it opens, or null when refused. */
	static Intent signIn(String name, String password) {
		Activity login = Robolectric.buildActivity(CloudLoginActivity.class).setup().get();
		drainStarted(login);
		type(login, R.id.username, name);
		type(login, R.id.password, password);
		login.findViewById(R.id.btn_login).performClick();
		idle();
		return shadowOf(login).getNextStartedActivity();
	}

	/** Started activities are recorded for the whole app: forget the ones started so far. */
	static void drainStarted(Activity activity) {
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
