/*
 * Shows one stored photo, or a playback bar for an audio or video file, together with an editable
 * note and OK, Delete and Share buttons that pass the user's choice and the note text to the
 * listener given to setNote. A constructor resolves the path into mUri and binds the views through
 * findViews, and show then fills them: image mode loads a scaled bitmap, while seek-bar mode hides
 * the image. Playback starts from the seek bar's percent, and a Handler-posted runnable advances
 * mCount; pausing, releasing a dragged bar or dismissing stops it. A date button lets the user
 * pick a photo date, which is checked against the current baby's birth date from the database.
 * setNote must be called before OK, Delete or Share is clicked, since onClick calls IsetNote
 * directly.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.telmelio.babycare.provider.BabyCareStaticConstant;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.util.AsyncImageLoader;
import com.telmelio.babycare.util.MyMusicManager;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;

public class SelectImageDialog extends AlertDialog {
	private Context mContext;
	private String mNote;
	private String mUri;
	private Button mBtnOK;
	private Button mBtnDelete;
	private Button mBtnShare;
	private EditText mNoteText;
	private ImageView mChooseImage;
	private SeekBar mSeekBar;
	private EnumManager.IsetNote IsetNote;
	private boolean mIsPlaying;
	private ImageButton mIbtnPlay;
	/**
	 * Picks the mode in show(): true hides the image and shows the playback bar; the four-argument
	 * constructor leaves it false unless setShowSeekBar is called.
	 */
	public boolean mShowSeekBar = false;
	private AudioManager mAudioManager;
	/**
	 * Playback progress as a percent from 0 to 100, mirrored onto the seek bar and raised by the
	 * progress runnable while music plays.
	 */
	private int mCount;
	private Timer mTimer;
	MyMusicManager mMusicManager;
	private Handler mHandler;
	private Runnable mRunnable;
	private LinearLayout mSeekbar_lay;
	private boolean mIsInsertEvent;
	private Button mAddPhotoDate;
	/**
	 * Holds the construction time until setAddPhotoDate or the date picker replaces it.
	 */
	private Calendar mDatecalendarForAddPhoto = Calendar.getInstance();

	/**
	 * An existing path is used as given; any other path is taken as relative to IMAGE_PATH, so
	 * "a.jpg" becomes IMAGE_PATH + "/a.jpg". This constructor always binds the views.
	 */
	public SelectImageDialog(Context context, String path, String note, boolean isInsertEvent) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.select_image_dialog, null);
		// Only this constructor creates mTimer; in the other it stays null, so each cancel checks
		// for null first.
		mTimer = new Timer();
		// 如果文件在外置SD卡中，就使用绝对路径
		File file = new File(path);
		if (file.exists()) {
			mUri = path;
		} else {
			mUri = BabyCareStaticConstant.IMAGE_PATH + "/" + path;
		}
		mNote = note;
		mIsInsertEvent = isInsertEvent;
		setView(layout);
		findViews(layout);
		mContext = context;
		mMusicManager = new MyMusicManager(mContext);

		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Unlike the four-argument form, this one sets mShowSeekBar and leaves mTimer null.
	 */
	public SelectImageDialog(Context context, String path, String note,
			boolean isInsertEvent, boolean showSeekBar) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.select_image_dialog, null);
		// 如果文件在外置SD卡中，就使用绝对路径
		File file = new File(path);
		if (file.exists()) {
			mUri = path;
		} else {
			mUri = BabyCareStaticConstant.IMAGE_PATH + "/" + path;
		}
		mNote = note;
		mIsInsertEvent = isInsertEvent;
		// 如果文件是被删除的文件就不显示
		File mediaFile = new File(mUri);
		// This checks the resolved mUri. When it is missing, the views are not
		// bound and only a toast is shown.
		if (mediaFile.exists()) {
			setView(layout);
			findViews(layout);
			mContext = context;
			mShowSeekBar = showSeekBar;
			mMusicManager = new MyMusicManager(mContext);

			mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		} else {
			Toast.makeText(context,
					context.getString(R.string.can_not_find_file),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查看照片时可更改添加照片时间
	 */
	public void setAddPhotoDateVisiblity() {
		// Needs bound views; call it after setAddPhotoDate so the button shows that date in the
		// system date format.
		mAddPhotoDate.setVisibility(View.VISIBLE);
		mAddPhotoDate.setText(TimeFormatter.getSystemDateFormat(mContext).format(
				mDatecalendarForAddPhoto.getTime()));
	}

	private void findViews(View layout) {
		mNoteText = (EditText) layout.findViewById(R.id.note_text);
		mChooseImage = (ImageView) layout.findViewById(R.id.choose_image);
		mSeekBar = (SeekBar) layout.findViewById(R.id.seekbar);
		mBtnOK = (Button) layout.findViewById(R.id.btn_ok);
		mBtnDelete = (Button) layout.findViewById(R.id.btn_delete);
		mBtnShare = (Button) layout.findViewById(R.id.btn_share);
		mIbtnPlay = (ImageButton) layout.findViewById(R.id.play_pause);
		mSeekbar_lay = (LinearLayout) layout.findViewById(R.id.seekbar_lay);
		mAddPhotoDate = (Button) layout.findViewById(R.id.btn_add_photo_date);

		mIbtnPlay.setImageResource(android.R.drawable.ic_media_play);

		mIbtnPlay.setOnClickListener(btnOnClickListener);
		mBtnOK.setOnClickListener(btnOnClickListener);

		// For an insert, Delete is disabled and gets no listener.
		if (mIsInsertEvent) {
			mBtnDelete.setEnabled(false);
		} else {
			mBtnDelete.setEnabled(true);
			mBtnDelete.setOnClickListener(btnOnClickListener);
		}

		mBtnShare.setOnClickListener(btnOnClickListener);
		mAddPhotoDate.setOnClickListener(btnOnClickListener);

		// Releasing a dragged bar during playback pauses it and stops the progress updates; the
		// next play click restarts from the dragged position, since onClick reads
		// mSeekBar.getProgress.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mIsPlaying) {
					mMusicManager.pausePlaying();
					mIbtnPlay
							.setImageResource(android.R.drawable.ic_media_play);
					if (mTimer != null)
						mTimer.cancel();
					if (null != mHandler)
						mHandler.removeCallbacks(mRunnable);
					mIsPlaying = false;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

	}

	/**
	 * 如果为编辑可修改拍照时间
	 */
	public void setAddPhotoDate(long date) {
		// Takes epoch milliseconds.
		mDatecalendarForAddPhoto.setTimeInMillis((date));
	}

	private void showDatePickerDialog() {
		int year, month, day;
		// The picker opens on the current calendar date; both Calendar and DatePickerDialog use
		// zero-based months.
		year = mDatecalendarForAddPhoto.get(Calendar.YEAR);
		month = mDatecalendarForAddPhoto.get(Calendar.MONTH);
		day = mDatecalendarForAddPhoto.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog pickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker arg0, int year, int month, int day) {
				// Time of day becomes midnight, so the comparison below uses the start of the
				// picked day.
				mDatecalendarForAddPhoto.set(year,month, day, 0, 0, 0);
				long babybirthtime = getBabyBirthTime();
				// The picked midnight must be strictly after the birth instant; otherwise a toast
				// appears and the calendar falls back to the current time.
				if (babybirthtime < mDatecalendarForAddPhoto.getTimeInMillis()) {
					mAddPhotoDate.setText(TimeFormatter.getSystemDateFormat(mContext).format(
							mDatecalendarForAddPhoto.getTime()));
				} else {
					Toast.makeText(
							mContext,
							mContext.getString(R.string.date_should_later_than_brith_date),
							Toast.LENGTH_SHORT).show();
					mDatecalendarForAddPhoto.setTimeInMillis(System
							.currentTimeMillis());
					mAddPhotoDate.setText(TimeFormatter.getSystemDateFormat(mContext).format(
							mDatecalendarForAddPhoto.getTime()));
				}
			}
		}, year, month, day);
		pickerDialog.show();
	}

	public long getAddPhotoDate() {
		return mDatecalendarForAddPhoto.getTimeInMillis();
	}

	private long getBabyBirthTime() {
		SharedPreferences settings = mContext.getSharedPreferences(
				BabyCarePlus.PREFS_NAME, 0);
		// Reads the selected baby id, defaulting to 1, and opens and closes the database around a
		// single lookup on each pick.
		int id = settings.getInt(BabyCarePlus.BABY_ID, 1);
		DataCenter mDataCenter = new DataCenter(mContext);
		mDataCenter.openDataBase();
		BabyInfo baby = mDataCenter.getBabyInfoByID(id);
		mDataCenter.closeDataBase();
		return baby.getBirthDate();
	}

	View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_ok) {
				// Dismissing before the callback also stops any playback and progress updates.
				dismiss();
				IsetNote.onNoteSet(EnumManager.Option.OK, mNoteText.getText().toString());
			} else if (id == R.id.btn_delete) {
				dismiss();
				IsetNote.onNoteSet(EnumManager.Option.Delete, mNoteText.getText().toString());
			} else if (id == R.id.btn_add_photo_date) {
				// The picker returns at once, and onDateSet validates and shows the picked date.
				showDatePickerDialog();
			} else if (id == R.id.btn_share) {
				dismiss();
				IsetNote.onNoteSet(EnumManager.Option.Share, mNoteText.getText().toString());
			} else if (id == R.id.play_pause) {// 音频播放

				// Pausing keeps mCount, so the bar stays at the reached position for the next
				// play.
				if (mIsPlaying) {
					mMusicManager.pausePlaying();
					mIbtnPlay
							.setImageResource(android.R.drawable.ic_media_play);
					if (mTimer != null)
						mTimer.cancel();
					if (null != mHandler)
						mHandler.removeCallbacks(mRunnable);
				} else {
					mIbtnPlay.setImageResource(android.R.drawable.ic_media_pause);
					// A fresh manager is created for each play, and the start percent comes from
					// the bar.
					mMusicManager = new MyMusicManager(mContext);
					mCount = mSeekBar.getProgress();

					long totalTime = 0;
					// 获取播放时间
					try {
						totalTime = mMusicManager.getDuration(mUri);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "cann't find the corresponding audio file", Toast.LENGTH_SHORT).show();
						mIbtnPlay.setImageResource(android.R.drawable.ic_media_play);
						// Returning here skips the toggle below, so mIsPlaying stays false.
						return;
					}
					// Start offset is mCount percent of the duration: progress 40 of a 50000 ms
					// file starts at 20000 ms.
					mMusicManager.playMusic(mUri, (int) (mCount * totalTime / 100), 7, false);
					if (0 != totalTime) {// 显示播放进度
						// Passes the remaining time: (100 - 40) * 50000 / 100 = 30000 ms.
						startProgressThread((100 - mCount) * totalTime / 100);
					}
				}
				// Flips to the new state only after a pause or a successful start.
				mIsPlaying = !mIsPlaying;
			}
		}
	};

	// 定时刷新播放进度
	private void startProgressThread(long totalTime) {
		// A new Handler is created on the calling thread, the UI thread from onClick; each message
		// copies mCount to the bar, and at 100 it resets the bar, marks playback stopped and
		// removes the pending runnable.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mSeekBar.setProgress(mCount);
				if (mCount == 100) {
					mSeekBar.setProgress(0);
					mIsPlaying = false;
					mIbtnPlay
							.setImageResource(android.R.drawable.ic_media_play);
					removeCallbacks(mRunnable);
				}
				super.handleMessage(msg);
			}
		};

		// Delay per remaining percent: 30000 ms over 60 percent gives 500 ms per tick. When mCount
		// is 100 the remaining time is 0, so the delay is 0.
		int postDuration = (int) (mCount < 100 ? totalTime / (100 - mCount)
				: totalTime / 100);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// Reposting first keeps the ticks going, while mCount advances only while the
				// player reports playing, so the bar holds still during stalls.
				mHandler.postDelayed(this, postDuration);
				Message message = new Message();
				mHandler.sendMessage(message);// 通知主线程 做界面处理
				if (mMusicManager.isPlaying()) {
					mCount++;
				}
			}
		};
		mHandler.post(mRunnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result of super is ignored; volume keys adjust the music stream with the system
		// volume UI, and true is returned for every key, so each key counts as handled.
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC,// 要调整的音量
					AudioManager.ADJUST_RAISE,// 调整的方向(增大还是减小)
					AudioManager.FLAG_SHOW_UI);// 要显示的UI，传出一个flag即可

			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);// 要显示的UI，传出一个flag即可

			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public void show() {
		// In image mode a null bitmap returns before super.show, so the dialog never appears;
		// otherwise the image is scaled to 150 by 150 without keeping its aspect ratio.
		mNoteText.setText(mNote);
		// 如果为语音模式或视频模式，显示播放进度条
		if (mShowSeekBar) {
			mChooseImage.setVisibility(View.GONE);
			mSeekBar.setMax(100);
			mSeekBar.setProgress(0);
		} else {// 如果为图片模式，显示图片
			mSeekbar_lay.setVisibility(View.GONE);
			Bitmap bp = new AsyncImageLoader(mContext).displayBitmap(mUri);
			if (bp != null) {
				bp = Bitmap.createScaledBitmap(bp, 150, 150, true);
				mChooseImage.setImageBitmap(bp);
			} else {
				return;
			}
		}
		mBtnOK.setText(R.string.ok);
		mBtnDelete.setText(R.string.delete);
		mBtnShare.setText(R.string.share);
		super.show();
	}

	@Override
	public void dismiss() {
		// Runs on every button close as well as on a system dismiss, cancelling the timer and the
		// progress runnable and stopping any playback.
		super.dismiss();
		if (mTimer != null)
			mTimer.cancel();
		if (null != mHandler)
			mHandler.removeCallbacks(mRunnable);
		if (null != mMusicManager)
			mMusicManager.stopPlaying();
	}

	public void setNote(EnumManager.IsetNote isetNote) {
		// Receives the OK, Delete or Share option and the note text after the dialog closes.
		IsetNote = isetNote;
	}

	public void setShowSeekBar(boolean showSeekbar) {
		// Takes effect only if called before show.
		mShowSeekBar = showSeekbar;
	}

}
