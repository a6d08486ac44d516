/*
 * Rings a reminder alarm: onCreate reads the reminder's details from the launching intent and
 * opens the database, and onResume unlocks the screen, starts a timer that silences the alarm
 * after the configured ringtone duration, and shows the alarm dialog, whose creation starts
 * vibration and music. The button the user presses is stored in command, and the dialog's dismiss
 * listener stops sound and vibration, then closes, reschedules the full interval or snoozes
 * through DataCenter and MyAlarmManager. The isClosedAlarm flag is shared with the optional
 * auto-snooze thread so only one path reschedules. The application's timer-triggering flag is set
 * on create and cleared when the alarm is stopped.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.util.MyAlarmManager;
import com.telmelio.babycare.util.MyMusicManager;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.AlarmAlertWakeLock;
import com.telmelio.util.Log;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 函數運行流程 
 * onCreate -> 設立資料 
 * onResume -> 設立dialog
 * onPause -> 釋放資源 
 * onDestroy -> 釋放資源
 */

public class AlarmTrigger extends Activity {

	/**
	 * Dialog ids passed to showDialog and checked in onCreateDialog and onPrepareDialog.
	 */
	private static int SHOW_ALARM_DIALOG = 1;

	private static int SHOW_CUSTOM_SNOOZE_DIALOG = 2;

	/**
	 * 鬧鐘時間
	 */
	private int mTime;

	/**
	 * 震動
	 */
	private boolean mIsVibrate;
	/**
	 * 響鈴長度
	 */
	private int mRingtoneDuration;
	/**
	 * 循環播放(不管分鐘數/秒數, 響調都是無限循環播放)
	 */
	private boolean FLAG_IS_LOPPING = false;
	/**
	 * Reminder的id
	 */
	private int mReminderID;
	/**
	 * 對話窗圖片
	 */
	private int mIcon;
	/**
	 * 對話窗訊息
	 */
	private String mMessage;
	/**
	 * 音樂型態
	 */
	private byte mMusicType;
	/**
	 * 音樂URI
	 */
	private String mMusicUri;
	private Vibrator mVibrator;

	/**
	 * 設為使用者動作, 使用者點選"關閉","重新設定"或"貪睡一下"時會改變值 default=DISMISS
	 */
	private EnumManager.Command command = EnumManager.Command.DISMISS;
	/**
	 * 使用者自訂的貪睡時間
	 */
	private int mCustomSnoozeDuration = 5;
	/**
	 * 自動貪睡關閉
	 */
	private boolean isClosedAlarm = false;

	/**
	 * Opened in onCreate and closed in onDestroy, so it is usable for the whole life of the
	 * activity, including from the auto-snooze thread.
	 */
	private DataCenter mDataCenter;
	private KeyguardManager mKeyguardManager;
	/**
	 * Non-null only between onResume and onPause; onPause sets it back to null so the next
	 * onResume disables the keyguard again.
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock;
	/**
	 * Stays null when the ringtone duration setting is -1, which is why the dismiss listener
	 * checks it before cancelling.
	 */
	private Timer mTimer;
	private TelephonyManager tm;

	private MyMusicManager myMusicManager;

	/**
	 * 是否用電話響鈴時,也可以觸發鬧鐘
	 */
	private boolean mAlarmInPhoneCall;
	
	private BabyCarePlus mBabyCarePlus;

	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Log.LOG_ENABLE) {
			Log.v("AlarmTrigger.onCreate()");
		}
		super.onCreate(savedInstanceState);

		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, MODE_PRIVATE);
		mBabyCarePlus = (BabyCarePlus) getApplicationContext();
		mBabyCarePlus.setTimerTriggering(true);

		myMusicManager = new MyMusicManager(this);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

		Bundle bundle = getIntent().getExtras();
		mReminderID = bundle.getInt("ReminderID", -1);
		mIcon = bundle.getInt("Icon", R.drawable.ic_launcher_babycare);
		mMusicType = bundle.getByte("MusicType");
		mMusicUri = bundle.getString("MusicUri");
		mMessage = bundle.getString("BabyName") + ": " + bundle.getString("Message");
		mIsVibrate = bundle.getBoolean("Vibrate", false);
		mTime = bundle.getInt("ReminderTime", -1);

		mAlarmInPhoneCall = mSharedPreferences.getBoolean("alarm_in_phone_call_state", true);

		mDataCenter = new DataCenter(this);
		mDataCenter.openDataBase();
	}
	
	/**
	 * Sleeps for auto_snooze_time seconds (default 15) on a plain thread, then snoozes unless the
	 * dialog was already closed.
	 */
	private void startAutoSnoozeThread() {
		new Thread() {
			public void run() {
				long autoSnoozeDuration = mSharedPreferences.getInt("auto_snooze_time", 15) * 1000;
				try {
					Thread.sleep(autoSnoozeDuration);
					if (!AlarmTrigger.this.isClosedAlarm) {
						int snoozeDuration = mSharedPreferences.getInt("snooze_duration_time", 5);
						// A stored 0 normally means the user picks the time in a dialog, which
						// this background thread cannot show, so it falls back to 5 minutes.
						snoozeDuration = (snoozeDuration == 0) ? 5 : snoozeDuration;
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(calendar.getTime());
						calendar.set(Calendar.SECOND, 0);
						// The new time is the current minute with seconds zeroed plus the snooze;
						// at 10:42:37 with 5 minutes that is 10:47:00. The alarm is registered
						// only if the database row was updated.
						if (mDataCenter.updateReminderForSnooze(mReminderID, (byte) 1, calendar.getTimeInMillis() + snoozeDuration * 60000)) {
							MyAlarmManager.registerAlarm(AlarmTrigger.this, mReminderID, calendar.getTimeInMillis() + snoozeDuration * 60000);
						}
						AlarmTrigger.this.finish();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Lets the alarm show over the lock screen, wake the display and keep it on while ringing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	@Override
	protected void onResume() {
		if (Log.LOG_ENABLE) {
			Log.v("AlarmTrigger.onResume()");
		}
		super.onResume();
		if (mKeyguardLock == null) {
			mKeyguardLock = mKeyguardManager.newKeyguardLock("Baby Care");
			try {
				mKeyguardLock.disableKeyguard();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mSharedPreferences.getBoolean("keep_screen_on", false)) {
			AlarmAlertWakeLock.acquireScreenWakeLock(this);
		}
		// 從設定中抓取鬧鐘響鈴時間
		mRingtoneDuration = mSharedPreferences.getInt("ringtone_duration", 15) * 1000;
		// A setting of -1 becomes -1000 here and means no timer, so ringing continues until the
		// dialog is closed; 15 becomes 15000 ms.
		if (mRingtoneDuration != -1000) {
			FLAG_IS_LOPPING = true;
			mTimer = new Timer(false);
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Runs on the timer thread and only silences the alarm; the dialog stays open
					// for the user to choose an action.
					if (mIsVibrate)
						mVibrator.cancel();
					myMusicManager.stopPlaying();
					mBabyCarePlus.setTimerTriggering(false);
					releaseLocks();
				}
			}, mRingtoneDuration);
		}
		// The first call builds the dialog through onCreateDialog, which also starts vibration and
		// music, then onPrepareDialog attaches the dismiss listener.
		showDialog(SHOW_ALARM_DIALOG);
		if (mSharedPreferences.getBoolean("auto_snooze", false)) {
			startAutoSnoozeThread();
		}
	}

	@Override
	protected void onDestroy() {
		mDataCenter.closeDataBase();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mSharedPreferences.getBoolean("keep_screen_on", false))
			releaseLocks(); // 釋放WakeLock
		if (mKeyguardLock != null) {
			try {
				mKeyguardLock.reenableKeyguard();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mKeyguardLock = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Dismissing runs onDismiss with the current command, which defaults to DISMISS. As
			// with the Close button, the alarm stops ringing.
			mBabyCarePlus.setTimerTriggering(false);
			dismissDialog(SHOW_ALARM_DIALOG); // Back鍵關閉鬧鐘Dialog
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dismiss listener is attached here rather than at creation, so it is set again each time
	 * the dialog is shown.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {

		if (id == SHOW_ALARM_DIALOG) {

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {

					// Stops the pending silencing task so it does not run after the user has
					// already acted.
					if (mTimer != null)
						mTimer.cancel();

					if (mIsVibrate)
						mVibrator.cancel();

					myMusicManager.stopPlaying();
					releaseLocks();
					// Tells the auto-snooze thread not to snooze once the user has chosen an
					// action.
					isClosedAlarm = true;
					Calendar calendar;
					switch (command) {
					case DISMISS:
						dialog.cancel();
						AlarmTrigger.this.finish();
						break;
					case RESTART:
						calendar = Calendar.getInstance();
						calendar.setTime(calendar.getTime());
						calendar.set(Calendar.SECOND, 0);
						// Restarts the reminder a full interval from now, with mTime in seconds;
						// mTime 3600 at 10:42:37 gives 11:42:00.
						if (mDataCenter.updateReminderInfo(mReminderID, (byte) 1, calendar
								.getTimeInMillis()
								+ (mTime * 1000))) {
							MyAlarmManager.registerAlarm(AlarmTrigger.this, mReminderID, calendar.getTimeInMillis()
									+ (mTime * 1000));
						}
						dialog.cancel();
						AlarmTrigger.this.finish();
						break;
					case SNOOZE:
						updateSnoozeReminder();
						break;
					default:
						break;
					}

				}
			});
		}
		// 如選擇自訂休眠時間,釋放資源,並設定貪睡Reminder
		else if (id == SHOW_CUSTOM_SNOOZE_DIALOG) {

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				// Runs after the user confirms a choice; mCustomSnoozeDuration keeps 5 minutes
				// unless an item was tapped.
				public void onDismiss(DialogInterface dialog) {
					Calendar CALENDAR_SNOOZEREMINDER = Calendar.getInstance();
					CALENDAR_SNOOZEREMINDER.setTime(CALENDAR_SNOOZEREMINDER.getTime());
					CALENDAR_SNOOZEREMINDER.set(Calendar.SECOND, 0);
					if (mDataCenter.updateReminderForSnooze(mReminderID, (byte) 1,
							CALENDAR_SNOOZEREMINDER.getTimeInMillis() + (mCustomSnoozeDuration * 60000))) {
						MyAlarmManager.registerAlarm(AlarmTrigger.this, mReminderID, CALENDAR_SNOOZEREMINDER
								.getTimeInMillis()
								+ (mCustomSnoozeDuration * 60000));
					}
					dialog.cancel();
					AlarmTrigger.this.finish();
				}
			});
		}

	}

	/**
	 * Snoozes by the snooze_duration_time setting in minutes; 0 asks the user instead, and this
	 * activity then finishes from that dialog's listener.
	 */
	private void updateSnoozeReminder() {
		int snoozeDuration = mSharedPreferences.getInt("snooze_duration_time", 5);

		// 如果貪睡時間設定是0,則讓用戶自訂貪睡時間
		if (snoozeDuration == 0) {
			showDialog(SHOW_CUSTOM_SNOOZE_DIALOG);
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(calendar.getTime());
			calendar.set(Calendar.SECOND, 0);

			if (mDataCenter.updateReminderForSnooze(mReminderID, (byte) 1, calendar
					.getTimeInMillis()
					+ (snoozeDuration * 60000))) {
				MyAlarmManager.registerAlarm(this, mReminderID, calendar.getTimeInMillis() + (snoozeDuration * 60000));
			}
			AlarmTrigger.this.finish();
		}
	}

	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// 如果此類別為被初始化時,對話窗視窗
		if (id == SHOW_ALARM_DIALOG) {
			// 震動
			if (mIsVibrate) {
				// Only the two named string ids pick a special pattern; any other stored value
				// uses the default pattern. Each pattern alternates wait and vibrate times in
				// milliseconds and, with repeat -1, plays once.
				int vibratePattern = mSharedPreferences.getInt("vibratePattern", 0);
				if (vibratePattern == R.string.long_vibrate) {

					mVibrator.vibrate(new long[] { 100, 2000, 500, 2000 }, -1);
				} else if (vibratePattern == R.string.short_vibrate) {

					mVibrator.vibrate(new long[] { 100, 300, 200, 300 }, -1);
				} else {

					mVibrator.vibrate(new long[] { 150, 500, 400, 600 }, -1);
				}
			}

			float volume = 0.5f;
			// If the stored volume is not a float, reading it throws; the entry is replaced with
			// 0.5 and the default 0.5 is used.
			try {
				volume = mSharedPreferences.getFloat("volume", 0.5f);
			} catch (Exception e) {
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.remove("volume");
				editor.putFloat("volume", 0.5f);
				editor.commit();
			}

			// 播放鈴聲音樂
			if (mMusicType == 1) {
				myMusicManager.playMusic(mMusicUri, 0, volume * 1f, FLAG_IS_LOPPING);

				myMusicManager.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

						releaseLocks();
					}
				});
			}

			// Each button records its command before dismissing, and the dismiss listener acts on
			// that command.
			builder.setIcon(mIcon).setTitle(R.string.time_up).setMessage(mMessage).setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mBabyCarePlus.setTimerTriggering(false);
							command = EnumManager.Command.DISMISS;
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.repeat, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mBabyCarePlus.setTimerTriggering(false);
					command = EnumManager.Command.RESTART;
					dialog.dismiss();
				}
			}).setNeutralButton(R.string.snooze, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				  mBabyCarePlus.setTimerTriggering(false);
				  command = EnumManager.Command.SNOOZE;
					dialog.dismiss();
				}
			});
		}
		// 顯示自訂貪睡時間
		else if (id == SHOW_CUSTOM_SNOOZE_DIALOG) {
			builder.setTitle(R.string.choose_snooze_time);
			// Item 2 is checked first, matching the 5-minute default; indexes map to 1, 2, 5, 10
			// or 30 minutes.
			builder.setSingleChoiceItems(R.array.array_choose_snooze_duration, 2,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An index outside 0 to 4 leaves the duration at 0.
							int duration = 0;
							switch (which) {
							case 0:
								duration = 1;
								break;
							case 1:
								duration = 2;
								break;
							case 2:
								duration = 5;
								break;
							case 3:
								duration = 10;
								break;
							case 4:
								duration = 30;
								break;
							}
							mCustomSnoozeDuration = duration;
						}
					});

			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		return builder.create();
	}

	/**
	 * Release all the Locks.
	 */
	private void releaseLocks() {
		AlarmAlertWakeLock.release();
	}

	/**
	 * The base screen returns no view; AlarmTriggerFullScreen supplies one.
	 */
	protected View inflateView(LayoutInflater inflater) {
      return null;
    }

}
