/*
 * Plays one audio resource in a loop through a MediaPlayer, for game music. The volume is set once
 * at construction from the current level of the music stream. play and pause do nothing once
 * release has cleared the player. release reports whether it actually freed the player.
 */
package com.garvono.mywanzhuan.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * @描述：游戏的音乐帮助类，进行开启、关闭、回调函数的实现.
 */
public class GameMusicHelper {
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer mediaPlayer;

	public GameMusicHelper(Context context, int res) {
		mediaPlayer = MediaPlayer.create(context, res);
		mediaPlayer.setLooping(true);
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// The stream level is divided by 10: level 7 gives 0.7 on both channels, and levels above
		// 10 give values above 1.0.
		float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / 10f;
		mediaPlayer.setVolume(volume, volume);
	}

	/**
	 * A null listener is stored, but the player keeps whatever listener it had before.
	 */
	public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
		if (completionListener != null)
			mediaPlayer.setOnCompletionListener(this.completionListener);
	}

	public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
		this.errorListener = errorListener;
		if (errorListener != null)
			mediaPlayer.setOnErrorListener(this.errorListener);
	}

	public void play() {
		if (mediaPlayer != null)
			mediaPlayer.start();
	}

	public void pause() {
		if (mediaPlayer != null)
			mediaPlayer.pause();
	}

	/**
	 * Returns true only when a player existed and released without throwing; later calls return
	 * false because the field is then null.
	 */
	public boolean release() {
		boolean isRelease = false;
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
				mediaPlayer = null;
				isRelease = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isRelease;
	}
}
