/*
 * Records microphone audio into one AMR file and hands its path back to the caller as the activity
 * result. The path is fixed when the activity object is built, and the record button toggles
 * between starting the recorder with a one-second timer and stopping both. After a stop, recording
 * stays disabled until delete succeeds, so each file holds one take. Save returns the path under
 * the "fileName" extra; pausing releases the recorder and player, and destroying removes pending
 * timer callbacks.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.babycare.R;
import com.telmelio.babycare.util.FileOprateUtil;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.util.Log;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;

public class VoiceRecord extends Activity {
	private boolean mIsRecording;
	/**
	 * Static, so every instance shares it and each new instance overwrites it with its own path.
	 */
	private static String mFileName = null;

	private MediaRecorder mRecorder = null;

	private MediaPlayer mPlayer = null;

	private static final String LOG_TAG = "AudioRecordTest";

	private ImageButton mRecordBtn;
	private ImageButton mDeleteBtn;
	private ImageButton mSaveBtn;
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Elapsed whole seconds shown by the timer; only a successful delete resets it to zero.
	 */
	private int mCount;
	private TextView mRecordMinute;
	private TextView mRecordSecond;

	public VoiceRecord(){
		String path = History.createFileSystem(History.AUDIO_FILE_SYSTEM);
		// Computed once per instance, so a take recorded after a delete reuses the same path.
		mFileName = path + "/" + TimeFormatter.formatSourceName(System.currentTimeMillis()) +".amr";
	}
	
	@Override
    public void onCreate(Bundle icicle) {
		ThemeSettings.setTheme(this);
        super.onCreate(icicle);
        setContentView(R.layout.audio_record);
        initialView();
    }
	
	private void initialView(){
        mRecordBtn = (ImageButton) findViewById(R.id.record);
        mDeleteBtn = (ImageButton) findViewById(R.id.delete);
        mSaveBtn = (ImageButton) findViewById(R.id.save);
        mRecordMinute = (TextView) findViewById(R.id.minute);
        mRecordSecond = (TextView) findViewById(R.id.second);
        
        mSaveBtn.setEnabled(false);
        mDeleteBtn.setEnabled(false);
        mRecordBtn.setOnClickListener(onClick);
        mDeleteBtn.setOnClickListener(onClick);
        mSaveBtn.setOnClickListener(onClick);
        
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.record:
				// A click while recording counts as stop; stopping also disables the record button
				// and enables save and delete.
				if(!mRecordBtn.isEnabled() || mIsRecording){
					stopRecording();
					mIsRecording = false;
					// Removing the self-reposting runnable ends the tick loop, freezing the
					// displayed time.
					mHandler.removeCallbacks(mRunnable);
					
					mRecordBtn.setImageResource(R.drawable.ic_media_record);
					mRecordBtn.setEnabled(false);
					mDeleteBtn.setEnabled(true);
					mSaveBtn.setEnabled(true);
				}else{
					startRecording();
					mRecordBtn.setImageResource(R.drawable.ic_media_stop);
					startCounting();
					mIsRecording = true;
				}
				break;
				
			case R.id.save:
				Intent i = new Intent();
				i.putExtra("fileName", mFileName);
				setResult(RESULT_OK, i);
				finish();
				break;
			case R.id.delete:
				// Controls and counter reset only when the delete reports success; otherwise the
				// screen is left unchanged.
				if(FileOprateUtil.deleteFiles(mFileName)){
					mRecordBtn.setEnabled(true);
					mDeleteBtn.setEnabled(false);
					mSaveBtn.setEnabled(false);
					mCount = 0;
					mRecordSecond.setText("00");
					mRecordMinute.setText("00");
					
				}
				break;
			}
		}
	};
	
	private void startCounting() {
		// The handler runs on the thread that calls this, the UI thread, so it may update the text
		// views; it shows mCount as minutes and seconds, e.g. 75 gives "01" and "15".
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String secondStr = String.format("%02d", (mCount)%60);
				String minuteStr = String.format("%02d", (mCount)/60);
				
				mRecordSecond.setText(secondStr);
				mRecordMinute.setText(minuteStr);
				super.handleMessage(msg);
			}
		};
		
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// Reposting itself first keeps a steady one-second cadence until the callbacks are
				// removed.
				mHandler.postDelayed(this,1000);
				Message message = new Message();
				mHandler.sendMessage(message);
				// The queued message is handled after run returns, so it shows the incremented
				// count; the first tick from zero shows 00:01.
				mCount ++;
			}
		};
		mHandler.post(mRunnable);
	}
	
	private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }
	
	private void startRecording() {
        // MediaRecorder needs source, then output format, then file and encoder, all before
        // prepare.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            // On failure the activity finishes and mRecorder stays set but not started.
            Log.e(LOG_TAG, "prepare() failed");
            finish();
            Toast.makeText(this, "Failed to start recording", Toast.LENGTH_LONG).show();
            return;
        }
        mRecorder.start();
    }
	
	private void stopRecording() {
        // No-op when there is no recorder, such as after onPause released it.
        if (mRecorder == null) {
            return;
        }
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
	
	@Override
    public void onPause() {
        super.onPause();
        // Released without stop and set to null, so a later stop click does nothing.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        MobclickAgent.onPause(this);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
