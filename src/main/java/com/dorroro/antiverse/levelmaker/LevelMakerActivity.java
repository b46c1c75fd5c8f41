package com.dorroro.antiverse.levelmaker;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts LevelMakerView. Its intent carries "downloaded", and to edit a saved level "level" (its
 * text) and "levelnum" (its number).
 */
public class LevelMakerActivity extends Activity {
	LevelMakerView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new LevelMakerView(this);
		setContentView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		view.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		view.pause();
	}
}
