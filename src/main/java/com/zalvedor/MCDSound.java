/*
 * Plays effects on one SoundPool of up to eight streams. mSoundIds caches the pool's sound ID per
 * path, so each path loads once and playEffect loads on demand. mStreamIds lists the streams
 * started by playEffect so that stopAllEffects and setEffectsVolume can reach them. Entries leave
 * that list only through stopEffect, stopAllEffects or end. end releases the pool and builds a
 * fresh one, keeping the volume.
 */
package com.zalvedor;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sound effects on a SoundPool. Paths are asset paths, or file paths when absolute.
 */
public class MCDSound {
	private static final int MAX_STREAMS = 8;

	private Context mContext;
	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSoundIds = new HashMap<String, Integer>();
	private ArrayList<Integer> mStreamIds = new ArrayList<Integer>();
	private float mVolume = 0.5f;

	public MCDSound(Context context) {
		mContext = context;
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}

	public int preloadEffect(String path) {
		Integer soundId = mSoundIds.get(path);
		if (soundId == null) {
			try {
				if (path.startsWith("/")) {
					soundId = mSoundPool.load(path, 1);
				} else {
					soundId = mSoundPool.load(mContext.getAssets().openFd(path), 1);
				}
				mSoundIds.put(path, soundId);
			} catch (Exception e) {
				MCDLog.error("MCDSound: cannot load " + path + ": " + e.getMessage());
				// A failed load is not cached, so it is retried next time; playEffect then plays
				// sound ID 0.
				return 0;
			}
		}
		return soundId;
	}

	public void unloadEffect(String path) {
		Integer soundId = mSoundIds.remove(path);
		if (soundId != null) {
			mSoundPool.unload(soundId);
		}
	}

	public int playEffect(String path, boolean loop, float pitch, float pan, float gain) {
		int soundId = preloadEffect(path);
		float volume = mVolume * gain;
		// pan runs from -1 (left) to 1 (right).
		float left = volume * Math.min(1.0f, 1.0f - pan);
		// Example: volume 0.8 with gain 0.5 and pan 1 gives 0.4; left is 0.4 × min(1, 0) = 0 and
		// right is 0.4 × min(1, 2) = 0.4.
		float right = volume * Math.min(1.0f, 1.0f + pan);
		// Loop -1 repeats until stopped and 0 plays once; pitch is the playback rate.
		int streamId = mSoundPool.play(soundId, left, right, 1, loop ? -1 : 0, pitch);
		if (streamId != 0) {
			// A stream ID of 0 means play failed, so it is not tracked.
			mStreamIds.add(streamId);
		}
		return streamId;
	}

	public void stopEffect(int streamId) {
		mSoundPool.stop(streamId);
		// The ID is boxed so that remove matches the value, not the index.
		mStreamIds.remove(Integer.valueOf(streamId));
	}

	public void pauseEffect(int streamId) {
		mSoundPool.pause(streamId);
	}

	public void resumeEffect(int streamId) {
		mSoundPool.resume(streamId);
	}

	public void pauseAllEffects() {
		// autoPause pauses every active stream of the pool, not only the tracked ones.
		mSoundPool.autoPause();
	}

	public void resumeAllEffects() {
		mSoundPool.autoResume();
	}

	public void stopAllEffects() {
		for (Integer streamId : mStreamIds) {
			mSoundPool.stop(streamId);
		}
		mStreamIds.clear();
	}

	public float getEffectsVolume() {
		return mVolume;
	}

	public void setEffectsVolume(float volume) {
		mVolume = volume;
		for (Integer streamId : mStreamIds) {
			// Each tracked stream gets mVolume on both sides, which drops its pan and gain
			// weighting.
			mSoundPool.setVolume(streamId, mVolume, mVolume);
		}
	}

	public void onEnterBackground() {
		pauseAllEffects();
	}

	public void onEnterForeground() {
		resumeAllEffects();
	}

	public void end() {
		mSoundPool.release();
		mSoundIds.clear();
		mStreamIds.clear();
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}
}
