/*
 * Robolectric tests drive the cloud screens through sign-up, confirmation, sign-in, password
 * reset, trial limits, backup and restore. Before each test, app statics are reset,
 * BackupTestSupport.startS3 starts an HTTP server whose objects live as files in a temporary
 * folder, and one baby is added. Activities started for a result are built from their recorded
 * intents, and their results are fed back by hand with receiveResult. Backup and restore complete
 * asynchronously, so the tests poll with waitUntil for an object file, a preference or the
 * activity finishing.
 */
package com.telmelio.babycare;

import static com.telmelio.babycare.BackupTestSupport.dialogMessage;
import static com.telmelio.babycare.BackupTestSupport.idle;
import static com.telmelio.babycare.BackupTestSupport.issuedCode;
import static com.telmelio.babycare.BackupTestSupport.onTop;
import static com.telmelio.babycare.BackupTestSupport.pressDialogButton;
import static com.telmelio.babycare.BackupTestSupport.register;
import static com.telmelio.babycare.BackupTestSupport.s3Object;
import static com.telmelio.babycare.BackupTestSupport.signIn;
import static com.telmelio.babycare.BackupTestSupport.text;
import static com.telmelio.babycare.BackupTestSupport.type;
import static com.telmelio.babycare.BackupTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import com.amazonaws.mobile.AppHelper;
import com.sun.net.httpserver.HttpServer;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.CloudBackupAndRestoreActivity;
import com.telmelio.babycare.activity.CloudConfirmActivity;
import com.telmelio.babycare.activity.CloudForgotPasswordActivity;
import com.telmelio.babycare.activity.CloudLoginActivity;
import com.telmelio.babycare.activity.CloudRegisterActivity;
import com.telmelio.babycare.activity.NewPasswordActivity;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.CloudTrialManager;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Cloud account and backup: an account made, confirmed and signed in through the cloud screens
 * (Cognito stand-in), then backup to and restore from S3 (the S3 stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

	/**
	 * JUnit creates this folder per test and deletes it afterwards; it holds the bucket contents.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private DataCenter data;
	/**
	 * unreachableCloudIsReported stops this server early and sets the field to null before
	 * tearDown passes it to stopS3.
	 */
	private HttpServer s3;
	/**
	 * Folder the server writes objects into; s3Object resolves an object key to a file under it.
	 */
	private File s3Folder;
	private int babyId;

	@Before
	public void setUp() throws Exception {
		// Called both before and after each test, so app static state such as a signed-in user
		// starts the same whatever ran earlier.
		BackupTestSupport.resetAppStatics();
		s3Folder = tmp.newFolder();
		s3 = BackupTestSupport.startS3(s3Folder);
		app = RuntimeEnvironment.getApplication();
		data = BabyFixtures.data(app);
		// The baby was born one day (86400000 ms) ago; rename() and the restore checks work on
		// this id.
		babyId = BackupTestSupport.addBaby(app, System.currentTimeMillis() - 86400000L);
	}

	@After
	public void tearDown() throws Exception {
		BackupTestSupport.stopS3(s3);
		BackupTestSupport.resetAppStatics();
	}

	@Test
	public void newAccountBacksUpToTheCloudAndRestoresFromIt() throws Exception {
		Activity login = Robolectric.buildActivity(CloudLoginActivity.class).setup().get();
		login.findViewById(R.id.createnewuser).performClick();
		// The register screen is started for a result, and its result is delivered back to login
		// further down.
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		Activity register = Robolectric.buildActivity(CloudRegisterActivity.class, toRegister.intent).setup().get();
		type(register, R.id.edit_username, "emmas_mum");
		type(register, R.id.edit_password, "Secret123");
		type(register, R.id.user_email, "mum@example.com");
		register.findViewById(R.id.register).performClick();
		// Runs the queued sign-up work so the register screen has started the confirm screen
		// before it is read.
		idle();

		ShadowActivity.IntentForResult toConfirm = shadowOf(register).getNextStartedActivityForResult();
		assertEquals("mum@example.com", toConfirm.intent.getStringExtra("destination"));
		Activity confirm = Robolectric.buildActivity(CloudConfirmActivity.class, toConfirm.intent).setup().get();
		assertEquals("emmas_mum", text(confirm, R.id.editTextConfirmUserId));
		// issuedCode reads the code the auth server issued for this user's sign-up, so the test
		// can type it as a user would.
		type(confirm, R.id.editTextConfirmCode, issuedCode("signUpCode", "emmas_mum"));
		confirm.findViewById(R.id.confirm_button).performClick();
		idle();
		// Dismissing the success dialog finishes the confirm screen.
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(confirm.isFinishing());
		// Results are passed back innermost first, confirm to register and then register to login;
		// that chain is how the new username reaches login's field.
		shadowOf(register).receiveResult(toConfirm.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		assertTrue(register.isFinishing());
		shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals("emmas_mum", text(login, R.id.username));

		type(login, R.id.password, "Secret123");
		login.findViewById(R.id.btn_login).performClick();
		idle();
		// This preference is how the app records a signed-in user pool session.
		assertTrue(prefs().getBoolean("amazon_user_pool_is_login", false));
		Intent toCloud = shadowOf(login).getNextStartedActivity();
		assertEquals(CloudBackupAndRestoreActivity.class.getName(), toCloud.getComponent().getClassName());

		// Backup: the database goes to the bucket under the account's email, its size and time to the
		// account's attributes.
		onTop(CloudBackupAndRestoreActivity.class);
		Activity cloud = Robolectric.buildActivity(CloudBackupAndRestoreActivity.class, toCloud).setup().get();
		idle();
		// Shows "N/A" because nothing has been uploaded for this account yet.
		assertEquals("N/A", text(cloud, R.id.server_database_size));
		cloud.findViewById(R.id.btn_backup).performClick();
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The object key is the account's email plus "/BabyCarePlus.db", while the local file is
		// BabyCare.db; the bytes are compared below.
		File dbObject = s3Object(s3Folder, "mum@example.com/BabyCarePlus.db");
		File local = app.getDatabasePath("BabyCare.db");
		// Waits for both the object file and the flag the app sets after a backup, so the bytes
		// are compared only once the upload is done.
		waitUntil("the database upload", () -> dbObject.exists()
				&& prefs().getBoolean("auto_cloud_sync_local_backup_after_backup", false));
		assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(dbObject.toPath()));
		assertTrue(s3Object(s3Folder, "mum@example.com/com.telmelio.babycareplus.xml").exists());
		// Three trial uses are allowed, so this one backup leaves two.
		assertEquals(2, CloudTrialManager.getRemainingUses(app));

		// Restore: the cloud copy replaces the changed local data and the app restarts.
		rename("Changed");
		cloud.findViewById(R.id.btn_recovery).performClick();
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitUntil("the restore", () -> cloud.isFinishing());
		assertEquals("Emma", data.getBabyInfoByID(babyId).getBabyName());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.success)));
		Intent restart = shadowOf(cloud).getNextStartedActivity();
		assertEquals(BabyCareMain.class.getName(), restart.getComponent().getClassName());
	}

	/** A wrong password, an unconfirmed account and a wrong confirmation code are refused. */
	@Test
	public void wrongPasswordUnconfirmedAccountAndWrongCodeAreRefused() throws Exception {
		Activity register = Robolectric.buildActivity(CloudRegisterActivity.class).setup().get();
		type(register, R.id.edit_username, "dad");
		type(register, R.id.edit_password, "Right123");
		type(register, R.id.user_email, "dad@example.com");
		register.findViewById(R.id.register).performClick();
		idle();
		// signIn returns null when sign-in is refused, and the server's message then shows in the
		// dialog.
		assertNull(signIn("dad", "Right123"));
		assertEquals("User is not confirmed.", dialogMessage());

		// From the login screen's "confirm" link a new code is sent; a wrong one is refused.
		Activity confirm = Robolectric.buildActivity(CloudConfirmActivity.class,
				new Intent().putExtra("unconfirm", "dad")).setup().get();
		idle();
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		String code = issuedCode("signUpCode", "dad");
		// The wrong code is picked so that it always differs from the one actually issued.
		type(confirm, R.id.editTextConfirmCode, code.equals("000000") ? "111111" : "000000");
		confirm.findViewById(R.id.confirm_button).performClick();
		idle();
		assertEquals(app.getString(R.string.confirm_failed), text(confirm, R.id.textViewConfirmCodeMessage));
		assertTrue(dialogMessage().startsWith("Invalid verification code"));
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// After a refused code the screen stays open for another try.
		assertFalse(confirm.isFinishing());
		type(confirm, R.id.editTextConfirmCode, code);
		confirm.findViewById(R.id.confirm_button).performClick();
		idle();

		// A wrong password must leave the signed-in preference false, and the right one must still
		// work afterwards.
		assertNull(signIn("dad", "Wrong123"));
		assertEquals("Incorrect username or password.", dialogMessage());
		assertFalse(prefs().getBoolean("amazon_user_pool_is_login", false));
		assertNotNull(signIn("dad", "Right123"));
	}

	/** Registration needs an email and a name not taken yet. */
	@Test
	public void registrationNeedsAnEmailAndAFreeName() throws Exception {
		// Creates the account "mum" up front, so the second attempt below collides with it.
		register("mum", "Secret123", "mum@example.com");
		Activity register = Robolectric.buildActivity(CloudRegisterActivity.class).setup().get();
		type(register, R.id.edit_username, "other");
		type(register, R.id.edit_password, "Secret123");
		// Without an email the screen shows its own error and contacts no server, so no sign-up
		// code exists for "other".
		register.findViewById(R.id.register).performClick();
		idle();
		assertEquals(app.getString(R.string.register_email_error), text(register, R.id.textViewRegEmailMessage));
		assertNull(issuedCode("signUpCode", "other"));

		type(register, R.id.edit_username, "mum");
		type(register, R.id.user_email, "someone@example.com");
		register.findViewById(R.id.register).performClick();
		idle();
		// The server refuses the taken name, and no confirm screen is started.
		assertEquals("User already exists", dialogMessage());
		assertNull(shadowOf(register).getNextStartedActivityForResult());
	}

	/** A forgotten password is replaced using the code sent for it; the old one no longer works. */
	@Test
	public void forgottenPasswordIsResetWithTheSentCode() throws Exception {
		register("mum", "OldSecret1", "mum@example.com");
		Activity login = Robolectric.buildActivity(CloudLoginActivity.class).setup().get();
		// With the username empty, the link only shows an error text.
		login.findViewById(R.id.forgetpassword).performClick();
		assertEquals(app.getString(R.string.forget_password_error), text(login, R.id.textViewLoginUserIdMessage));

		type(login, R.id.username, "mum");
		// With a username, a reset code is requested; the reset screen receives the email the code
		// was sent to.
		login.findViewById(R.id.forgetpassword).performClick();
		idle();
		ShadowActivity.IntentForResult toReset = shadowOf(login).getNextStartedActivityForResult();
		assertEquals("mum@example.com", toReset.intent.getStringExtra("destination"));
		Activity reset = Robolectric.buildActivity(CloudForgotPasswordActivity.class, toReset.intent).setup().get();
		type(reset, R.id.edit_new_password, "NewSecret2");
		// An empty code is refused on the screen itself, before any request.
		reset.findViewById(R.id.setNewPassword).performClick();
		assertEquals(app.getString(R.string.vertification_code_cannot_be_empty),
				text(reset, R.id.textViewForgotPasswordCodeMessage));
		type(reset, R.id.editTextVerificationCode, issuedCode("resetCode", "mum"));
		reset.findViewById(R.id.setNewPassword).performClick();
		assertTrue(reset.isFinishing());
		// The success dialog appears only after login receives the reset screen's result and the
		// looper idles.
		shadowOf(login).receiveResult(toReset.intent, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
		idle();
		assertEquals(app.getString(R.string.password_successfully_changed), dialogMessage());

		assertNull(signIn("mum", "OldSecret1"));
		assertNotNull(signIn("mum", "NewSecret2"));
	}

	/** The first-sign-in password screen takes only passwords of eight characters or more. */
	@Test
	public void newPasswordNeedsEightCharacters() {
		// A 7-character password is refused and a 9-character one accepted. The accepted password
		// is kept in AppHelper, and the result asks the caller to continue signing in.
		Activity screen = Robolectric.buildActivity(NewPasswordActivity.class).setup().get();
		type(screen, R.id.edit_password, "Short12");
		screen.findViewById(R.id.register).performClick();
		assertEquals("The number of digits should not be less than 8.", dialogMessage());
		assertFalse(screen.isFinishing());

		type(screen, R.id.edit_password, "Longer123");
		screen.findViewById(R.id.register).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("continueSignIn", false));
		assertEquals("Longer123", AppHelper.getPasswordForFirstTimeLogin());
	}

	/** The cloud menu offers the free trial while uses are left, then only the upgrade. */
	@Test
	public void trialLimitsTheCloudMenuAndButtons() throws Exception {
		// One use already spent gives the "2 of 3" wording below, and OK leads to the login
		// screen.
		prefs().edit().putInt("cloud_trial_used_count", 1).commit();
		Activity main = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		idle();
		shadowOf(main).clickMenuItem(R.id.menu_cloud_synchronize);
		assertEquals("Cloud sync is part of the Pro version. You can try it for free: 2 of 3 trial uses left.",
				dialogMessage());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(CloudLoginActivity.class.getName(), nextStarted(main));

		register("mum", "Secret123", "mum@example.com");
		Intent toCloud = signIn("mum", "Secret123");
		// With all three uses spent, the menu shows the no-support dialog and starts no activity.
		prefs().edit().putInt("cloud_trial_used_count", 3).commit();
		shadowOf(main).clickMenuItem(R.id.menu_cloud_synchronize);
		assertEquals(app.getString(R.string.cloud_synchronize_no_support), dialogMessage());
		assertNull(shadowOf(main).getNextStartedActivity());

		onTop(CloudBackupAndRestoreActivity.class);
		// With no uses left, the backup button and the auto-sync box are disabled, and auto-sync
		// is unchecked. A click on the backup button still shows the upgrade dialog; the negative
		// button dismisses it without uploading.
		Activity cloud = Robolectric.buildActivity(CloudBackupAndRestoreActivity.class, toCloud).setup().get();
		idle();
		Button backup = cloud.findViewById(R.id.btn_backup);
		assertFalse(backup.isEnabled());
		assertEquals(app.getString(R.string.cloud_trial_button_backup_locked), backup.getText().toString());
		CheckBox autoSync = cloud.findViewById(R.id.auto_checkbox);
		assertFalse(autoSync.isEnabled());
		assertFalse(autoSync.isChecked());
		backup.performClick();
		assertEquals(app.getString(R.string.cloud_upgrade_required_message), dialogMessage());
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(new File(s3Folder, "babycareplus-userdata").exists());
	}

	/**
	 * A second backup first keeps the previous cloud copy on the device; after signing out, another
	 * account finds none of the first account's data in the cloud.
	 */
	@Test
	public void secondBackupKeepsThePreviousCloudCopyAndAccountsStaySeparate() throws Exception {
		register("mum", "Secret123", "mum@example.com");
		onTop(CloudBackupAndRestoreActivity.class);
		Activity cloud = Robolectric.buildActivity(CloudBackupAndRestoreActivity.class, signIn("mum", "Secret123"))
				.setup().get();
		idle();
		File dbObject = s3Object(s3Folder, "mum@example.com/BabyCarePlus.db");
		backUp(cloud);
		waitUntil("the first upload", () -> dbObject.exists());
		byte[] first = Files.readAllBytes(dbObject.toPath());

		rename("Second");
		// Device file where a second backup must keep the cloud copy it is about to overwrite.
		File lastCloud = FileUtils.getDBfileInSd(app, "BabyCareLastCloud.db");
		backUp(cloud);
		// Waits until the earlier cloud copy has been saved on the device and the object has been
		// replaced by the renamed data.
		waitUntil("the second upload", () -> lastCloud.exists() && !Arrays.equals(first, read(dbObject)));
		assertArrayEquals(first, Files.readAllBytes(lastCloud.toPath()));

		// Signing out and confirming leads back to the login screen; "dad" then signs in to his
		// own empty area.
		shadowOf(cloud).clickMenuItem(R.id.menu_logout);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(CloudLoginActivity.class.getName(), nextStarted(cloud));
		register("dad", "Secret456", "dad@example.com");
		Activity other = Robolectric.buildActivity(CloudBackupAndRestoreActivity.class, signIn("dad", "Secret456"))
				.setup().get();
		idle();
		rename("Local");
		other.findViewById(R.id.btn_recovery).performClick();
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// A restore with no cloud data for this account reports cloud_no_data, keeps the screen
		// open and leaves "Local" in place.
		waitUntil("the cloud check", () -> app.getString(R.string.cloud_no_data).equals(dialogMessage()));
		assertFalse(other.isFinishing());
		assertEquals("Local", data.getBabyInfoByID(babyId).getBabyName());
	}

	/** An account whose email holds "db" gets its own database back, not the settings file. */
	@Test
	public void restoreTakesTheDatabaseWhateverTheEmail() throws Exception {
		register("dbrown", "Secret123", "dbrown@example.com");
		onTop(CloudBackupAndRestoreActivity.class);
		Activity cloud = Robolectric.buildActivity(CloudBackupAndRestoreActivity.class, signIn("dbrown", "Secret123"))
				.setup().get();
		idle();
		File xmlObject = s3Object(s3Folder, "dbrown@example.com/com.telmelio.babycareplus.xml");
		backUp(cloud);
		// Waits for the settings object and the after-backup flag, so both objects are in the
		// bucket before the restore picks one.
		waitUntil("the upload", () -> xmlObject.exists()
				&& prefs().getBoolean("auto_cloud_sync_local_backup_after_backup", false));

		rename("Changed");
		cloud.findViewById(R.id.btn_recovery).performClick();
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitUntil("the restore", () -> cloud.isFinishing());
		assertEquals("Emma", data.getBabyInfoByID(babyId).getBabyName());
	}

	/** A cloud that cannot be reached is reported; OK reopens the cloud screen. */
	@Test
	public void unreachableCloudIsReported() throws Exception {
		register("mum", "Secret123", "mum@example.com");
		onTop(CloudBackupAndRestoreActivity.class);
		Activity cloud = Robolectric.buildActivity(CloudBackupAndRestoreActivity.class, signIn("mum", "Secret123"))
				.setup().get();
		idle();
		// With the server stopped, the upload request fails, and its error text reaches the
		// dialog.
		s3.stop(0);
		s3 = null;
		backUp(cloud);
		waitUntil("the error", () -> dialogMessage() != null && dialogMessage().contains("Unable to execute HTTP request"));
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(cloud.isFinishing());
		// OK on the error finishes the screen and starts it again.
		assertEquals(CloudBackupAndRestoreActivity.class.getName(), nextStarted(cloud));
	}

	/**
	 * Clicks backup and confirms the dialog that follows.
	 */
	private void backUp(Activity cloud) {
		cloud.findViewById(R.id.btn_backup).performClick();
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Returns null when the file cannot be read, so the polling lambda needs no exception
	 * handling. Arrays.equals(first, null) is false.
	 */
	private static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The tests call this only where a start is expected, since it dereferences the started intent
	 * directly.
	 */
	private static String nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Changes the baby's name in the local database so a later restore shows up as the old name
	 * coming back.
	 */
	private void rename(String name) {
		BabyInfo baby = data.getBabyInfoByID(babyId);
		baby.setBabyName(name);
		data.updateBabyInfo(baby);
	}

	/**
	 * The same preference file the app uses, so values written here reach the activities and
	 * values the app writes can be read.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
	}
}
