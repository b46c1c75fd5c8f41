/*
 * Builds MenuActivity and finds its widgets by position. The tests check the intents that Play and
 * Level maker start, check the sound switch against the "level" preferences and the game's music
 * start, and run the Player service through its two actions. menu() follows the views that
 * MenuActivity.onResume sets: content, then the ScrollView, then its vertical LinearLayout.
 */
package com.dorroro.antiverse.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorroro.antiverse.GameActivity;
import com.dorroro.antiverse.levelmaker.LevelMakerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	Application app = RuntimeEnvironment.getApplication();

	LinearLayout menu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		return (LinearLayout) ((ScrollView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void playAndLevelMakerStartWhatTheyName() {
		LinearLayout menu = menu();
		// Child 0 is Play, which starts the campaign at level 1 with no time carried over.
		menu.getChildAt(0).performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("level", 0));
		assertEquals(0, play.getIntExtra("oldtime", -1));
		menu.getChildAt(1).performClick();
		Intent maker = shadowOf(app).getNextStartedActivity();
		assertEquals(LevelMakerActivity.class.getName(), maker.getComponent().getClassName());
		assertTrue(maker.hasExtra("downloaded"));
		// Without "level" the maker opens an empty level, not a saved one.
		assertFalse(maker.hasExtra("level"));
	}

	@Test
	public void soundOffKeepsTheGameFromStartingTheMusic() {
		// Child 2 is the sound switch. Fresh preferences have no "sound" value, so it shows "on".
		Button sound = (Button) menu().getChildAt(2);
		assertEquals("Sound: on", sound.getText().toString());
		sound.performClick();
		assertEquals("Sound: off", sound.getText().toString());
		// A stored true means the sound is off.
		assertTrue(app.getSharedPreferences("level", Context.MODE_PRIVATE).getBoolean("sound", false));
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
				new Intent(app, GameActivity.class).putExtra("level", 1)).setup();
		// No service start is recorded, so with the sound off the game did not send the music its
		// play action.
		assertNull(shadowOf(app).getNextStartedService());
		game.pause().stop();
		sound.performClick();
		// Reading with a default of true proves false was really stored, not returned as a
		// default.
		assertFalse(app.getSharedPreferences("level", Context.MODE_PRIVATE).getBoolean("sound", true));
	}

	@Test
	public void theMusicPlaysOnPlayAndPausesOnPause() {
		// The media info lets MediaPlayer.create prepare R.raw.music under the shadow, so start
		// can succeed.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ServiceController<Player> service = Robolectric.buildService(Player.class,
				new Intent(app, Player.class).setAction("com....PLAY")).create().startCommand(0, 0);
		assertTrue(service.get().music.isPlaying());
		// The second command reuses the same player and only pauses it.
		service.withIntent(new Intent(app, Player.class).setAction("com...PAUSE")).startCommand(0, 1);
		assertFalse(service.get().music.isPlaying());
	}
}
