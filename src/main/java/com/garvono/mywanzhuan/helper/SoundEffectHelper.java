/*
 * Plays one short sound resource through a SoundPool, scaled to the current media volume. The
 * system's own key-click effects stay unloaded unless they are explicitly restored.
 */
package com.garvono.mywanzhuan.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.garvono.mywanzhuan.R;

public class SoundEffectHelper {
	private SoundPool sp ;
	private AudioManager manager ;
	private int music ;
	private int volume ;
	private int res ;
	public SoundEffectHelper(Context context,int res){
		this.manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.res = res ;
		//关闭系统音效
		manager.unloadSoundEffects();
		// The pool allows up to four simultaneous streams on the system stream. Loading is
		// asynchronous, so calling play right after construction may be silent.
		sp = new SoundPool(4,AudioManager.STREAM_SYSTEM,0);
		music = sp.load(context, res, 1);
	}
	public void play(Boolean mediaStatus){
		if(mediaStatus){
			volume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(volume <= 0){
				return ; 
			}
			// Only the click resource is played; any other res is loaded but never sounded by
			// play.
			switch (res) {
			case R.raw.click:
				// Scales the stream level to the 0..1 range, for example 7 of 15 plays at 0.47.
				float rate = (float) volume / manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				sp.play(music, rate, rate, 3, 0, 1);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 恢复系统设置音效
	 */
	public void resetSystemSoundEffects(boolean mediaStatus){
		if(mediaStatus){
			manager.loadSoundEffects();
		}else{
			manager.unloadSoundEffects();
		}
	}
}
