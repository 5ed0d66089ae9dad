/*
 * Keeps at most one prepared MediaPlayer, for the path in mPath. Preload reuses that player when
 * the path matches; otherwise it releases the player and prepares a new one, leaving mPath null
 * when that fails. mPaused records a pause asked for by the game. mPausedByBackground is set only
 * when onEnterBackground pauses music that was playing, so onEnterForeground restarts only that
 * music. end resets every field except the volume.
 */
package com.zalvedor;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Background music on one MediaPlayer. Paths are asset paths, or file paths when absolute.
 */
public class MCDMusic {
	private Context mContext;
	private MediaPlayer mPlayer = null;
	private String mPath = null;
	private float mVolume = 0.5f;
	private boolean mPaused = false;
	private boolean mPausedByBackground = false;

	public MCDMusic(Context context) {
		mContext = context;
	}

	public void preloadBackgroundMusic(String path) {
		if (mPath == null || !mPath.equals(path)) {
			end();
			mPlayer = createPlayer(path);
			// The path is remembered only on success, so a path that failed to open is retried on
			// the next call.
			mPath = (mPlayer != null) ? path : null;
		}
	}

	public void playBackgroundMusic(String path, boolean loop) {
		preloadBackgroundMusic(path);
		if (mPlayer == null) {
			return;
		}
		try {
			// A paused or playing player restarts from the beginning, while a freshly prepared one
			// is already there.
			if (mPaused || mPlayer.isPlaying()) {
				mPlayer.seekTo(0);
			}
			mPlayer.setLooping(loop);
			mPlayer.start();
			mPaused = false;
		} catch (Exception e) {
			MCDLog.error("MCDMusic.playBackgroundMusic: " + e.getMessage());
		}
	}

	public void stopBackgroundMusic() {
		if (mPlayer != null) {
			mPlayer.stop();
			// A stopped player must be prepared again before it can start.
			String path = mPath;
			// end clears mPath, so it is copied first; preloading again leaves a prepared player
			// for the next play or rewind.
			end();
			preloadBackgroundMusic(path);
		}
	}

	public void pauseBackgroundMusic() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mPlayer != null && mPaused) {
			mPlayer.start();
			mPaused = false;
		}
	}

	public void rewindBackgroundMusic() {
		if (mPlayer != null) {
			mPlayer.seekTo(0);
			mPlayer.start();
			mPaused = false;
		}
	}

	public boolean isBackgroundMusicPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public float getBackgroundVolume() {
		return mVolume;
	}

	public void setBackgroundVolume(float volume) {
		mVolume = volume;
		if (mPlayer != null) {
			mPlayer.setVolume(mVolume, mVolume);
		}
	}

	public void onEnterBackground() {
		if (isBackgroundMusicPlaying()) {
			mPlayer.pause();
			mPausedByBackground = true;
		}
	}

	public void onEnterForeground() {
		// Example: music paused with pauseBackgroundMusic is not playing at onEnterBackground, so
		// the flag stays false and the music stays paused here.
		if (mPausedByBackground && mPlayer != null) {
			mPlayer.start();
		}
		mPausedByBackground = false;
	}

	public void end() {
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
		mPath = null;
		mPaused = false;
		mPausedByBackground = false;
	}

	private MediaPlayer createPlayer(String path) {
		try {
			MediaPlayer player = new MediaPlayer();
			// A leading slash selects a file path, and anything else is opened from the app's
			// assets.
			if (path.startsWith("/")) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor fd = mContext.getAssets().openFd(path);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			}
			player.prepare();
			// A new player takes the current volume, so a setBackgroundVolume call made before
			// loading still applies.
			player.setVolume(mVolume, mVolume);
			return player;
		} catch (Exception e) {
			MCDLog.error("MCDMusic: cannot open " + path + ": " + e.getMessage());
			return null;
		}
	}
}
