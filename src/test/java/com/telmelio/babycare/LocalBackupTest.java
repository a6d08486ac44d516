/*
 * Checks backup and restore under Robolectric, with a temporary folder exposed as a document tree
 * through FolderDocumentsProvider. setUp resets app-wide statics, adds a baby born a day back and
 * installs that folder. Each test then stores or picks the backup location, runs a manual,
 * automatic or restore action, and compares the folder's files byte for byte with the app's
 * database, settings file and photo. A restore is proven by renaming the baby after the backup and
 * reading the old name back. The older restore screen is run against a backup placed under
 * BabyCareData on external storage, including its storage permission request.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BackupRestoreActivity;
import com.telmelio.babycare.activity.RestoreActivity;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Local backup and restore: BackupRestoreActivity writes the database, the settings file and the
 * baby's photo into a folder picked through the Storage Access Framework and reads them back;
 * RestoreActivity restores a backup database found on external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBackupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private DataCenter data;
	/**
	 * The folder's tree Uri, which is the same value the picker result carries and
	 * BACKUP_LOCATION_URI stores.
	 */
	private Uri tree;
	private int babyId;

	@Before
	public void setUp() throws Exception {
		// Statics are reset before and after each test, so state one test's activities leave in
		// them never reaches the next.
		BackupTestSupport.resetAppStatics();
		app = RuntimeEnvironment.getApplication();
		data = BabyFixtures.data(app);
		babyId = BackupTestSupport.addBaby(app, System.currentTimeMillis() - 86400000L);
		// install returns the folder's tree Uri, and FolderDocumentsProvider.folder() gives the
		// folder back for the file checks.
		tree = FolderDocumentsProvider.install(tmp.newFolder());
	}

	@After
	public void tearDown() throws Exception {
		BackupTestSupport.resetAppStatics();
	}

	@Test
	public void backupToPickedFolderThenRestoreBringsTheDataBack() throws Exception {
		Activity backup = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
		// First use: the folder picker opens at once; the picked folder is kept and shown.
		ShadowActivity.IntentForResult picker = shadowOf(backup).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
		shadowOf(backup).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
		assertEquals("picked", text(backup, R.id.edittext_show_path));

		// Only the database box stays ticked, so the folder must end up holding the database file
		// alone.
		uncheck(backup, R.id.cbx_setting_info, R.id.cbx_baby_picture);
		backup.findViewById(R.id.ok).performClick();
		assertArrayEquals(Files.readAllBytes(app.getDatabasePath("BabyCare.db").toPath()), backedUp("BabyCare.db"));
		assertEquals(Arrays.asList("BabyCare.db"), backupFolder());

		// Renaming after the backup means only a restore can bring the name "Emma" back.
		rename("Changed");
		Activity restore = Robolectric.buildActivity(BackupRestoreActivity.class,
				new Intent().putExtra(BackupRestoreActivity.ACTION_TYPE, BackupRestoreActivity.ACTION_RESTORE)).setup().get();
		// A location is stored by now, so this time no picker is started.
		assertNull(shadowOf(restore).getNextStartedActivityForResult());
		uncheck(restore, R.id.cbx_setting_info, R.id.cbx_baby_picture);
		restore.findViewById(R.id.ok).performClick();
		assertEquals("Emma", data.getBabyInfoByID(babyId).getBabyName());
	}

	/** The auto backup on leaving the app writes every item, replaces the earlier copies, and closes. */
	@Test
	public void autoBackupWritesAllItemsAndReplacesTheEarlierCopies() throws Exception {
		File photo = babyPhoto();
		prefs().edit().putString(BackupRestoreActivity.BACKUP_LOCATION_URI, tree.toString()).commit();
		Intent auto = new Intent().putExtra(BackupRestoreActivity.ACTION_TYPE, BackupRestoreActivity.ACTION_AUTO_BACKUP);
		Activity first = Robolectric.buildActivity(BackupRestoreActivity.class, auto).setup().get();
		assertTrue(first.isFinishing());
		// The rename between the two runs makes the second copy differ; the folder still holding
		// three names shows the files were overwritten and not added.
		rename("Second");
		Activity second = Robolectric.buildActivity(BackupRestoreActivity.class, auto).setup().get();
		assertTrue(second.isFinishing());

		// backupFolder sorts the names, so this order is alphabetical.
		assertEquals(Arrays.asList("BabyCare.db", "baby_backup_photo.jpg", "com.telmelio.babycare.xml"), backupFolder());
		assertArrayEquals(Files.readAllBytes(app.getDatabasePath("BabyCare.db").toPath()), backedUp("BabyCare.db"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), backedUp("baby_backup_photo.jpg"));
		// The settings copy is the preferences XML, checked by its babyid entry.
		assertTrue(new String(backedUp("com.telmelio.babycare.xml"), "UTF-8").contains("name=\"babyid\""));
	}

	/** No folder chosen: the auto backup asks for one, and a manual backup after a cancelled pick writes nothing. */
	@Test
	public void withoutAFolderNothingIsWritten() throws Exception {
		Activity auto = Robolectric.buildActivity(BackupRestoreActivity.class,
				new Intent().putExtra(BackupRestoreActivity.ACTION_TYPE, BackupRestoreActivity.ACTION_AUTO_BACKUP)).setup().get();
		// Without a location the auto run shows the toast and stays open instead of finishing.
		assertEquals("Please configure backup location first.", ShadowToast.getTextOfLatestToast());
		assertFalse(auto.isFinishing());

		Activity manual = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
		ShadowActivity.IntentForResult picker = shadowOf(manual).getNextStartedActivityForResult();
		// A cancelled pick stores nothing, so OK finds no location, writes nothing and leaves
		// BACKUP_LOCATION_URI unset.
		shadowOf(manual).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		manual.findViewById(R.id.ok).performClick();
		assertEquals("Backup location not set.", ShadowToast.getTextOfLatestToast());
		assertTrue(backupFolder().isEmpty());
		assertNull(prefs().getString(BackupRestoreActivity.BACKUP_LOCATION_URI, null));
	}

	/** "Send by email" shares exactly the files written. */
	@Test
	public void emailOptionSharesTheWrittenFiles() {
		prefs().edit().putString(BackupRestoreActivity.BACKUP_LOCATION_URI, tree.toString()).commit();
		Activity backup = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
		// The baby has no photo, so of the three items only two can be written.
		((CheckBox) backup.findViewById(R.id.cbx_send_email)).setChecked(true);
		backup.findViewById(R.id.ok).performClick();

		Intent chooser = shadowOf(backup).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// There are two Uris, the database and then the settings, because no photo file was
		// written.
		assertEquals(2, files.size());
		assertTrue(files.get(0).toString().endsWith("BabyCare.db"));
		assertTrue(files.get(1).toString().endsWith("com.telmelio.babycare.xml"));
	}

	/** Restoring the photo puts it back at the path the baby's record names, making its folder again. */
	@Test
	public void restoreWritesThePhotoBackToTheBabysPhotoPath() throws Exception {
		File photo = babyPhoto();
		byte[] picture = Files.readAllBytes(photo.toPath());
		prefs().edit().putString(BackupRestoreActivity.BACKUP_LOCATION_URI, tree.toString()).commit();
		Robolectric.buildActivity(BackupRestoreActivity.class,
				new Intent().putExtra(BackupRestoreActivity.ACTION_TYPE, BackupRestoreActivity.ACTION_AUTO_BACKUP)).setup();
		// The photo and its folder are deleted after the auto backup, so the restore has to
		// recreate both.
		photo.delete();
		photo.getParentFile().delete();

		Activity restore = Robolectric.buildActivity(BackupRestoreActivity.class,
				new Intent().putExtra(BackupRestoreActivity.ACTION_TYPE, BackupRestoreActivity.ACTION_RESTORE)).setup().get();
		// Only the photo box remains ticked.
		uncheck(restore, R.id.cbx_database, R.id.cbx_setting_info);
		restore.findViewById(R.id.ok).performClick();
		// The restored bytes must sit at the path that babyPhoto stored through setImgUri.
		assertArrayEquals(picture, Files.readAllBytes(photo.toPath()));
		assertEquals("Restore baby icon successfully!", ShadowToast.getTextOfLatestToast());
	}

	/** The older restore screen finds a backup on external storage and restores it over the app's database. */
	@Test
	public void restoreScreenRestoresTheBackupFoundOnStorage() throws Exception {
		File backupDb = new File(Environment.getExternalStorageDirectory(), "BabyCareData/BabyCare.db");
		backupDb.getParentFile().mkdirs();
		// The database is closed before its file is copied to the path the older screen reads.
		data.closeDataBase();
		Files.copy(app.getDatabasePath("BabyCare.db").toPath(), backupDb.toPath());
		rename("Changed");
		// Granting read access skips the permission request that
		// restoreScreenAsksForStorageAccessFirst covers.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

		Activity restore = Robolectric.buildActivity(RestoreActivity.class).setup().get();
		// The default-file option is preselected, so the backup at the path above is used.
		assertTrue(((RadioButton) restore.findViewById(R.id.radiobutton_default_file)).isChecked());
		uncheck(restore, R.id.cbx_setting_info, R.id.cbx_baby_picture);
		restore.findViewById(R.id.ok).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The restore runs only after this confirmation, and it ends by starting the home screen.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Emma", data.getBabyInfoByID(babyId).getBabyName());
		assertEquals(BabyCareMain.class.getName(), shadowOf(restore).getNextStartedActivity().getComponent().getClassName());
	}

	/** The older restore screen brings back the settings saved beside the backup, and they stay after it closes. */
	@Test
	public void restoreScreenRestoresTheSettingsFoundOnStorage() throws Exception {
		File backupDb = new File(Environment.getExternalStorageDirectory(), "BabyCareData/BabyCare.db");
		backupDb.getParentFile().mkdirs();
		data.closeDataBase();
		Files.copy(app.getDatabasePath("BabyCare.db").toPath(), backupDb.toPath());
		prefs().edit().putInt("feed_unit", 1).commit();
		// feed_unit is written into the live settings file, copied beside the backup, then
		// removed, so reading 1 after the restore can only come from that copy.
		Files.copy(new File(app.getDataDir(), "shared_prefs/" + BabyCarePlus.PREFS_NAME + ".xml").toPath(),
				new File(backupDb.getParentFile(), "com.telmelio.babycare.xml").toPath());
		prefs().edit().remove("feed_unit").commit();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

		Activity restore = Robolectric.buildActivity(RestoreActivity.class).setup().get();
		uncheck(restore, R.id.cbx_database, R.id.cbx_baby_picture);
		restore.findViewById(R.id.ok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, prefs().getInt("feed_unit", 0));
	}

	/** Without storage access the restore screen asks for it, explaining why once the user has refused before. */
	@Test
	public void restoreScreenAsksForStorageAccessFirst() {
		Activity restore = Robolectric.buildActivity(RestoreActivity.class).setup().get();
		restore.findViewById(R.id.ok).performClick();
		// Without the rationale flag the first tap requests the permission directly and shows no
		// dialog.
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
				shadowOf(restore).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Once the rationale flag is set, a tap shows the explanation dialog first, and its
		// negative button leaves the screen open.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
		restore.findViewById(R.id.ok).performClick();
		AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.permission_help_backup), shadowOf(why).getMessage().toString());
		why.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(restore.isFinishing());
	}

	private File babyPhoto() throws Exception {
		File photo = new File(app.getFilesDir(), "baby_photo/emma.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		BabyInfo baby = data.getBabyInfoByID(babyId);
		// The path stored on the baby record is where the backup reads the photo from and where
		// the restore writes it back.
		baby.setImgUri(photo.getAbsolutePath());
		data.updateBabyInfo(baby);
		return photo;
	}

	private void rename(String name) {
		BabyInfo baby = data.getBabyInfoByID(babyId);
		baby.setBabyName(name);
		data.updateBabyInfo(baby);
		// Checked at once, so a failed update shows up here and is not mistaken for a failed
		// restore.
		assertEquals(name, data.getBabyInfoByID(babyId).getBabyName());
	}

	private byte[] backedUp(String name) throws Exception {
		return Files.readAllBytes(new File(FolderDocumentsProvider.folder(), name).toPath());
	}

	private java.util.List<String> backupFolder() {
		// Lists the real folder behind the tree, so the checks see exactly what was written.
		String[] names = FolderDocumentsProvider.folder().list();
		// Sorting makes comparisons independent of the order in which the directory lists its
		// files.
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static void uncheck(Activity activity, int... ids) {
		for (int id : ids) {
			((CheckBox) activity.findViewById(id)).setChecked(false);
		}
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
	}
}
