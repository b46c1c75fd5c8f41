/*
 * Builds the start screen from scratch in onResume, inside a scroll view: a Play button for the
 * campaign, a Level maker button, a sound switch, and one row for each saved level. The sound
 * switch keeps its state in the "level" preferences. The saved levels are read from the
 * "customlevels" preferences. Each button starts a fixed Intent that is built when the screen is
 * built.
 */
package com.dorroro.antiverse.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorroro.antiverse.GameActivity;
import com.dorroro.antiverse.levelmaker.LevelMakerActivity;

/**
 * The start of the program: the campaign, the level maker, a row for each saved level and the
 * sound switch. It is built anew on each resume, so a level saved in the level maker shows.
 */
public class MenuActivity extends Activity {

	@Override
	public void onResume() {
		super.onResume();
		// Holds the count under "levels", and for each index i the level text under "i" and its
		// name under "i name".
		SharedPreferences levels = getSharedPreferences("customlevels", MODE_PRIVATE);
		// Final because the sound button's listener reads it after onResume returns.
		final SharedPreferences settings = getSharedPreferences("level", MODE_PRIVATE);
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		Intent play = new Intent(this, GameActivity.class);
		play.putExtra("level", 1);
		play.putExtra("oldtime", 0);
		// The order of children is fixed: Play 0, Level maker 1, sound 2, saved rows from 3. The
		// tests find the buttons by these indexes.
		l.addView(button("Play", play));
		Intent maker = new Intent(this, LevelMakerActivity.class);
		maker.putExtra("downloaded", false);
		l.addView(button("Level maker", maker));
		// "sound" true means the sound is off
		final Button sound = new Button(this);
		// The default of false means the sound is on until the switch is first used.
		sound.setText(settings.getBoolean("sound", false) ? "Sound: off" : "Sound: on");
		sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored value rather than reading the button text, so repeated clicks
				// alternate.
				boolean off = !settings.getBoolean("sound", false);
				// commit writes the change before returning, so a game started right after reads
				// the new value.
				settings.edit().putBoolean("sound", off).commit();
				sound.setText(off ? "Sound: off" : "Sound: on");
			}
		});
		l.addView(sound);
		// With no "levels" entry the count is 0 and no rows are added.
		for (int i = 0; i < levels.getInt("levels", 0); i++) {
			LinearLayout row = new LinearLayout(this);
			TextView name = new TextView(this);
			name.setText(levels.getString(i + " name", ""));
			// A width of 0 with weight 1 gives the name all the width the two buttons leave over.
			row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			Intent playlevel = new Intent(this, GameActivity.class);
			// The level goes as a String extra, unlike the campaign's int. GameView.nextLevel
			// finds a non-null getString("level") and ends at the menu instead of starting the
			// next level.
			playlevel.putExtra("level", levels.getString(i + "", ""));
			row.addView(button("Play", playlevel));
			Intent edit = new Intent(this, LevelMakerActivity.class);
			edit.putExtra("level", levels.getString(i + "", ""));
			// Tells the maker which slot to write, so saving again replaces entry i instead of
			// adding one. LevelMakerTest checks that "levels" stays 1.
			edit.putExtra("levelnum", i);
			row.addView(button("Edit", edit));
			l.addView(row);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(l);
		setContentView(scroll);
	}

	/**
	 * The intent is final because the anonymous listener captures it. Every click starts that same
	 * Intent.
	 */
	Button button(String label, final Intent intent) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
		return button;
	}
}
