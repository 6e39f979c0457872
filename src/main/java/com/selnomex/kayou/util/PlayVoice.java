/*
 * Plays a recorded audio file through one MediaPlayer held in a static field, so every instance
 * shares and controls the same player. startPlaying resets or creates it, loads the file, prepares
 * synchronously and starts it; stopPlaying releases it and clears the field, so the next start
 * builds a new one.
 */
package com.selnomex.kayou.util;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 播放录音文件
 * 
 */
public class PlayVoice {
	private static MediaPlayer mPlayer = null;
	/**
	 * Computed once per instance from the record directory and a date-based name; the overloads
	 * without a path play this file.
	 */
	private final String FILE_NAME = Cookie.getRecordAudioDir() + FileUtil.getAudioFileNameByDate();
	
	private String mVoiceFile = null;

    public boolean startPlaying() {
    	return startPlaying(FILE_NAME, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
			}
		});
    }
    
    public boolean startPlaying(MediaPlayer.OnCompletionListener onCompletionListener) {
    	return startPlaying(FILE_NAME, onCompletionListener);
    }
    
    /**
     * Returns false if loading or preparing throws one of the caught exceptions, leaving the
     * player reset but not released.
     */
    public boolean startPlaying(String voiceFile, MediaPlayer.OnCompletionListener onCompletionListener) {
    	boolean result = false;
    	File file = null;
    	FileInputStream fis = null;
    	
    	if (mPlayer != null) {
			mPlayer.reset();
		} else {
			mPlayer = new MediaPlayer();
		}
		// Attached on every call, so a reused player reports to this caller's listener.
		mPlayer.setOnCompletionListener(onCompletionListener);
    	
    	mPlayer.setLooping(false);
    	
		try {
			mVoiceFile = voiceFile;
			file = new File(mVoiceFile);
			fis = new FileInputStream(file);
			mPlayer.setDataSource(fis.getFD());
			fis.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return result;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
    	
		try {
			mPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		
		mPlayer.start();
		
		return true;
    }
    
    public void stopPlaying() {
    	if (mPlayer == null)
			return;
    	mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
    }
    
    public boolean isPlaying(){
    	return mPlayer == null ? false : mPlayer.isPlaying();
    }
    
    /**
     * Returns the last path passed in, even if that play failed or has since stopped.
     */
    public String getPlayingFilePath() {
    	return mVoiceFile;
    }
    /**
     * Both this and getCurrentPosition return -1 when no player exists, that is before the first
     * start or after stopPlaying.
     */
    public int getDuration(){
    	return mPlayer == null ? -1 : mPlayer.getDuration();
    }
    
    public int getCurrentPosition() {
    	return mPlayer == null ? -1 : mPlayer.getCurrentPosition();
    }
}
