package com.telmelio.babycare.util;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice sample from the microphone into an AMR file under Music/BabyCare on external
 * storage, and plays it back. State changes and errors go to the OnStateChangedListener.
 */
public class Recorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;
	/** Playback paused; startPlayback resumes it. */
	public static final int PLAYBACK_STATE = 3;

	public static final int SDCARD_ACCESS_ERROR = 1;
	public static final int INTERNAL_ERROR = 2;
	public static final int IN_CALL_RECORD_ERROR = 3;

	private static final String SAMPLE_PATH_KEY = "sample_path";
	private static final String SAMPLE_LENGTH_KEY = "sample_length";

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	private OnStateChangedListener mOnStateChangedListener;
	private int mState = IDLE_STATE;
	private long mSampleStart;
	/** Length of the sample in seconds, 0 when there is none. */
	private int mSampleLength;
	private File mSampleFile;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;

	public Recorder() {
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mOnStateChangedListener = listener;
	}

	public int state() {
		return mState;
	}

	/** Seconds recorded so far while recording, or the playback position while playing or paused. */
	public int progress() {
		if (mState == RECORDING_STATE) {
			return (int) ((System.currentTimeMillis() - mSampleStart) / 1000);
		} else if (mState == PLAYING_STATE || mState == PLAYBACK_STATE) {
			return mPlayer.getCurrentPosition() / 1000;
		}
		return 0;
	}

	public int sampleLength() {
		return mSampleLength;
	}

	public File sampleFile() {
		return mSampleFile;
	}

	/** Takes an existing recording as the sample; its length is read from the file. */
	public void setSmapleFile(File file) {
		mSampleFile = file;
		mSampleLength = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getAbsolutePath());
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (duration != null) {
				mSampleLength = toSeconds(Long.parseLong(duration));
			}
		} catch (RuntimeException e) {
			// an unreadable file leaves the length at 0
		}
		try {
			retriever.release();
		} catch (IOException e) {
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	public void saveState(Bundle recorderState) {
		recorderState.putString(SAMPLE_PATH_KEY, mSampleFile.getAbsolutePath());
		recorderState.putInt(SAMPLE_LENGTH_KEY, mSampleLength);
	}

	public void restoreState(Bundle recorderState) {
		String samplePath = recorderState.getString(SAMPLE_PATH_KEY);
		if (samplePath == null) {
			return;
		}
		File file = new File(samplePath);
		if (!file.exists()) {
			return;
		}
		mSampleFile = file;
		mSampleLength = recorderState.getInt(SAMPLE_LENGTH_KEY, 0);
	}

	/** Starts recording a new sample into a new file named after the current time. */
	public void startRecording() {
		stop();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
				"BabyCare");
		dir.mkdirs();
		mSampleFile = new File(dir, TimeFormatter.formatSourceName(System.currentTimeMillis()) + ".amr");
		mSampleLength = 0;

		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mSampleFile.getAbsolutePath());
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			dropRecorder();
			setError(SDCARD_ACCESS_ERROR);
			return;
		}
		try {
			mRecorder.start();
		} catch (RuntimeException e) {
			dropRecorder();
			setError(INTERNAL_ERROR);
			return;
		}
		mSampleStart = System.currentTimeMillis();
		setState(RECORDING_STATE);
	}

	/** Plays the sample from the start, or resumes a paused playback. */
	public void startPlayback() {
		if (mState == PLAYBACK_STATE) {
			mPlayer.start();
			setState(PLAYING_STATE);
			return;
		}
		stop();
		if (mSampleFile == null) {
			return;
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mSampleFile.getAbsolutePath());
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			mPlayer.release();
			mPlayer = null;
			setError(SDCARD_ACCESS_ERROR);
			return;
		} catch (RuntimeException e) {
			mPlayer.release();
			mPlayer = null;
			setError(INTERNAL_ERROR);
			return;
		}
		setState(PLAYING_STATE);
	}

	/** Pauses playback; startPlayback resumes it. */
	public void onPause() {
		if (mState == PLAYING_STATE) {
			mPlayer.pause();
			setState(PLAYBACK_STATE);
		}
	}

	public void stopPlayback() {
		if (mPlayer == null) {
			return;
		}
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
		setState(IDLE_STATE);
	}

	/** Stops recording or playback, whichever is going on. */
	public void stop() {
		stopRecording();
		stopPlayback();
	}

	/** Stops and drops the sample, removing its file. */
	public void clear() {
		delete();
	}

	/** Stops and drops the sample, removing its file. */
	public void delete() {
		stop();
		if (mSampleFile != null) {
			mSampleFile.delete();
		}
		mSampleFile = null;
		mSampleLength = 0;
	}

	private void stopRecording() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
			mSampleLength = toSeconds(System.currentTimeMillis() - mSampleStart);
			mRecorder.release();
			mRecorder = null;
		} catch (RuntimeException e) {
			// stop fails when nothing was recorded yet: the file holds no sample
			dropRecorder();
		}
		setState(IDLE_STATE);
	}

	/** Releases the recorder and removes the file it was writing. */
	private void dropRecorder() {
		mRecorder.release();
		mRecorder = null;
		mSampleFile.delete();
		mSampleFile = null;
		mSampleLength = 0;
	}

	/** Rounds up, so a sample shorter than a second still counts. */
	private static int toSeconds(long millis) {
		return (int) ((millis + 999) / 1000);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayback();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayback();
		setError(INTERNAL_ERROR);
		return true;
	}

	private void setState(int state) {
		if (state == mState) {
			return;
		}
		mState = state;
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.onStateChanged(state);
		}
	}

	private void setError(int error) {
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.onError(error);
		}
	}
}
