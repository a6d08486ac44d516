/*
 * Runs the data layer against a database reset before and after each test, writing a baby and
 * events through DataCenter and asserting what its readers and EventManager's day grid return.
 * Because the database starts empty, each new row's id is read right after its insert with
 * getBabyID or getMaxEventId. The helpers at the bottom build a minimal baby profile, a finished
 * event, and epoch times from calendar fields in the default time zone.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.BreastAndPumpingMilk;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.provider.EventStatusInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/**
 * The data layer through DataCenter: a new database, a baby, a few events, read back the way the
 * screens read them (baby editor and selector, event screens, status table, month calendar).
 */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
	/**
	 * Milliseconds in a minute; every offset and duration below is built from it, e.g. 15 * MINUTE
	 * = 900000.
	 */
	private static final long MINUTE = 60_000L;
	private DataCenter data;

	@Before
	public void setUp() throws Exception {
		// The reset comes before DataCenter is fetched, so the first baby count read in a test is
		// 0.
		BabyFixtures.freshDatabase();
		data = BabyFixtures.data(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		// Resetting again afterwards keeps this class's rows out of the next test class.
		BabyFixtures.freshDatabase();
	}

	@Test
	public void babyAndADaysEventsAreReadBackByDayAndType() {
		assertEquals(0, data.getBabyCount());
		long birth = at(2025, Calendar.JANUARY, 10, 8, 30);
		data.insertBabyInfo(baby("Emma", birth));
		int babyId = data.getBabyID();
		assertEquals(1, data.getBabyCount());
		assertEquals("Emma", data.getBabyInfoByID(babyId).getBabyName());

		long day = at(2025, Calendar.MARCH, 15, 0, 0);
		// The sleep starts two hours before midnight of the chosen day and ends at 06:00, so it
		// crosses into that day from the one before.
		int sleepId = insert(babyId, EventType.SLEEP, day - 2 * 60 * MINUTE, day + 6 * 60 * MINUTE, 0, 0);
		// An end of 0 means the diaper has no end, and the insert helper then stores duration 0.
		int diaperId = insert(babyId, EventType.DIAPER, day + 9 * 60 * MINUTE, 0, 2, 0);
		// A bottle from 10:00 to 10:15 with amount 120, so its stored duration is 15 minutes.
		int bottleId = insert(babyId, EventType.BOTTLE, day + 10 * 60 * MINUTE, day + 10 * 60 * MINUTE + 15 * MINUTE, 1, 120);
		// The breastfeed uses the BreastAndPumpingMilk type and its own insert, carrying per-side
		// durations of 12 and 6 minutes.
		BreastAndPumpingMilk feed = new BreastAndPumpingMilk();
		feed.setBabyID(babyId);
		feed.setEventType(EventType.BREASTFEED);
		feed.setEventStatus(EnumManager.EventStatus.HAPPENDED_LASTEST);
		feed.setRecordStatus(EnumManager.RecordStatus.NORMAL);
		feed.setStartTime(day + 11 * 60 * MINUTE);
		feed.setEndTime(day + 11 * 60 * MINUTE + 20 * MINUTE);
		feed.setSubType(3);
		feed.setLeftBreastStatus(EnumManager.BreastOrPumpingStatus.PAUSE);
		feed.setRightBreastStatus(EnumManager.BreastOrPumpingStatus.PAUSE);
		feed.setLeftBreastDuration(12 * MINUTE);
		feed.setRightBreastDuration(6 * MINUTE);
		feed.setNote("calm");
		data.insertBreast(feed);
		// insertBreast gives no id back, so the new row is taken to be the highest event id.
		int feedId = data.getMaxEventId();

		Event bottle = data.getEventByID(bottleId);
		assertEquals(EventType.BOTTLE, bottle.getEventType());
		assertEquals(120f, bottle.getAmount(), 0f);
		assertEquals(15 * MINUTE, bottle.getDuration());
		// The cast relies on getEventByID returning the breast subtype for a breastfeed row.
		BreastAndPumpingMilk read = (BreastAndPumpingMilk) data.getEventByID(feedId);
		assertEquals(12 * MINUTE, read.getLeftBreastDuration());
		assertEquals(6 * MINUTE, read.getRightBreastDuration());
		assertEquals("calm", read.getNote());
		assertEquals(3, read.getSubType());

		// The last millisecond of the day, so the window runs from 00:00:00.000 to 23:59:59.999.
		long end = day + 24 * 60 * MINUTE - 1;
		// One feed is expected, though the day holds both a bottle and a breastfeed.
		assertEquals(1f, data.getFeedTimesInDay(babyId, day, end), 0f);
		assertEquals(120f, data.getFeedEventsAmount(babyId, day, end, EventType.BOTTLE), 0f);
		// The type filter is a comma-separated string of type codes; after the diaper is deleted
		// below, the same query drops from 2 to 1.
		assertEquals(2, data.getAllEventCount(babyId, "2,4"));
		Calendar from = Calendar.getInstance();
		// The grid spans the previous day and the chosen day, so column 0 is the day before and
		// column 1 the chosen day; rows are indexed by EventType ordinal.
		from.setTimeInMillis(day - 24 * 60 * MINUTE);
		Calendar to = Calendar.getInstance();
		to.setTimeInMillis(end);
		int[][] calendar = new EventManager(RuntimeEnvironment.getApplication()).getEventByDTime(babyId, from, to);
		// The sleep that crosses midnight is counted only on the day it started.
		assertEquals(1, calendar[EventType.SLEEP.ordinal()][0]);
		assertEquals(0, calendar[EventType.SLEEP.ordinal()][1]);
		assertEquals(1, calendar[EventType.DIAPER.ordinal()][1]);
		assertEquals(1, calendar[EventType.BOTTLE.ordinal()][1]);
		assertEquals(1, calendar[EventType.BREASTFEED.ordinal()][1]);
		assertEquals(0, calendar[EventType.MOOD.ordinal()][1]);

		// The slots come back in the order the codes are given, each holding the newest event of
		// that type.
		EventStatusInfo[] status = data.getLastestEvents(babyId, RuntimeEnvironment.getApplication(), "1,2,4,5");
		assertEquals(sleepId, status[0].getLastEvent().getEventID());
		assertEquals(diaperId, status[1].getLastEvent().getEventID());
		assertEquals(bottleId, status[2].getLastEvent().getEventID());
		assertEquals(feedId, status[3].getLastEvent().getEventID());

		// Deleting the diaper must lower both the type count and its cell in the grid.
		data.deletedEvent(diaperId);
		assertEquals(1, data.getAllEventCount(babyId, "2,4"));
		assertEquals(0, new EventManager(RuntimeEnvironment.getApplication())
				.getEventByDTime(babyId, from, to)[EventType.DIAPER.ordinal()][1]);
	}

	/** Pausing the running event adds its own time once and leaves an event paused earlier as it was. */
	@Test
	public void pausingTheRunningEventLeavesAnEarlierPausedOneAsItWas() {
		data.insertBabyInfo(baby("Emma", at(2025, Calendar.JANUARY, 10, 8, 30)));
		int babyId = data.getBabyID();
		// Real wall-clock time is used, so the running sleep's 30 minutes is checked with one
		// minute of slack for the clock moving during the test.
		long now = System.currentTimeMillis();
		// Already paused with 60 minutes stored; pausing the running sleep must leave this
		// duration untouched.
		Event paused = new Event(0, EventType.OTHER, babyId, now - 240 * MINUTE, now - 180 * MINUTE, now - 240 * MINUTE, 0, "", 0, null,
				EnumManager.EventStatus.HAPPENDING_PAUSE, EnumManager.RecordStatus.NORMAL, 0, null, null, null);
		paused.setDuration(60 * MINUTE);
		data.insertEvent(paused);
		int pausedId = data.getMaxEventId();
		data.insertEvent(new Event(0, EventType.SLEEP, babyId, now - 30 * MINUTE, now - 30 * MINUTE, now - 30 * MINUTE, 0, "", 0, null,
				EnumManager.EventStatus.HAPPENDING, EnumManager.RecordStatus.NORMAL, 0, null, null, null));
		int runningId = data.getMaxEventId();

		data.pauseRunningEvent(babyId);
		assertEquals(60 * MINUTE, data.getEventByID(pausedId).getDuration());
		assertEquals(30 * MINUTE, data.getEventByID(runningId).getDuration(), MINUTE);
	}

	/** Every field of the baby's profile comes back as written, by id and in the baby list. */
	@Test
	public void babyInfoFieldsRoundTrip() {
		long birth = at(2025, Calendar.JANUARY, 10, 8, 30);
		// Create, update and due times each differ from birth, so a swapped column would fail the
		// comparison.
		BabyInfo written = new BabyInfo(0, "Noah", birth, EnumManager.Gender.BOY, birth + 1, birth + 2, "/photos/noah.jpg",
				3.45f, 52.5f, "first baby", "Europe/Berlin", "mum", "dad", EnumManager.RecordStatus.NORMAL, birth - 3);
		data.insertBabyInfo(written);
		int id = data.getBabyID();
		assertSame(written, data.getBabyInfoByID(id));
		List<BabyInfo> all = data.getAllBabyInfo();
		assertEquals(1, all.size());
		assertSame(written, all.get(0));

		// The update keeps the id, changes the name, update time and update operator, and sets the
		// photo and note to null.
		BabyInfo changed = new BabyInfo(id, "Noah Lee", birth, EnumManager.Gender.BOY, birth + 1, birth + 9, null,
				3.45f, 52.5f, null, "Europe/Berlin", "mum", "mum", EnumManager.RecordStatus.NORMAL, birth - 3);
		data.updateBabyInfo(changed);
		assertSame(changed, data.getBabyInfoByID(id));

		// After the delete, the count is 0 and a lookup by the old id returns null.
		data.deleteBabyInfo(id);
		assertEquals(0, data.getBabyCount());
		assertNull(data.getBabyInfoByID(id));
	}

	/**
	 * Compares every profile field except the id; weight and height must match exactly.
	 */
	private static void assertSame(BabyInfo expected, BabyInfo actual) {
		assertEquals(expected.getBabyName(), actual.getBabyName());
		assertEquals(expected.getBirthDate(), actual.getBirthDate());
		assertEquals(expected.getGender(), actual.getGender());
		assertEquals(expected.getCreateTime(), actual.getCreateTime());
		assertEquals(expected.getUpdateTime(), actual.getUpdateTime());
		assertEquals(expected.getImgUri(), actual.getImgUri());
		assertEquals(expected.getWeight(), actual.getWeight(), 0f);
		assertEquals(expected.getHeight(), actual.getHeight(), 0f);
		assertEquals(expected.getNote(), actual.getNote());
		assertEquals(expected.getLocalTimeZone(), actual.getLocalTimeZone());
		assertEquals(expected.getCreateOperate(), actual.getCreateOperate());
		assertEquals(expected.getUpdateOperate(), actual.getUpdateOperate());
		assertEquals(expected.getRecordStatus(), actual.getRecordStatus());
		assertEquals(expected.getDueDate(), actual.getDueDate());
	}

	/**
	 * Minimal profile: a girl whose create, update and due times all equal the birth time, in UTC.
	 */
	private BabyInfo baby(String name, long birth) {
		return new BabyInfo(0, name, birth, EnumManager.Gender.GIRL, birth, birth, null, 0, 0, null,
				"UTC", null, null, EnumManager.RecordStatus.NORMAL, birth);
	}

	/**
	 * Inserts a finished event whose create and update times equal its start, and returns the
	 * highest event id as its id.
	 */
	private int insert(int babyId, EventType type, long start, long end, int subType, float amount) {
		Event event = new Event(0, type, babyId, start, start, start, end, "", subType, null,
				EnumManager.EventStatus.HAPPENDED_LASTEST, EnumManager.RecordStatus.NORMAL, amount, null, null, null);
		// With no end (0), the duration is 0 rather than the negative value -start.
		event.setDuration(end == 0 ? 0 : end - start);
		data.insertEvent(event);
		return data.getMaxEventId();
	}

	/**
	 * clear() zeroes the seconds and milliseconds, and month is the 0-based Calendar constant, so
	 * the result is exact to the minute in the default zone.
	 */
	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute);
		return c.getTimeInMillis();
	}
}
