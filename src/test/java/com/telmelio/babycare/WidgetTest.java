/*
 * Exercises the full, little and photo home-screen widgets through the widget host that
 * Robolectric's AppWidgetManager shadow keeps. A test places a widget, runs its configure activity
 * with the widget id, picks spinner positions and saves. The choices land in the shared
 * preferences opened in setUp, under keys suffixed with the widget id, and the provider redraws
 * the view that host.getViewFor returns. Refreshes are delivered by calling a provider's onReceive
 * directly and idling the main looper so posted work runs. Clicks on the drawn views are checked
 * through the next activity or service recorded by the application's shadow. Every test starts and
 * ends on an empty database.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmelio.babycare.activity.AddPhoto;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BabyLittleWidgetConfig;
import com.telmelio.babycare.activity.BabyPhotoWidgetConfig;
import com.telmelio.babycare.activity.BabyWidgetConfig;
import com.telmelio.babycare.activity.DiaryGallery;
import com.telmelio.babycare.activity.SleepActivity;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.MyBroadcastReceiver;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyLittleWidgetProvider;
import com.telmelio.babycareplus.widget.BabyPhotoWidgetProvider;
import com.telmelio.babycareplus.widget.BabyWidgetProvider;
import com.telmelio.babycareplus.widget.BabyWidgetRefreshService;
import com.telmelio.babycareplus.widget.PhotoWidgetRefreshService;
import com.telmelio.babycareplus.widget.WidgetServiceStarter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TimeZone;

/**
 * Home-screen widgets: the widget host places a widget, its configure screen stores the baby and
 * shortcuts, and the provider, the refresh services and a click on the widget follow them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Application app;
	private SharedPreferences prefs;
	private AppWidgetManager widgets;
	private ShadowAppWidgetManager host;

	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		// Mode 0 is Context.MODE_PRIVATE; tests read and seed the same preferences file the widget
		// code uses.
		prefs = app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		widgets = AppWidgetManager.getInstance(app);
		// The shadow places widgets and returns the view last drawn for a given id.
		host = shadowOf(widgets);
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void configuringAWidgetShowsTheChosenBabyAndOpensHerHome() {
		addBaby("Emma");
		// The test expects spinner position 1 to be Liam, the second baby added.
		int liam = addBaby("Liam");
		int id = host.createWidget(BabyWidgetProvider.class, R.layout.widget);

		Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity config = Robolectric.buildActivity(BabyWidgetConfig.class, configure).setup().get();
		select(config, R.id.spinnerSelectBaby, 1);
		// select idles the looper after each choice, so the spinner's selection listener has run
		// before save.
		select(config, R.id.shortcutSpinner1, 12);
		config.findViewById(R.id.buttonWidgetSave).performClick();
		// Runs work posted by save so the widget is drawn before it is inspected.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(config.isFinishing());
		// A first-time configure screen must return RESULT_OK with the same widget id for the host
		// to keep the widget.
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BabyWidgetRefreshService.class.getName(), service.getComponent().getClassName());
		// Saving starts a single refresh of the widgets, flagged with one_shot.
		assertTrue(service.getBooleanExtra("one_shot", false));

		View widget = host.getViewFor(id);
		assertEquals("Liam", text(widget, R.id.widget_babycareName));
		// Position 12 on the first spinner gives breast in the first slot and growth_chart in the
		// second.
		assertEquals(app.getString(R.string.breast), text(widget, R.id.textViewShortcuts1));
		assertEquals(app.getString(R.string.growth_chart), text(widget, R.id.textViewShortcuts2));

		widget.findViewById(R.id.babycare_widget).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(BabyCareMain.class.getName(), open.getComponent().getClassName());
		// Building BabyCareMain from the widget's intent is what stores Liam as the current baby
		// under BABY_ID.
		Robolectric.buildActivity(BabyCareMain.class, open).setup();
		assertEquals(liam, prefs.getInt(BabyCarePlus.BABY_ID, -1));
	}

	@Test
	public void editingAPlacedWidgetKeepsItsChoicesAndLeavesTheHostResultAlone() {
		addBaby("Emma");
		int liam = addBaby("Liam");
		int id = host.createWidget(BabyWidgetProvider.class, R.layout.widget);
		// Seeds the choices as a configure screen would have saved them, keyed by the widget id:
		// the baby, and a shortcut order of eight comma-terminated entries.
		prefs.edit().putInt("TheSelectedBabyIDToWidget" + id, liam)
				.putString("ShortcutsSort" + id, "3,1,2,0,4,5,6,7,").apply();
		// Draws the widget from the seeded preferences so its edit button exists.
		sendRefreshTo(new BabyWidgetProvider());

		host.getViewFor(id).findViewById(R.id.image_edit).performClick();
		// The edit button opens BabyWidgetConfig; building it from that intent loads the saved
		// choices into the spinners.
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(BabyWidgetConfig.class.getName(), edit.getComponent().getClassName());
		Activity config = Robolectric.buildActivity(BabyWidgetConfig.class, edit).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((Spinner) config.findViewById(R.id.spinnerSelectBaby)).getSelectedItemPosition());
		// Shortcut spinner 1 shows 3, the first entry of the stored order.
		assertEquals(3, ((Spinner) config.findViewById(R.id.shortcutSpinner1)).getSelectedItemPosition());

		select(config, R.id.shortcutSpinner2, 13);
		config.findViewById(R.id.buttonWidgetSave).performClick();
		// Editing a widget that is already placed leaves the result as RESULT_CANCELED. The saved
		// baby stays, and the widget redraws with diary and sleep in its first two slots.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
		assertEquals(liam, prefs.getInt("TheSelectedBabyIDToWidget" + id, -1));
		View widget = host.getViewFor(id);
		assertEquals(app.getString(R.string.diary), text(widget, R.id.textViewShortcuts1));
		assertEquals(app.getString(R.string.sleep), text(widget, R.id.textViewShortcuts2));
	}

	@Test
	public void withoutABabyOrAWidgetIdNothingIsConfigured() {
		int id = host.createWidget(BabyWidgetProvider.class, R.layout.widget);
		Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity config = Robolectric.buildActivity(BabyWidgetConfig.class, configure).setup().get();
		// With no baby, save shows the no_baby_prompt_of_widget toast, keeps the screen open and
		// writes no WidgetType key.
		config.findViewById(R.id.buttonWidgetSave).performClick();
		assertFalse(config.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
		assertEquals(app.getString(R.string.no_baby_prompt_of_widget), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("WidgetType" + id));

		addBaby("Emma");
		// Built without EXTRA_APPWIDGET_ID; even with a baby present, the screen finishes at once
		// with RESULT_CANCELED.
		Activity noId = Robolectric.buildActivity(BabyLittleWidgetConfig.class).setup().get();
		assertTrue(noId.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
	}

	@Test
	public void littleWidgetShowsARunningSleepAndItsShortcutResumesIt() {
		int emma = addBaby("Emma");
		// Starts 25 × 60 × 1000 = 1,500,000 ms ago, so the widget is expected to print 25 minutes.
		long start = System.currentTimeMillis() - 25 * 60 * 1000L;
		DataCenter data = data();
		// A SLEEP event in HAPPENDING status with all three of its times set to start; this is the
		// running sleep the widget should show.
		data.insertEvent(new Event(0, EnumManager.EventType.SLEEP, emma, start, start, start, 0, "", 0,
				TimeZone.getDefault().getID(), EnumManager.EventStatus.HAPPENDING, EnumManager.RecordStatus.NORMAL,
				0, EnumManager.Unit.SEC, null, null));
		int sleepId = data.getMaxEventId();
		int id = host.createWidget(BabyLittleWidgetProvider.class, R.layout.widget_little);

		Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity config = Robolectric.buildActivity(BabyLittleWidgetConfig.class, configure).setup().get();
		// After position 13 is chosen and saved, slot 1 shows the running sleep's elapsed time,
		// and the widget type is stored as 1.
		select(config, R.id.shortcutSpinner1, 13);
		config.findViewById(R.id.buttonWidgetSave).performClick();
		assertEquals(1, prefs.getInt("WidgetType" + id, -1));

		View widget = host.getViewFor(id);
		assertEquals("25" + app.getString(R.string.minute_format) + " " + app.getString(R.string.ago),
				text(widget, R.id.textViewShortcuts1));
		// Only the first slot shows its on-or-off icon; the second slot's icon is hidden.
		assertEquals(View.VISIBLE, widget.findViewById(R.id.imgview_widget_on_or_off1).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.imgview_widget_on_or_off2).getVisibility());

		widget.findViewById(R.id.shortcutLinearLaycout1).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(SleepActivity.class.getName(), open.getComponent().getClassName());
		// The click resumes the running sleep: SleepActivity receives that event's id rather than
		// starting a new one.
		assertEquals(sleepId, open.getIntExtra("id", -1));
	}

	@Test
	public void refreshRedrawsTheBabyInfoInTheChosenUnits() {
		int emma = addBaby("Emma");
		long now = System.currentTimeMillis();
		// A life record of 3.5 kg and 60 cm at the current time.
		data().insertLifeRecord(new LifeRecord(emma, now, now, now, 3.5f, 60f, 0f, "", 0,
				TimeZone.getDefault().getID()));
		int id = host.createWidget(BabyWidgetProvider.class, R.layout.widget);
		prefs.edit().putInt("TheSelectedBabyIDToWidget" + id, emma).apply();

		sendRefreshTo(new BabyWidgetProvider());
		String info = text(host.getViewFor(id), R.id.widget_babycareInfo);
		// With no unit preferences set, height and weight show as 60.00 cm and 3.50 kg, each with
		// two decimals.
		assertTrue(info, info.contains("60.00" + app.getString(R.string.cm) + ", 3.50" + app.getString(R.string.kg)));

		// weight_unit 2 with height_unit false: 60 / 2.54 = 23.62 inches, and 3.5 kg ≈ 7.716 lb
		// splits into 7 lb plus 0.716 × 16 ≈ 11.46 oz, shown as 11.
		prefs.edit().putInt("weight_unit", 2).putBoolean("height_unit", false).apply();
		sendRefreshTo(new BabyWidgetProvider());
		info = text(host.getViewFor(id), R.id.widget_babycareInfo);
		assertTrue(info, info.contains("23.62" + app.getString(R.string.inch) + ", 7" + app.getString(R.string.lbs)
				+ " 11" + app.getString(R.string.oz)));

		// weight_unit 1 gives decimal pounds: 7.716 rounds to 7.72.
		prefs.edit().putInt("weight_unit", 1).apply();
		sendRefreshTo(new BabyWidgetProvider());
		info = text(host.getViewFor(id), R.id.widget_babycareInfo);
		assertTrue(info, info.contains("7.72" + app.getString(R.string.lbs)));
	}

	@Test
	public void photoWidgetWithoutPhotosOffersToTakeOneAndStartsItsTimedRefresh() {
		int emma = addBaby("Emma");
		int id = host.createWidget(BabyPhotoWidgetProvider.class, R.layout.widget_photo);
		Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity config = Robolectric.buildActivity(BabyPhotoWidgetConfig.class, configure).setup().get();
		// The random choice is saved as photoisrandom, and the baby defaults to the only one
		// added.
		config.findViewById(R.id.randomRadioButton).performClick();
		config.findViewById(R.id.buttonWidgetSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(emma, prefs.getInt("TheSelectedBabyIDToWidget" + id, -1));
		assertTrue(prefs.getBoolean("photoisrandom" + id, false));

		View widget = host.getViewFor(id);
		assertEquals("Emma", text(widget, R.id.widget_babycareName));
		// With no photo stored, the avatar opens AddPhoto.
		widget.findViewById(R.id.babycare_avatar_widget).performClick();
		assertEquals("com.telmelio.babycare.activity.AddPhoto",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Clears services started earlier so the next assertions see only what the photo refresh
		// starts.
		shadowOf(app).clearStartedServices();
		sendRefreshTo(new BabyPhotoWidgetProvider(), BabyPhotoWidgetProvider.REFRESH_PHOTO_ACTION);
		// Without a phototimelag preference the refresh starts no timed service; once phototimelag
		// is 3, the same refresh starts PhotoWidgetRefreshService.
		assertNull(shadowOf(app).getNextStartedService());
		prefs.edit().putInt("phototimelag", 3).apply();
		sendRefreshTo(new BabyPhotoWidgetProvider(), BabyPhotoWidgetProvider.REFRESH_PHOTO_ACTION);
		assertEquals(PhotoWidgetRefreshService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** A photo saved through AddPhoto (an absolute media path) is what the photo widget shows and opens. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void photoSavedThroughAddPhotoShowsInThePhotoWidget() throws Exception {
		int emma = addBaby("Emma");
		int id = placePhotoWidget();
		AddPhoto photo = Robolectric.buildActivity(AddPhoto.class,
				new Intent(app, AddPhoto.class).putExtra("activityId", 2)).setup().get();
		// Saves a photo through AddPhoto; the returned stream holds the bytes that were saved.
		byte[] saved = PhotoTest.pickAndSave(photo, "").toByteArray();
		// The media store keeps a row's picture in the file its DATA column names.
		File file = new File(data().getBabyPhotoInfo(emma).get(0).getPhotoUri());
		// Creates the folder named by the row's path before writing the bytes there.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), saved);
		sendRefreshTo(new BabyPhotoWidgetProvider(), BabyPhotoWidgetProvider.REFRESH_PHOTO_ACTION);

		// Drops activities started earlier, so the activity read next is the one the click
		// started.
		shadowOf(app).clearNextStartedActivities();
		host.getViewFor(id).findViewById(R.id.babycare_avatar_widget).performClick();
		// Once a photo exists, the avatar opens DiaryGallery instead of AddPhoto.
		assertEquals(DiaryGallery.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** At boot the photo widget is redrawn with what the baby is called now. */
	@Test
	public void bootRedrawsThePhotoWidgetWithTheBabysNewName() {
		int emma = addBaby("Emma");
		int id = placePhotoWidget();
		BabyInfo baby = data().getBabyInfoByID(emma);
		baby.setBabyName("Emily");
		// Renames the baby in the database only; the widget keeps showing the old name until it is
		// redrawn.
		data().updateBabyInfo(baby);

		// The boot broadcast goes straight to MyBroadcastReceiver, which is expected to redraw
		// photo widgets from the current baby row.
		new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals("Emily", text(host.getViewFor(id), R.id.widget_babycareName));
	}

	@Test
	public void refreshServiceRunsOnceOrEveryFiveMinutesInTheForeground() {
		ServiceController<BabyWidgetRefreshService> once = Robolectric.buildService(BabyWidgetRefreshService.class).create();
		// With one_shot set, the service runs a single refresh: it returns START_NOT_STICKY, posts
		// a foreground notification, then stops itself.
		int sticky = once.get().onStartCommand(new Intent().putExtra("one_shot", true), 0, 1);
		assertEquals(Service.START_NOT_STICKY, sticky);
		assertTrue(shadowOf(once.get()).isStoppedBySelf());
		assertNotNull(shadowOf(once.get()).getLastForegroundNotification());
		once.destroy();

		ServiceController<BabyWidgetRefreshService> timed = Robolectric.buildService(BabyWidgetRefreshService.class).create();
		// A null intent, as the system passes when restarting a sticky service, selects the timed
		// mode: START_STICKY, and the service keeps running.
		assertEquals(Service.START_STICKY, timed.get().onStartCommand(null, 0, 1));
		assertFalse(shadowOf(timed.get()).isStoppedBySelf());
		timed.destroy();

		ServiceController<PhotoWidgetRefreshService> photo = Robolectric.buildService(PhotoWidgetRefreshService.class).create();
		photo.get().onStartCommand(new Intent(), 0, 7);
		// The photo service stops itself with the start id it was given, 7, so a later start with
		// a newer id would keep it alive.
		assertEquals(7, shadowOf(photo.get()).getStopSelfResultId());
		photo.destroy();
	}

	@Test
	public void fromTheBackgroundNoServiceIsStartedButTheWidgetIsStillDrawn() {
		addBaby("Emma");
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		// The app's process is reported at cached importance, a background level.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));

		Intent refresh = new Intent(app, BabyWidgetRefreshService.class);
		// From the background, both starters return false instead of starting the service.
		assertFalse(WidgetServiceStarter.startOnce(app, refresh));
		assertFalse(WidgetServiceStarter.startBackgroundServiceSafely(app, refresh));
		// The widget is still drawn without any service, and with nothing configured its first
		// slot shows history.
		int id = host.createWidget(BabyWidgetProvider.class, R.layout.widget);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(app.getString(R.string.history), text(host.getViewFor(id), R.id.textViewShortcuts1));
	}

	/** Places a photo widget and saves its configure screen as it opens; returns its id. */
	private int placePhotoWidget() {
		// Saves without touching any control, so the widget gets the configure screen's defaults.
		int id = host.createWidget(BabyPhotoWidgetProvider.class, R.layout.widget_photo);
		Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Robolectric.buildActivity(BabyPhotoWidgetConfig.class, configure).setup().get()
				.findViewById(R.id.buttonWidgetSave).performClick();
		return id;
	}

	private int addBaby(String name) {
		return BabyFixtures.addBaby(app, name);
	}

	private DataCenter data() {
		return BabyFixtures.data(app);
	}

	/**
	 * Refreshes using the full widget's REFRESH_ACTION.
	 */
	private void sendRefreshTo(android.appwidget.AppWidgetProvider provider) {
		sendRefreshTo(provider, BabyWidgetProvider.REFRESH_ACTION);
	}

	private void sendRefreshTo(android.appwidget.AppWidgetProvider provider, String action) {
		// Calls onReceive directly, as the system would for a broadcast, then idles the main
		// looper so any work it posted runs before the caller checks the views.
		provider.onReceive(app, new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void select(Activity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		// A spinner delivers onItemSelected through the looper, so idling makes the selection take
		// effect before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		// The view with this id must be a TextView; any other view type throws ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
