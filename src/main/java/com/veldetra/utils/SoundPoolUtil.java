package com.veldetra.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short raw sounds (prompts and the alarm tone); silent while playSound is false.
 */
public class SoundPoolUtil {
	/** Set by callers from the user's sound settings before each play. */
	public static boolean playSound = true;

	private static SoundPool soundPool;
	/** raw id -> loaded sound id */
	private static final SparseIntArray sounds = new SparseIntArray();
	/** sound id -> loop count asked for before the sound finished loading */
	private static final SparseIntArray pendingLoops = new SparseIntArray();

	public static void soundPlay(Context context, int rawId) {
		soundPlay(context, rawId, 0);
	}

	/** loop: extra repeats (0 plays once, -1 loops until release). */
	public static synchronized void soundPlay(Context context, int rawId, int loop) {
		if (!playSound) {
			return;
		}
		if (soundPool == null) {
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int soundId, int status) {
					synchronized (SoundPoolUtil.class) {
						if (status == 0 && pendingLoops.indexOfKey(soundId) >= 0) {
							pool.play(soundId, 1, 1, 1, pendingLoops.get(soundId), 1);
						}
						pendingLoops.delete(soundId);
					}
				}
			});
		}
		int soundId = sounds.get(rawId, 0);
		if (soundId != 0 && pendingLoops.indexOfKey(soundId) >= 0) {
			int pending = pendingLoops.get(soundId);
			pendingLoops.put(soundId, (loop < 0 || pending < 0) ? -1 : Math.max(pending, loop));
		} else if (soundId != 0) {
			soundPool.play(soundId, 1, 1, 1, loop, 1);
		} else {
			soundId = soundPool.load(context.getApplicationContext(), rawId, 1);
			sounds.put(rawId, soundId);
			pendingLoops.put(soundId, loop);
		}
	}

	/** Stops every sound and frees the pool. */
	public static synchronized void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		sounds.clear();
		pendingLoops.clear();
	}
}
