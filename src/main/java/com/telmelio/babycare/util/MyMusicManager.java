/*
 * Wraps one MediaPlayer that plays sounds on the music stream, plus static helpers for ringtone
 * titles and a throwaway player for measuring durations. The constructor requests transient audio
 * focus. It also installs an error handler that releases the player and sets the field to null,
 * which is why most methods check for null. stopPlaying releases the player and abandons focus.
 */
package com.telmelio.babycare.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.telmelio.babycare.activity.Preferences;
import com.telmelio.util.Log;

import java.io.IOException;

public class MyMusicManager {

	private MediaPlayer mediaPlayer;
	private AudioManager mAudioManager;
	public static final String MUSIC_PATH = "system/media/audio/alarms/";
	private Context mContext;

	public MyMusicManager(Context context) {
		this.mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				if (Log.LOG_ENABLE) {
					Log.e("Error occurred while playing audio.");
				}
				player.stop();
				player.release();
				// After this, later calls skip playback or return defaults instead of using the
				// released player.
				mediaPlayer = null;
				return true;
			}
		});
	}

	public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener listener) {
		mediaPlayer.setOnCompletionListener(listener);
	}
	
	/**
	 * Resets the shared player before each new source, so one instance can play sounds one after
	 * another. musicLevel is passed to seekTo as the start position in milliseconds, and a
	 * negative maxLevel leaves the volume unchanged. Any failure is logged and nothing plays.
	 */
	public void playMusic(String musicPath, int musicLevel, float maxLevel, boolean repeat) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setLooping(repeat);
				mediaPlayer.setDataSource(mContext, Uri.parse(musicPath));
				if(maxLevel >= 0) 
					mediaPlayer.setVolume(maxLevel, maxLevel);
				// prepare() blocks the calling thread until the source is ready.
				mediaPlayer.prepare();
				mediaPlayer.seekTo(musicLevel);
				mediaPlayer.start();
			}
		} catch (Exception e) {
			if(Log.LOG_ENABLE)Log.e("Baby Care", e);
		}
	}
	
	public long getMusicDuration(){
		// Returns 0 once the player has been dropped after an error.
		long duration = 0;
		if(mediaPlayer != null){
			duration = mediaPlayer.getDuration();
		}
		return duration;
	}

	/**
	 * Stop happens only while playing. The player is released in any state, and focus is given up
	 * even when there is no player.
	 */
	public void stopPlaying() {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			}
			if(mAudioManager != null){
				mAudioManager.abandonAudioFocus(null);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void pausePlaying() {
		if (mediaPlayer != null)
			mediaPlayer.pause();
	}

	public void setVolume(float volume) {
		if (mediaPlayer != null)
			mediaPlayer.setVolume(volume, volume);
	}

	public boolean isPlaying() {
		try {
			// If the player is null this throws, and the method reports not playing.
			return mediaPlayer.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getCurrentPosition() {

		return mediaPlayer.getCurrentPosition();
	}

	/**
	 * Takes a path string, unlike playMusic, which parses a Uri with a context. The temporary
	 * player is released in finally even when prepare throws, and those exceptions reach the
	 * caller.
	 */
	public int getDuration(String musicPath) throws IllegalArgumentException, 
				IllegalStateException, IOException {
		if(musicPath == null)
			return 15000;	// No music: 15 sec. 
		MediaPlayer tempPlayer = new MediaPlayer();	// Separate from mediaPlayer.
		tempPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			tempPlayer.setDataSource(musicPath);
			tempPlayer.prepare();
			return tempPlayer.getDuration();
		} finally {
			tempPlayer.release();
		}
	}

	/**
	 * Returns null for a null Uri or when the title lookup throws. getMusicNames behaves the same
	 * with a Preferences context, and the String overload parses the path as a Uri first.
	 */
	public static String getMusicName(Context mContext, Uri musicUri) {
		Ringtone ringtone;
		String musicName = null;
		try {
			if(musicUri != null) {			
				ringtone = RingtoneManager.getRingtone(mContext, musicUri);
				musicName = ringtone.getTitle(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return musicName;
	}

	public static String getMusicName(Context mContext, String path) {
		Ringtone ringtone;
		String musicName = null;
		try {
			if (path != null) {
			  Uri uri = Uri.parse(path);
				ringtone = RingtoneManager.getRingtone(mContext, uri);
				musicName = ringtone.getTitle(mContext);
			}
		} catch (Exception e) {
		}

		return musicName;
	}

	public static String getMusicNames(Preferences mContext, Uri musicUri) {
		Ringtone ringtone;
		String musicName = null;
		try {
			if(musicUri != null) {			
				ringtone = RingtoneManager.getRingtone(mContext, musicUri);
				musicName = ringtone.getTitle(mContext);
			}
		} catch (Exception e) {

		}
		return musicName;
	}
}
