/*
 * Builds an Android dialog that exports one baby's events, growth records and diary notes for a
 * chosen day range to CSV files, and shares those files. The constructor loads the baby's name and
 * birth date, sets the range from birth to the end of today, and wires the date buttons,
 * checkboxes and dialog buttons. Each getXData method queries the data center and flattens its
 * rows into a fixed-width String array plus a header. writeArrayToCSVWriter then slices that array
 * back into rows, so a data call must come before each write. The share button runs that pair for
 * each checked type and sends the resulting files with one multi-file intent.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.telmelio.babycare.activity.Preferences;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExportEventDialog extends AlertDialog {

		/**
		 * Computed once when the class loads. Every CSV file is written under this folder, and
		 * getCSVInSd creates the folder on demand.
		 */
		public static final String DEFAULT_EXPORT_PATH = Environment
				.getExternalStorageDirectory().toString() + "/BabyCareData";

		private Button mBtnStartTime, mBtnEndTime;

		private TextView mTextViewExportPrompt;
		/**
		 * Each box selects one export type: event is type 0, growth is type 1 and diary is type 2.
		 * These are the codes used by getCSVHeader, getFileName and writeArrayToCSVWriter.
		 */
		private CheckBox mChkEvent, mChkGrowth, mChkDiary;

		/**
		 * Birth timestamp in milliseconds. It is the default range start and the base for every
		 * age column, and it is reloaded from the database whenever a new start date is picked.
		 */
		private long birthDate;

		private final Context context;
		private final String mBabyName;

		private final DataCenter mDataCenter;

		/**
		 * Each header is set by the matching getXData call and read by writeArrayToCSVWriter, so
		 * it stays null until its data has been loaded once.
		 */
		private String[] mHeaderEvent, mHeaderGrowth, mHeaderDiary;
		/**
		 * Flat row-major tables where record n fills slots n*width through n*width+width-1, with
		 * widths 10, 7 and 6. Each get call replaces its array, so these initial arrays only exist
		 * before the first load.
		 */
		private String[] mWriteEvent = new String[10];
		private String[] mWriteGrowth = new String[7];
		private String[] mWriteDiary = new String[4];

		private final SharedPreferences saveData;

		/**
		 * When set from a picker, the start is moved to midnight and the end to 23:59:59 of its
		 * day, so the range always covers whole days.
		 */
		private Calendar mStartCalendar, mEndCalendar;
		private final View exportView;

		private final int mBabyId,mBabySkin;
		private final Format mSystemDateFormat;
		/**
		 * 24-hour clock text, appended after the system date in every timestamp column.
		 */
		private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");

		public ExportEventDialog(Context context, int babyId, int babySkin) {
			// Order matters here. findView must run before any text or listener is set, and
			// initCalendar must run before the start is overwritten with the birth date, which
			// leaves the end at the last second of today.
			super(context);
			this.context = context;
			mBabyId = babyId;
			mBabySkin = babySkin;
			mSystemDateFormat = TimeFormatter.getSystemDateFormat(context);

			LayoutInflater factory = LayoutInflater.from(context);
			exportView = factory
					.inflate(R.layout.event_export, null);
			setView(exportView);

			findView();

			setTitle(context.getString(R.string.export));

			// The database opened here stays open for the dialog's lifetime, because the date and
			// share listeners query it later.
			mDataCenter = new DataCenter(context);
			mDataCenter.openDataBase();

			// Unit and age-method preferences read from this store decide how each exported value
			// is converted and labelled.
			saveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);

			initCalendar();
			BabyInfo babyInfo = mDataCenter.getBabyInfoByID(babyId);
			birthDate = babyInfo.getBirthDate();
			mBabyName = babyInfo.getBabyName();
			// The default start is the exact birth instant, not midnight of the birth day.
			mStartCalendar.setTimeInMillis(birthDate);
			mBtnStartTime.setText(context.getString(R.string.select_output_start_time) + " "
					+ mSystemDateFormat.format(mStartCalendar.getTime()));
			mBtnEndTime.setText(context.getString(R.string.select_output_end_time)
					+ " " + mSystemDateFormat.format(mEndCalendar.getTime()));

			mBtnStartTime.setOnClickListener(btnClickListener);
			mBtnEndTime.setOnClickListener(btnClickListener);

			mChkEvent.setOnCheckedChangeListener(onCheckedChangeListener);
			mChkGrowth.setOnCheckedChangeListener(onCheckedChangeListener);
			mChkDiary.setOnCheckedChangeListener(onCheckedChangeListener);

			this.setButton(context.getString(R.string.ok), onOkListener);
			this.setButton2(context.getString(R.string.share),
					btnShareClickListener);
		}

		/**
		 * Applies the baby's skin to the three checkboxes and the prompt text. It is called from
		 * findView, after the widgets have been looked up.
		 */
		private void setViewBackground(){
			ThemeSettings.setCheckBoxBackground(mBabySkin, mChkDiary);
			ThemeSettings.setCheckBoxBackground(mBabySkin, mChkEvent);
			ThemeSettings.setCheckBoxBackground(mBabySkin, mChkGrowth);
			ThemeSettings.setCheckBoxTextColor(mBabySkin, mChkDiary);
			ThemeSettings.setCheckBoxTextColor(mBabySkin, mChkEvent);
			ThemeSettings.setCheckBoxTextColor(mBabySkin, mChkGrowth);
			ThemeSettings.setTextColor(mTextViewExportPrompt, mBabySkin);
		}

		private void initCalendar() {
			Calendar now = Calendar.getInstance();
			mStartCalendar = Calendar.getInstance();
			mEndCalendar = Calendar.getInstance();

			// Calendar.set leaves the millisecond field alone, so both bounds keep the
			// milliseconds taken from getInstance.
			mStartCalendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE),0,0,0);
			mEndCalendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE),23,59,59);
		}

		/**
		 * Joins the system-format date and the HH:mm time of the same instant with one space.
		 */
		private String getDateTimeFormatString(long timeInMill){
			return mSystemDateFormat.format(new Date(timeInMill))+ " " + mTimeFormat.format(new Date(timeInMill));
		}

		/**
		 * Returns column titles for type 0, 1 or 2, and null for any other code. Colons are
		 * stripped from the labels, and "Size" in the head-size label becomes "circumference". The
		 * counts of 10, 7 and 6 titles match the widths used when filling and writing rows.
		 */
		private String[] getCSVHeader(int type){
			switch(type){
			case 0:
				return new String[]{
						context.getString(R.string.baby_name),
						context.getString(R.string.export_age_title),
						context.getString(R.string.event_type).replace(":", ""),
						context.getString(R.string.event_subtype).replace(":", ""),
						context.getString(R.string.start_time).replace(":", ""),
						context.getString(R.string.end_time).replace(":", ""),
						context.getString(R.string.duration),
						context.getString(R.string.note).replace(":", ""),
						context.getString(R.string.amount).replace(":", "")+ "/"
								+ context.getString(R.string.temperature).replace(":", ""),
						context.getString(R.string.export_unit)
				};

			case 1:
				return new String[]{
						context.getString(R.string.baby_name),
						context.getString(R.string.export_age_title),
						context.getString(R.string.record_time).replace(":", ""),
						context.getString(R.string.title_weight),
						context.getString(R.string.title_height),
						context.getString(R.string.title_headSize).replaceAll("Size", "circumference"),
						context.getString(R.string.note).replace(":", "")
				};

			case 2:
				return new String[]{
						context.getString(R.string.baby_name),
						context.getString(R.string.export_age_title),
						context.getString(R.string.export_content),
						context.getString(R.string.record_time).replace(":", ""),
						context.getString(R.string.mile_stone),
						context.getString(R.string.mile_stone)
				};

			default:
				return null;
			}

		}

		/**
		 * Loads diary notes in the range in ascending order, six columns per note. Cursor column 3
		 * is the note time, 5 the content, 6 the milestone flag and 7 the milestone text. Because
		 * count starts at 1, the first note fills slots 0 to 5 and the second fills 6 to 11. An
		 * empty cursor leaves a zero-length array.
		 */
		private void getDiaryData(long startTime, long endTime) {
			mHeaderDiary = this.getCSVHeader(2);

			Cursor diaryCursor = mDataCenter.getNoteInDay(mBabyId, startTime, endTime, " asc ");
			mWriteDiary = new String[diaryCursor.getCount() * 6];
			try {
				if (diaryCursor.moveToFirst()) {
					int count = 1;

					do {
						String age = this.getAge(diaryCursor.getLong(3));
						mWriteDiary[count*6-6] = mBabyName;
						mWriteDiary[count*6-5] = age.replaceAll("</b>", "");
						mWriteDiary[count*6-4] = diaryCursor.getString(5);
						mWriteDiary[count*6-3] = getDateTimeFormatString(diaryCursor.getLong(3));

						// A zero flag writes the "no" label with an empty milestone column. Any
						// other value writes "yes" followed by the milestone text.
						Byte isMarket = (byte)diaryCursor.getShort(6);
						Log.e("isMarket----->",String.valueOf(isMarket));
						if(isMarket==0){
							//非里程碑
							mWriteDiary[count*6-2] = context.getString(R.string.no);
							mWriteDiary[count*6-1] ="";

						}else{ //里程碑
							mWriteDiary[count*6-2] = context.getString(R.string.yes);
							mWriteDiary[count*6-1] =diaryCursor.getString(7);

						}

						count += 1;
					} while (diaryCursor.moveToNext());
				}
			} finally {
				// The finally block closes the cursor even if reading a column throws.
				diaryCursor.close();
			}

		}

		/**
		 * Fills seven columns per growth record. A null result from the data center gives an empty
		 * array, and so does an empty result.
		 */
		private void getGrowthData(long startTime, long endTime) {
			mHeaderGrowth = this.getCSVHeader(1);

			LifeRecord[] lifeRecords = mDataCenter.getLifeRecordByTime(mBabyId,
					startTime, endTime);

			// A weight_unit of 0 means kilograms and any other value means pounds. Both boolean
			// preferences default to centimetres.
			final int weightUnit = saveData.getInt("weight_unit", 0);
			final boolean heightInCm = saveData.getBoolean("height_unit", true);
			final boolean headSizeInCm = saveData.getBoolean("head_unit", true);

			if (lifeRecords != null) {
				int size = lifeRecords.length;
				mWriteGrowth = new String[size * 7];
				if (size > 0) {
					int count = 1;
					try {
						for (int i = 0; i < size; i++) {
							LifeRecord lr = lifeRecords[i];
							String age = this.getAge(lr.getStartTime());
							mWriteGrowth[count*7-7] = mBabyName;
							mWriteGrowth[count*7-6] = age.replaceAll("</b>", "");
							mWriteGrowth[count*7-5] = getDateTimeFormatString(lr.getStartTime());

							// weight
							if (weightUnit == 0) {
								// A zero measurement is written as "n/a" instead of a number, in
								// every unit branch.
								mWriteGrowth[count*7-4] = (lr.getWeight() != 0) ? PublicFunction
										.formatDecimaltoPercent(lr.getWeight(),
												"##0.00")
										+ context.getString(R.string.kg) : "n/a";
							} else {
								// Weight is stored in kilograms and converted with 2.204622. For
								// example, 3.5 kg gives 7.716177, which is formatted with pattern
								// ##0.00 before the pound label is appended.
								mWriteGrowth[count*7-4] = (lr.getWeight() != 0) ? PublicFunction
										.formatDecimaltoPercent(
												(float) (lr.getWeight() * 2.204622),
												"##0.00")
										+ context.getString(R.string.lbs) : "n/a";
							}
							// height
							if (heightInCm) {
								mWriteGrowth[count*7-3] = (lr.getHeight() != 0) ? PublicFunction
										.formatDecimaltoPercent(lr.getHeight(),
												"##0.00")
										+ context.getString(R.string.cm) : "n/a";
							} else {
								// Centimetres become inches by multiplying by 0.393701. A 50 cm
								// height gives 19.68505, which is then formatted with ##0.00. The
								// head-size branch below works the same way.
								mWriteGrowth[count*7-3] = (lr.getHeight() != 0) ? PublicFunction
										.formatDecimaltoPercent(
												(float) (lr.getHeight() * 0.393701),
												"##0.00")
										+ context.getString(R.string.inch) : "n/a";
							}
							// head size
							if (headSizeInCm) {
								mWriteGrowth[count*7-2] = (lr.getHeadSize() != 0) ? PublicFunction
										.formatDecimaltoPercent(
												lr.getHeadSize(), "##0.00")
										+ context.getString(R.string.cm) : "n/a";
							} else {
								mWriteGrowth[count*7-2] = (lr.getHeadSize() != 0) ? PublicFunction
										.formatDecimaltoPercent(
												(float) (lr.getHeadSize() * 0.393701),
												"##0.00")
										+ context.getString(R.string.inch) : "n/a";
							}
							mWriteGrowth[count*7-1] = lr.getNote();
							count += 1;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				mWriteGrowth   =new String[0];
			}

		}

		/**
		 * Fills mWriteEvent with 10 slots per event, with count starting at 0. The array is
		 * replaced on every call, so a range with no events leaves it empty.
		 */
		private void getEventData(long startTime, long endTime) {

			// Header for type code 0, which writeArrayToCSVWriter reads later.
			mHeaderEvent = getCSVHeader(0);

			List<Event> events = mDataCenter.getAllEventButPhotoAndRecordForShare(
					mBabyId, startTime, endTime);

			final int size = events.size();

			mWriteEvent = new String[size*10];
			if (size != 0) {

				// Each unit preference is an ordinal that indexes the LiquidUnit, TemperatureUnit
				// or SolidUnit enum. They are read only when at least one event exists.
				final int feedUnit = saveData.getInt("feed_unit", 0);
				final int temperatureUnit = saveData.getInt("temperature_unit", 0);
				final int solidUnit = saveData.getInt("solid_unit", 0);

				int count = 0;

				for (Event e : events) {

					EnumManager.EventType eventType = e.getEventType();


					String age = this.getAge(e.getStartTime());
					mWriteEvent[count*10] = mBabyName;
					// getAge already removes the opening bold tags; this line removes the closing
					// ones.
					mWriteEvent[count*10+1] = age.replaceAll("</b>", "");
					mWriteEvent[count*10+2] = Events.getLocalEventTypeName(context, eventType);
					// A medicine subtype is first mapped to its display index before the lookup.
					// In both branches, commas in the subtype text are replaced with spaces.
					if (e.getEventType().equals(EnumManager.EventType.MEDICINE)) {
						mWriteEvent[count*10+3] = Events.getEventSubTypeInfo(e.getEventType(),
								EventManager.getDisplayIndexFromMedicineType(e.getSubType()), context).replace(",", " ");
					} else {
						mWriteEvent[count*10+3] = Events.getEventSubTypeInfo(e.getEventType(), e.getSubType(),
								context).replace(",", " ");
					}
					mWriteEvent[count*10+4] = getDateTimeFormatString(e.getStartTime());
					// These five types are exported as instants, so their end-time and duration
					// columns are empty. All other types get an end timestamp and the
					// end-minus-start duration.
					if (eventType == EnumManager.EventType.DIAPER
							|| eventType == EnumManager.EventType.HEALTH
							|| eventType == EnumManager.EventType.MOOD
							|| eventType == EnumManager.EventType.MEDICINE
							|| eventType == EnumManager.EventType.VACCINATION) {
						mWriteEvent[count*10+5] = "";
						mWriteEvent[count*10+6] = "";
					} else {
						mWriteEvent[count*10+5] = getDateTimeFormatString(e.getEndTime());
						mWriteEvent[count*10+6] = TimeFormatter.convertMiliSecondsToHrMM(e.getEndTime()
								- e.getStartTime());
					}

					mWriteEvent[count*10+7] = e.getNote();

					String amount;

					String unit;

					// Feed amounts are stored in millilitres and converted to the preferred unit.
					// A zero amount is written as "0.0" without any conversion.
					if (eventType == EnumManager.EventType.BOTTLE
							|| eventType == EnumManager.EventType.PUMPINGMILK
							|| eventType == EnumManager.EventType.BREASTFEED) {
						if(e.getAmount()==0)
							amount = "0.0";
						else
							amount = PublicFunction.formatDecimaltoPercent(
									Events.getFeedAmountByUnit(
											EnumManager.LiquidUnit.ML,
											EnumManager.LiquidUnit.values()[feedUnit],
											e.getAmount()), "##0.00");
						unit = Events.getFeedUnit(context,feedUnit);

					} else if (eventType == EnumManager.EventType.SOLID) {
						// Solid amounts are stored in grams and converted the same way. Zero is
						// again written as "0.0".
						if(e.getAmount()==0)
							amount = "0.0";
						else
							amount = PublicFunction.formatDecimaltoPercent(Events
									.getSolidAmountByUnit(EnumManager.SolidUnit.G,
											EnumManager.SolidUnit.values()[solidUnit],
											e.getAmount()), "##0.00");
						unit = Events.getSolidUnit(context, solidUnit);
					} else if (eventType == EnumManager.EventType.MEDICINE) {
						// The medicine dose is written unconverted, and its unit comes from the
						// event itself rather than from a preference.
						amount = String.valueOf(e.getAmount());
						unit = Events.getDoseUnit(context,e.getUnit());
					} else if (eventType == EnumManager.EventType.HEALTH) {
						// Temperature is stored in Celsius, converted, and formatted with one
						// decimal place. A zero reading becomes "0".
						amount = (e.getAmount() == 0)? "0" : PublicFunction.formatDecimaltoPercent(Events
								.getTemperatureByUnit(EnumManager.TemperatureUnit.CELSIUS,
										EnumManager.TemperatureUnit.values()[temperatureUnit],
										e.getAmount()), "##0.0");
						unit = Events.getTemperatureUnit(context, temperatureUnit);
					} else {
						// All other event types leave the amount and unit columns blank.
						amount = "";
						unit = "";
					}
					mWriteEvent[count*10+8] = amount;
					mWriteEvent[count*10+9] = unit;

					count += 1;

				}
			}

		}

		/**
		 * Builds the age label from the birth date to the given time, using the preferred
		 * calculation method (default 1). Opening bold tags are removed here and closing tags by
		 * the CSV callers, while the share subject passes the result through Html.fromHtml.
		 */
		public String getAge(long time) {

			final Calendar c1 = Calendar.getInstance();
			c1.setTimeInMillis(birthDate);

			Calendar c2 = Calendar.getInstance();
			c2.setTimeInMillis(time);

			final int method = saveData.getInt(Preferences.AGE_CALCULATE_METHOD, 1);

			return PublicFunction.getBabyAgeInfo(method, context, c1, c2,0).replaceAll("<b>", "");
		}

		/**
		 * Binds the widgets from the inflated layout. It must run before anything touches them,
		 * which is why setViewBackground is called last.
		 */
		private void findView() {
			mTextViewExportPrompt = (TextView)exportView.findViewById(R.id.textview_export_prompt);
			mBtnStartTime = (Button) exportView.findViewById(R.id.btn_start_time);
			mBtnEndTime = (Button) exportView.findViewById(R.id.btn_end_time);
			mChkEvent = (CheckBox) exportView.findViewById(R.id.chk_event);
			mChkGrowth = (CheckBox) exportView.findViewById(R.id.chk_growth);
			mChkDiary = (CheckBox) exportView.findViewById(R.id.chk_diary);
			setViewBackground();
		}

		DialogInterface.OnClickListener btnShareClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Each checked type rebuilds its data, writes its file, and then adds the URI of
				// that same path if the file exists. getCSVInSd gives the same name for the same
				// type and range.
				ArrayList<Uri> uris = new ArrayList<Uri>();
				if (mChkEvent.isChecked()) {
					getEventData(mStartCalendar.getTimeInMillis(),
							mEndCalendar.getTimeInMillis());
					writeArrayToCSVWriter(0, mWriteEvent);
					File sharedFile = getCSVInSd(ExportEventDialog.DEFAULT_EXPORT_PATH,
							mStartCalendar, mEndCalendar, 0);
					if (sharedFile.exists())
						uris.add(FileUtils.getUri(context, sharedFile));
				}
				if (mChkGrowth.isChecked()) {
					getGrowthData(mStartCalendar.getTimeInMillis(),
							mEndCalendar.getTimeInMillis());
					writeArrayToCSVWriter(1, mWriteGrowth);
					File sharedFile = getCSVInSd(ExportEventDialog.DEFAULT_EXPORT_PATH,
							mStartCalendar, mEndCalendar, 1);
					if (sharedFile.exists())
						uris.add(FileUtils.getUri(context, sharedFile));
				}
				if (mChkDiary.isChecked()) {
					getDiaryData(mStartCalendar.getTimeInMillis(),
							mEndCalendar.getTimeInMillis());
					writeArrayToCSVWriter(2, mWriteDiary);
					File sharedFile = getCSVInSd(ExportEventDialog.DEFAULT_EXPORT_PATH,
							mStartCalendar, mEndCalendar, 2);
					if (sharedFile.exists())
						uris.add(FileUtils.getUri(context, sharedFile));
				}
				// The subject is the name plus the age computed at the birth instant itself.
				// Html.fromHtml turns any remaining markup into plain text.
				String subject = mBabyName + "," + Html.fromHtml(getAge(birthDate));
				Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				emailIntent.putExtra(Intent.EXTRA_TEXT,
						PublicFunction.getVersionInfoForShred(context));
				// ACTION_SEND_MULTIPLE with a generic binary type lets the chooser offer apps that
				// take several attachments. The URI list can be empty when no box is checked or no
				// file was found.
				emailIntent.setType("application/octet-stream");
				emailIntent
						.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

				ExportEventDialog.this.context.startActivity(Intent.createChooser(emailIntent,
						context.getString(R.string.share)));
			}

		};

		View.OnClickListener btnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btn_start_time) {
					new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The previous value is kept so that a rejected pick can be undone
							// without changing the button text.
							final long previousStart = mStartCalendar.getTimeInMillis();
							mStartCalendar.set(year, monthOfYear, dayOfMonth,0,0,0);
							if (mStartCalendar.getTimeInMillis() > mEndCalendar.getTimeInMillis()) {
								Toast.makeText(context, R.string.end_time_later_than_start_time,
										Toast.LENGTH_SHORT).show();
								mStartCalendar.setTimeInMillis(previousStart);
								return;
							}
							// The birth date is reloaded from the database and compared with the
							// new midnight start. A start before birth is refused and the old
							// value is restored.
							BabyInfo babyInfo = mDataCenter.getBabyInfoByID(mBabyId);
							birthDate = babyInfo.getBirthDate();
							if (mStartCalendar.getTimeInMillis() < birthDate) {
								Toast.makeText(context, R.string.start_time_later_than_birthdate,
										Toast.LENGTH_SHORT).show();
								mStartCalendar.setTimeInMillis(previousStart);
							}else{
                                mBtnStartTime
										.setText(context.getString(R.string.select_output_start_time)
												+ " "
												+ mSystemDateFormat.format(mStartCalendar.getTime()));
							}

						}
					}, mStartCalendar.get(Calendar.YEAR), mStartCalendar
							.get(Calendar.MONTH), mStartCalendar
							.get(Calendar.DATE)).show();

				} else if (id == R.id.btn_end_time) {
					new DatePickerDialog(context,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									final long previousEnd = mEndCalendar.getTimeInMillis();
									// The end is set to the last second of the chosen day. If that
									// falls before the start, the previous end is restored and the
									// button keeps its old text.
									mEndCalendar.set(year, monthOfYear, dayOfMonth,23,59,59);
									if (mStartCalendar.getTimeInMillis() > mEndCalendar.getTimeInMillis()) {
										Toast.makeText(context, R.string.end_time_later_than_start_time,
												Toast.LENGTH_SHORT).show();
										mEndCalendar.setTimeInMillis(previousEnd);
									}else{
                                        mBtnEndTime
												.setText(context.getString(R.string.select_output_end_time)
														+ " "
														+ mSystemDateFormat.format(mEndCalendar.getTimeInMillis()));
									}


								}
							}, mEndCalendar.get(Calendar.YEAR),
							mEndCalendar.get(Calendar.MONTH), mEndCalendar
									.get(Calendar.DATE)).show();

				}
			}

		};

		/**
		 * Checking a box preloads that type's rows and header for the current range. Unchecking
		 * does nothing, and the share button reloads the data anyway.
		 */
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				long startTime = mStartCalendar.getTimeInMillis();
				long endTime = mEndCalendar.getTimeInMillis();

				if (isChecked) {
					int id = buttonView.getId();
					if (id == R.id.chk_event) {
						getEventData(startTime, endTime);
					} else if (id == R.id.chk_growth) {
						getGrowthData(startTime, endTime);
					} else if (id == R.id.chk_diary) {
						getDiaryData(startTime, endTime);
					}
				}


			}

		};
        DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				// Logs the storage state and shows a toast only when external storage is not
				// mounted. No file is written here.
				Log.v("kk",  Environment
						.getExternalStorageState());
				Log.v("rr", Environment.MEDIA_MOUNTED);
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
					Toast.makeText(context, "SD card not ready",
							Toast.LENGTH_LONG).show();

				}
            }
        };

		/**
		 * An empty array shows a toast made of the type name and the no-data text, and writes no
		 * file. Otherwise the target file is overwritten with the header and then one row per
		 * width-sized slice. For example, a 20-slot event array gives size 2, with copies starting
		 * at slots 0 and 10.
		 */
		private void writeArrayToCSVWriter(int type, String[] data){
			if(data.length==0){
				Toast.makeText(context, getFileName(type) + " " +	context.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
			}else{
				File export = getCSVInSd(ExportEventDialog.DEFAULT_EXPORT_PATH,mStartCalendar, mEndCalendar, type);
				try {
					CSVWriter csvExport = new CSVWriter(new FileWriter(export));
					int size = 0;
					int count = 1;
					String[] title = null;
                    String[] string = null;

                    switch(type){
						case 0:
							title = mHeaderEvent;
							csvExport.writeNext(title);
							string = new String[10];
							size = data.length / 10;
							break;
						case 1:
							title = mHeaderGrowth;
							csvExport.writeNext(title);
							string = new String[7];
							size = data.length / 7;
							break;
						case 2:
							title = mHeaderDiary;
							csvExport.writeNext(title);
							string = new String[6];
							size = data.length / 6;
							break;
					}

					int index = 0;
					while (count <= size) {
						int arraysize = string.length;
						// The same row buffer is reused for every row, and each slice is written
						// out before the next copy overwrites it.
						System.arraycopy(data, index, string, 0, arraysize);
						index = count*arraysize;
						csvExport.writeNext(string);
						count += 1;
					}
					csvExport.close();
				} catch (IOException e) {
					e.printStackTrace();
					// If writing throws an IOException, the partly written file is deleted.
					export.delete();
				}
			}
		}

		/**
		 * Builds the path babyName_type_start_end.csv under the given folder, with both dates in
		 * yy-MM-dd form. It creates the folder if needed but not the file. The same inputs always
		 * give the same path, which is how the share button finds the file written just before.
		 */
		public File getCSVInSd(String path, Calendar startCal, Calendar endCal, int type) {
			String filename = getFileName(type);
			// Check if a directory exists or not
			File file = new File(path);
			if (!file.isDirectory()) {
				file.mkdirs();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			return new File(path + "/" + mBabyName + "_" + filename + "_" + sdf.format(startCal.getTime()) + "_" + sdf.format(endCal.getTime()) + ".csv");
		}

		/**
		 * Maps a type code to the file-name part used in names and in the no-data toast. Any other
		 * code returns null.
		 */
		private String getFileName(int type){
			switch(type){
				case 0:
					return "event";
				case 1:
					return "growth";
				case 2:
					return "diary";
			}
			return null;
		}


}
