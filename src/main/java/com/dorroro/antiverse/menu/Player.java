/*
 * Keeps one looping MediaPlayer, created on the first start command. Each later command plays or
 * pauses it by the intent's action. It is released when the service is destroyed, and it cannot be
 * bound.
 */
package com.dorroro.antiverse.menu;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.dorroro.antiverse.R;

/**
 * The game's music: the action "com....PLAY" plays it in a loop, "com...PAUSE" pauses it.
 */
public class Player extends Service {
	MediaPlayer music;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Created only once; later commands reuse the same player.
		if (music == null) {
			music = MediaPlayer.create(this, R.raw.music);
			music.setLooping(true);
		}
		// Any other action only makes sure the player exists.
		if ("com....PLAY".equals(intent.getAction())) {
			music.start();
		} else if ("com...PAUSE".equals(intent.getAction()) && music.isPlaying()) {
			music.pause();
		}
		// Tells the system not to restart the service by itself after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (music != null) {
			music.release();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
