/*
 * A lazily created single instance plays short effects through a SoundPool and one looping
 * background track through a MediaPlayer. initSoundPool must run before loadSound or playSound,
 * and releaseSoundPool frees the pool. Starting new music stops and releases the current player
 * first.
 */
package com.alralor.game.engine.sprite;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * 声音管理类 单例模式
 */
public class SoundManager {
	private static SoundManager instance;
	private SoundPool soundPool;

	private MediaPlayer mediaPlayer;

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public int loadSound(Context context, int id) {
		// Returns SoundPool's sound id, which is the value playSound expects, not the resource id.
		return soundPool.load(context, id, 1);
	}

	public void playSound(int id) {
		try {
			// 播放音效
			soundPool.play(id, 2, 2, 0, 0, 1);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void initSoundPool() {
		// At most four effects play at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	}

	public void playMusic(Context context, int id) {
		// Only the latest player is held, so the one before it is stopped and released first.
		stopMusic();
		mediaPlayer = MediaPlayer.create(context, id);

		try {
			mediaPlayer.setLooping(true);
			// 播放音乐
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void releaseSoundPool() {
		soundPool.release();
	}

	public void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// Clearing the field makes a second stopMusic call do nothing.
			mediaPlayer = null;
		}
	}

}
