/*
 * Exercises adding a baby photo: picking one from the system picker or through PictureManager,
 * turning it, taking one with the camera, and refusing a file that is no picture. Each test starts
 * from an empty database with one baby. pick and pickAndSave script the picker: they click the
 * gallery button, feed jpeg bytes to the content resolver under the picked Uri and catch what is
 * written to MEDIA_ROW. They are package-visible so other tests can drive AddPhoto the same way.
 * The checks then read the stored rows back through data and babyId, and read the media row
 * through its DATA column.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.telmelio.babycare.activity.AddPhoto;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.DiaryGallery;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.activity.PictureManager;
import com.telmelio.babycare.provider.BabyPhoto;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyPhotoWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

/**
 * Tests that read picture files run with Robolectric's legacy bitmap stand-in: native decoding of a
 * file needs "--add-opens java.base/java.io=ALL-UNNAMED" on Java 17, which the build does not pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PhotoTest {
	private DataCenter data;
	private int babyId;

	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		data = BabyFixtures.data(RuntimeEnvironment.getApplication());
		babyId = BabyFixtures.addBaby(RuntimeEnvironment.getApplication(), "Emma",
				System.currentTimeMillis() - 90L * 24 * 3600 * 1000);
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	/**
	 * Makes a solid red bitmap of width x height and compresses it to JPEG at quality 90. Decoding
	 * the result gives back the same size, which the tests compare after the app has handled the
	 * picture.
	 */
	static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoPickedFromTheHomeCardIsStoredWithItsNote() throws Exception {
		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		// Runs what the home screen posted to the main looper before its photos card is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.card_feature_photos).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(AddPhoto.class.getName(), next.getComponent().getClassName());

		AddPhoto photo = Robolectric.buildActivity(AddPhoto.class, next).setup().get();
		ByteArrayOutputStream written = pickAndSave(photo, "At the park");
		Intent shown = shadowOf(photo).getNextStartedActivity();
		assertEquals(History.class.getName(), shown.getComponent().getClassName());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent after Save carries the widget's photo refresh action.
		assertEquals(BabyPhotoWidgetProvider.REFRESH_PHOTO_ACTION, broadcasts.get(broadcasts.size() - 1).getAction());

		BabyPhoto saved = data.getBabyPhotoInfo(babyId).get(0);
		assertEquals("At the park", saved.getNote());
		Cursor media = photo.getContentResolver().query(MEDIA_ROW, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		assertTrue(media.moveToFirst());
		// The stored photo path is the file that the new media row names in its DATA column, not
		// the picker's content Uri.
		assertEquals(media.getString(0), saved.getPhotoUri());
		Bitmap copy = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
		// What was written to the media row decodes to the picked 64 x 48 picture, unturned.
		assertEquals(64, copy.getWidth());
		assertEquals(48, copy.getHeight());

		History history = Robolectric.buildActivity(History.class, shown).setup().get();
		// The History screen built from the started intent lists the photo's row, and that row's
		// text ends with its note.
		View row = HistoryTest.shownEntries(history, 1).get(0);
		String text = ((TextView) row.findViewById(R.id.history_item_duration)).getText().toString();
		assertTrue(text, text.endsWith(" ,At the park"));
	}

	/** The media store row the first saved photo goes to. */
	static final Uri MEDIA_ROW = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");

	/**
	 * Picks a 64x48 picture with AddPhoto's gallery button, as the system photo picker hands it
	 * back as a content Uri, and saves it with the note; returns what went to the new media row.
	 */
	static ByteArrayOutputStream pickAndSave(AddPhoto photo, String note) {
		ByteArrayOutputStream written = pick(photo);
		((EditText) photo.findViewById(R.id.edt_photo_note)).setText(note);
		photo.findViewById(R.id.btnSave).performClick();
		return written;
	}

	/** The pick of pickAndSave alone. */
	static ByteArrayOutputStream pick(AddPhoto photo) {
		photo.findViewById(R.id.btnGallery).performClick();
		// The gallery button starts an activity for result. Its intent is kept so the result can
		// be sent back as the answer to that request.
		Intent picker = shadowOf(photo).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000");
		byte[] image = jpeg(64, 48);
		// A supplier gives each open a new stream from the start, so AddPhoto can read the picture
		// more than once. It is registered before the result is delivered because AddPhoto reads
		// the picture as soon as the result arrives, as the refused pick below shows.
		shadowOf(photo.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(image));
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// Writes the app makes through the resolver to the first media row land in written, which
		// pick returns.
		shadowOf(photo.getContentResolver()).registerOutputStream(MEDIA_ROW, written);
		shadowOf(photo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
		return written;
	}

	/** A picture turned right before Save is stored turned, in the media file it names. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void turnedPhotoIsSavedAsShown() throws Exception {
		AddPhoto photo = openAddPhoto();
		byte[] picked = pick(photo).toByteArray();
		Cursor media = photo.getContentResolver().query(MEDIA_ROW, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		assertTrue(media.moveToFirst());
		// The media store keeps a row's picture in the file its DATA column names.
		File file = new File(media.getString(0));
		// The parent folders are made first and the picked bytes are then written there, so
		// turning and saving have a real file at that path to work on.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), picked);
		photo.findViewById(R.id.rotate_right).performClick();
		photo.findViewById(R.id.btnSave).performClick();

		// The stored photo path is that same file.
		assertEquals(file.getPath(), data.getBabyPhotoInfo(babyId).get(0).getPhotoUri());
		byte[] stored = Files.readAllBytes(file.toPath());
		Bitmap turned = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		// A quarter turn swaps the sides: the 64 x 48 pick is stored as 48 x 64 in the same file.
		assertEquals(48, turned.getWidth());
		assertEquals(64, turned.getHeight());
	}

	private AddPhoto openAddPhoto() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPhoto.class)
				.putExtra("activityId", 1);
		return Robolectric.buildActivity(AddPhoto.class, intent).setup().get();
	}

	/** A picked file that is no picture is refused, and Save then stores no photo. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadablePickIsRefusedAndNothingIsSaved() {
		AddPhoto photo = openAddPhoto();
		// Turning before anything is picked finds no file and shows file_not_exist.
		photo.findViewById(R.id.rotate_right).performClick();
		assertEquals(photo.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());

		photo.findViewById(R.id.btnGallery).performClick();
		Intent picker = shadowOf(photo).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1001");
		shadowOf(photo.getContentResolver()).registerInputStreamSupplier(picked,
				() -> new ByteArrayInputStream("not a picture".getBytes()));
		shadowOf(photo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
		// Bytes that decode to no picture are refused with img_error as soon as the result
		// arrives.
		assertEquals(photo.getString(R.string.img_error), ShadowToast.getTextOfLatestToast());

		photo.findViewById(R.id.btnSave).performClick();
		assertEquals(photo.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
		// Save with no usable picture stores no photo row at all.
		assertEquals(0, data.getBabyPhotoInfo(babyId).size());
	}

	/**
	 * Below Android 13 the gallery goes through PictureManager (started here the way AddPhoto starts
	 * it there): the picked picture is copied, AddPhoto keeps a copy under the app's photo folder, and
	 * the saved photo opens in the gallery viewer with the other photos of its day only.
	 */
	@Test
	public void galleryPickThroughPictureManagerIsKeptAndShownInTheGallery() throws Exception {
		AddPhoto photo = openAddPhoto();
		// Started by hand for result, so its answer can later be handed back to AddPhoto as the
		// reply to this request.
		Intent request = new Intent(photo, PictureManager.class).putExtra("FromCaremaOrGallery", 1)
				.putExtra("IsShowDialog", false);
		photo.startActivityForResult(request, 1);
		PictureManager manager = Robolectric.buildActivity(PictureManager.class,
				shadowOf(photo).getNextStartedActivityForResult().intent).setup().get();
		// PictureManager opens the gallery with ACTION_GET_CONTENT at once.
		Intent gallery = shadowOf(manager).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Uri.parse("content://com.example.gallery/picture/5");
		byte[] image = jpeg(80, 60);
		// registerInputStream hands out this one stream, unlike the supplier used in pick.
		shadowOf(manager.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
		shadowOf(manager).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertTrue(manager.isFinishing());
		Intent result = shadowOf(manager).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
		// The file named by imageUri is exactly as long as the JPEG bytes, so the picture was
		// copied whole.
		assertEquals(image.length, new File(result.getStringExtra("imageUri")).length());

		// The result goes back to AddPhoto as the answer to the same request intent.
		shadowOf(photo).receiveResult(request, Activity.RESULT_OK, result);
		photo.findViewById(R.id.btnSave).performClick();
		String name = result.getStringExtra("imageName");
		BabyPhoto saved = data.getBabyPhotoInfo(babyId).get(0);
		assertEquals(name, saved.getPhotoUri());
		File kept = new File(data.getBabyAllPhotoUris(babyId).get(0));
		// AddPhoto keeps its own copy, named imageName, and that file exists on disk.
		assertEquals(name, kept.getName());
		assertTrue(kept.exists());

		long now = System.currentTimeMillis();
		// Two more photos point at the kept file: one taken now and one 7 days back.
		data.insertPhoto(new BabyPhoto(babyId, 1, now, now, "", kept.getPath(), EnumManager.EventType.PHOTO, now,
				kept.getPath(), TimeZone.getDefault().getID(), EnumManager.RecordStatus.NORMAL, "", ""));
		long lastWeek = now - 7 * 24 * 3600 * 1000L;
		data.insertPhoto(new BabyPhoto(babyId, 1, lastWeek, lastWeek, "", kept.getPath(), EnumManager.EventType.PHOTO,
				lastWeek, kept.getPath(), TimeZone.getDefault().getID(), EnumManager.RecordStatus.NORMAL, "", ""));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DiaryGallery.class)
				.putExtra("eventID", saved.getEventID()).putExtra("StartDate", saved.getCreateTime())
				.putExtra("activityId", 2);
		DiaryGallery viewer = Robolectric.buildActivity(DiaryGallery.class, open).setup().get();
		assertFalse(viewer.isFinishing());
		// The viewer opened at the saved photo's date shows 2 pictures: the saved one and the one
		// added now. The one from a week before is left out.
		assertEquals(2, find(viewer.getWindow().getDecorView(), Gallery.class).getAdapter().getCount());
	}

	/** The camera needs its permission; a shot taken is stored as a picture file. */
	@Test
	public void cameraAsksPermissionThenStoresTheShot() {
		AddPhoto photo = openAddPhoto();
		photo.findViewById(R.id.btnCamera).performClick();
		// The first click only asks for CAMERA, and a denial shows the help toast.
		assertEquals(Manifest.permission.CAMERA, shadowOf(photo).getLastRequestedPermission().requestedPermissions[0]);
		photo.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(photo.getString(R.string.permission_help_camera), ShadowToast.getTextOfLatestToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// A back-facing camera 0 is registered so the second click finds a camera.
		ShadowCamera.addCameraInfo(0, back);
		photo.findViewById(R.id.btnCamera).performClick();
		Intent capture = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap shot = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		// The shot comes back as a bitmap under the data extra, the way ACTION_IMAGE_CAPTURE
		// returns its thumbnail.
		shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		photo.findViewById(R.id.btnSave).performClick();

		File stored = new File(data.getBabyPhotoInfo(babyId).get(0).getPhotoUri());
		// Save wrote the shot to a file, and the photo row holds that file's path.
		assertTrue(stored.exists());
	}

	/**
	 * Searches depth first from view, checking the view itself before each child in order. Returns
	 * the first view of type found, or null when there is none.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
