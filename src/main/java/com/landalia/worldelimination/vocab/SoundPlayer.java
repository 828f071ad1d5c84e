/*
 * Loads seven sound clips into one SoundPool when constructed and exposes their sample IDs and the
 * pool as public fields, so callers can play them. It also reports the current music-stream volume
 * as a fraction.
 */
package com.landalia.worldelimination.vocab;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.xsfvn.kjuk.R;

public final class SoundPlayer {
	private Context context;
	public int zhangshengSound, warningSound, hintSound, boomSound, endSound,
			shuffleSound, selSound;
	public boolean enabled;

	public SoundPool soundPool;

	// 构造函数
	public SoundPlayer(Context ctx) {
		context = ctx;
		enabled = true;
		// At most two streams play at once; clips are loaded on the music stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		selSound = soundPool.load(ctx, R.raw.sel, 1);
		boomSound = soundPool.load(ctx, R.raw.itemboom, 1);
		shuffleSound = soundPool.load(ctx, R.raw.shuffle, 1);
		zhangshengSound = soundPool.load(ctx, R.raw.zhangsheng, 1);
		warningSound = soundPool.load(ctx, R.raw.timenotify, 1);
		hintSound = soundPool.load(ctx, R.raw.tip, 1);
		endSound = soundPool.load(ctx, R.raw.end, 1);
	}
	
	public final float getVolume() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		float volumeCurrent = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumeMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Ratio of current to maximum volume index; for example, 7 of 15 gives about 0.47, always
		// between 0 and 1.
		float volume = volumeCurrent / volumeMax;
		return volume;
	}
}
