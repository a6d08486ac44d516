/*
 * Drives the voice memo screens end to end under Robolectric. Each test opens AddRecorder or
 * VoiceRecordActivity through an intent, presses their buttons, and checks what DataCenter then
 * holds, along with toasts, started activities and files on disk. setUp gives every test an empty
 * database with one baby and mounted external storage with free space, and tearDown empties the
 * database again. Recording goes through the record helper, which reaches the MediaRecorder two
 * private fields deep by reflection and writes a short file at its output path. Playback timing is
 * driven by idling the main looper for set durations.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelio.babycare.activity.AddRecorder;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.activity.VoiceRecordActivity;
import com.telmelio.babycare.provider.BabyVoiceRecord;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.Recorder;
import com.telmelio.babycareplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/**
 * Voice memos: no microphone here, so Robolectric's MediaRecorder stand-in takes the recording and
 * the test writes the bytes the encoder would have written; MediaPlayer's stand-in plays it back.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMemoTest {
	/**
	 * Reopened in setUp after the database reset, so each test reads only the rows its own actions
	 * wrote.
	 */
	private DataCenter data;
	/**
	 * Id of the one baby added in setUp; saved memos are expected to carry it.
	 */
	private int babyId;

	@Before
	public void setUp() throws Exception {
		// Clears rows left by an earlier test so counts such as getEventCount start at zero.
		BabyFixtures.freshDatabase();
		data = BabyFixtures.data(RuntimeEnvironment.getApplication());
		// The birth date lies 90 days back: 90L * 24 * 3600 * 1000 = 7,776,000,000 ms. The L keeps
		// the product in long arithmetic, since the value is larger than an int can hold.
		babyId = BabyFixtures.addBaby(RuntimeEnvironment.getApplication(), "Emma",
				System.currentTimeMillis() - 90L * 24 * 3600 * 1000);
		// Storage is reported as mounted, and StatFs for its directory reports 100000 blocks with
		// 50000 free and 50000 available, so any space check before recording finds room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	@After
	public void tearDown() throws Exception {
		// Empties the database again so rows from this class do not reach tests that run after it.
		BabyFixtures.freshDatabase();
	}

	/**
	 * Grants the microphone and audio-reading permissions before the activity is built, so
	 * recording starts without a permission request; setup() carries the activity through create,
	 * start and resume.
	 */
	private AddRecorder openRecorder(Intent intent) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				"android.permission.READ_MEDIA_AUDIO");
		return Robolectric.buildActivity(AddRecorder.class, intent).setup().get();
	}

	/** Records with the stand-in recorder: it takes the output path, the test writes the sound. */
	private File record(AddRecorder recorder) throws Exception {
		// Pressing record is expected to start recording at once, because openRecorder already
		// granted the permission.
		recorder.findViewById(R.id.img_btn_record).performClick();
		// AddRecorder's mRecorder holds an object whose own mRecorder field is the MediaRecorder;
		// both reads go through field, so renaming either field breaks this line.
		MediaRecorder mediaRecorder = (MediaRecorder) field(field(recorder, "mRecorder"), "mRecorder");
		ShadowMediaRecorder shadow = Shadow.extract(mediaRecorder);
		// The recorder must be in the recording state before its output path is read.
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		File sample = new File(shadow.getOutputPath());
		// Writes a few bytes where the encoder's output would go, so a real file sits at that path
		// for save to keep and cancel to delete.
		try (FileOutputStream out = new FileOutputStream(sample)) {
			out.write("#!AMR\n".getBytes());
		}
		// Lets 2 ms pass after recording began before the caller stops or saves.
		Thread.sleep(2);
		return sample;
	}

	/**
	 * Reads a private field by reflection; getDeclaredField looks only at the runtime class
	 * itself, so a field declared in a superclass throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void memoRecordedFromAddEventIsSavedAndOpensHistory() throws Exception {
		// StartDate is now and activityId is 1; the editing tests instead pass activityId 2
		// together with an id extra naming a stored memo.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecorder.class)
				.putExtra("StartDate", System.currentTimeMillis()).putExtra("activityId", 1);
		AddRecorder recorder = openRecorder(intent);
		File sample = record(recorder);
		((EditText) recorder.findViewById(R.id.edt_record_note)).setText("First giggle");
		// Save is expected to store the memo and go on to History, so the next started activity is
		// read from the recorder's shadow.
		recorder.findViewById(R.id.btnSave).performClick();

		assertEquals(History.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
		// getMaxEventId returns the newest event, which is the memo just saved, because setUp left
		// the database holding only the baby.
		BabyVoiceRecord memo = data.getBabyVoiceRecord(data.getMaxEventId());
		assertEquals(sample.getAbsolutePath(), memo.getRecordUri());
		assertEquals("First giggle", memo.getNote());
		assertEquals(babyId, memo.getBabyID());
		// Saving keeps the recorded file on disk.
		assertTrue(sample.exists());
	}

	/** The voice event screen records with its own recorder. */
	@Test
	public void voiceEventScreenRecords() throws Exception {
		VoiceRecordActivity screen = openVoiceEvent();
		screen.findViewById(R.id.img_btn_record).performClick();
		// The screen's own Recorder, read by reflection, must report RECORDING_STATE right after
		// the click.
		assertEquals(Recorder.RECORDING_STATE, ((Recorder) field(screen, "mRecorder")).state());
	}

	/** Share saves a new voice event first; OK after it updates that event, not a second one. */
	@Test
	public void voiceEventSharedThenSavedIsStoredOnce() throws Exception {
		VoiceRecordActivity screen = openVoiceEvent();
		((EditText) screen.findViewById(R.id.edit_record_note)).setText("Cooing");
		screen.findViewById(R.id.btn_editrecord_share).performClick();
		screen.findViewById(R.id.btn_editrecord_ok).performClick();
		// A single row of type "11" shows that OK updated the event Share had already saved rather
		// than inserting a second one.
		assertEquals(1, data.getEventCount(babyId, 0, Long.MAX_VALUE, "11"));
	}

	private VoiceRecordActivity openVoiceEvent() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// Passes -1 as the event id; only the microphone permission is granted here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceRecordActivity.class).putExtra("id", -1);
		return Robolectric.buildActivity(VoiceRecordActivity.class, intent).setup().get();
	}

	/** Saving with nothing recorded stores nothing; cancelling a recording removes its file. */
	@Test
	public void nothingRecordedIsNotSavedAndCancelDropsTheRecording() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecorder.class)
				.putExtra("StartDate", System.currentTimeMillis()).putExtra("activityId", 1);
		AddRecorder recorder = openRecorder(intent);
		// Nothing has been recorded yet, so save must stop at the can_not_find_file toast without
		// storing a row.
		recorder.findViewById(R.id.btnSave).performClick();
		assertEquals(recorder.getString(R.string.can_not_find_file), ShadowToast.getTextOfLatestToast());
		assertEquals(0, data.getEventCount(babyId, 0, Long.MAX_VALUE, "11"));

		// A fresh activity built from the same intent, so the cancel path starts with no state
		// left from the failed save.
		AddRecorder second = openRecorder(intent);
		File sample = record(second);
		second.findViewById(R.id.btnCancel).performClick();
		// Cancel must delete the file at the recorder's output path and close the screen without
		// adding an event.
		assertFalse(sample.exists());
		assertTrue(second.isFinishing());
		assertEquals(0, data.getEventCount(babyId, 0, Long.MAX_VALUE, "11"));
	}

	/** Without the microphone permission nothing is recorded. */
	@Test
	public void refusedMicrophoneRecordsNothing() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecorder.class);
		// Built without grantPermissions, so pressing record has to request RECORD_AUDIO first.
		AddRecorder recorder = Robolectric.buildActivity(AddRecorder.class, intent).setup().get();
		recorder.findViewById(R.id.img_btn_record).performClick();
		assertEquals(Manifest.permission.RECORD_AUDIO,
				shadowOf(recorder).getLastRequestedPermission().requestedPermissions[0]);
		// Answers the permission request by hand with request code 1 and PERMISSION_DENIED, as the
		// system dialog would.
		recorder.onRequestPermissionsResult(1, new String[] { Manifest.permission.RECORD_AUDIO },
				new int[] { android.content.pm.PackageManager.PERMISSION_DENIED });
		assertEquals(recorder.getString(R.string.permission_help_record), ShadowToast.getTextOfLatestToast());
		// After the refusal the record button stays visible, so recording can be tried again.
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.img_btn_record).getVisibility());
	}

	/** A stored memo given another date in its editor moves to that day. */
	@Test
	public void editedMemoMovesToItsNewDate() throws Exception {
		// One hour back (3,600,000 ms), so the stored memo's time is clearly apart from now.
		long time = System.currentTimeMillis() - 3600000L;
		data.insertRecord(new BabyVoiceRecord(babyId, 1, time, "Babbling", "memo.amr"));
		int id = data.getMaxEventId();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecorder.class)
				.putExtra("id", id).putExtra("StartDate", time).putExtra("activityId", 2);
		AddRecorder recorder = openRecorder(intent);
		recorder.findViewById(R.id.btn_record_date).performClick();
		Calendar moved = Calendar.getInstance();
		moved.setTimeInMillis(time);
		// Calendar.add carries into the previous month or year when the day drops below 1 and
		// keeps the time of day, so the expected start is the same clock time three days earlier.
		moved.add(Calendar.DAY_OF_MONTH, -3);
		// Pressing the date button is expected to show a DatePickerDialog, which getLatestDialog
		// returns.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(moved.get(Calendar.YEAR), moved.get(Calendar.MONTH), moved.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work the date listener posted, so the new date is in place before save.
		shadowOf(Looper.getMainLooper()).idle();
		recorder.findViewById(R.id.btnSave).performClick();

		// Each window spans ±60000 ms around its time. None at the old time and exactly one at the
		// moved time proves the row was moved, not copied.
		assertEquals(0, data.getEventCount(babyId, time - 60000L, time + 60000L, "11"));
		long start = moved.getTimeInMillis();
		assertEquals(1, data.getEventCount(babyId, start - 60000L, start + 60000L, "11"));
	}

	/**
	 * A stored memo opened from History plays, pauses at its position, continues from there and ends;
	 * saving keeps the one memo with the new note.
	 */
	@Test
	public void storedMemoPlaysPausesContinuesAndKeepsItsNewNote() throws Exception {
		File sample = new File(RuntimeEnvironment.getApplication().getFilesDir(), "memo.amr");
		try (FileOutputStream out = new FileOutputStream(sample)) {
			out.write("#!AMR\n".getBytes());
		}
		long time = System.currentTimeMillis() - 3600000L;
		data.insertRecord(new BabyVoiceRecord(babyId, 1, time, "Babbling", sample.getAbsolutePath()));
		int id = data.getMaxEventId();
		// Both the metadata reader and the player are told the file lasts 5000 ms; MediaInfo's
		// second value, 0, is the preparation delay, so playback starts without waiting.
		ShadowMediaMetadataRetriever.addMetadata(sample.getAbsolutePath(),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sample.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(5000, 0));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecorder.class)
				.putExtra("id", id).putExtra("StartDate", time).putExtra("activityId", 2);
		AddRecorder recorder = openRecorder(intent);
		// Opening by id fills the note from the stored row, and the play button must be visible
		// for a stored recording.
		assertEquals("Babbling", ((EditText) recorder.findViewById(R.id.edt_record_note)).getText().toString());
		View play = recorder.findViewById(R.id.img_btn_play_record);
		assertEquals(View.VISIBLE, play.getVisibility());
		TextView position = recorder.findViewById(R.id.txt_pb_current_time);

		play.performClick();
		// After 2500 ms of playback the position reads 00:02, whole seconds shown without rounding
		// up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals("00:02", position.getText().toString());
		play.performClick(); // pause at 2.5 s
		// While paused, 2000 ms of looper time must not move the position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		play.performClick(); // continue from 2.5 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Resuming at 2.5 s and playing for 1000 ms reaches 3.5 s, shown as 00:03.
		assertEquals("00:03", position.getText().toString());
		// Another 2000 ms takes playback to 5.5 s, past the 5000 ms end. After that,
		// getMediaPlayer on the inner recorder object, called by reflection, is expected to return
		// null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(field(recorder, "mRecorder").getClass().getMethod("getMediaPlayer").invoke(field(recorder, "mRecorder")));

		((EditText) recorder.findViewById(R.id.edt_record_note)).setText("Babbling at dawn");
		recorder.findViewById(R.id.btnSave).performClick();
		// There is still one event in all, now with the new note and the same file path, so saving
		// an opened memo updates its row.
		assertEquals(1, data.getEventCount(babyId, 0, Long.MAX_VALUE, "11"));
		assertEquals("Babbling at dawn", data.getBabyVoiceRecord(id).getNote());
		assertEquals(sample.getAbsolutePath(), data.getBabyVoiceRecord(id).getRecordUri());
	}
}
