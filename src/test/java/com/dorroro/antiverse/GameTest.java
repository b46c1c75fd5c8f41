/*
 * Robolectric tests of GameActivity and GameView. play() builds the activity and gives it window
 * focus, so onWindowFocusChanged lays the level out in the view's pixels. frames() then calls
 * drawFrame on an offscreen bitmap, so a test advances a known number of steps. touch() sends a
 * finger through the view's touch listener. Each view is recorded so that the @After method can
 * stop its render thread.
 */
package com.dorroro.antiverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	Application app;
	Bitmap screen;
	List<GameView> views = new ArrayList<GameView>();

	@Before
	public void setUp() {
		// Every MediaPlayer gets 1000 ms of media info, so the shadow can prepare and start the
		// walking sound and the music.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopRenderThreads() {
		for (GameView v : views) {
			v.stop();
		}
	}

	Intent game(int level, int oldtime) {
		return new Intent(app, GameActivity.class).putExtra("level", level).putExtra("oldtime", oldtime);
	}

	ActivityController<GameActivity> play(Intent intent) {
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, intent).setup();
		views.add(c.get().view);
		// Without focus, logic stays null and started stays false.
		return c.windowFocusChanged(true);
	}

	void frames(GameView v, int n) {
		if (screen == null) {
			// Made once at the view's size and reused, so later frames draw over the earlier ones.
			screen = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		}
		for (int i = 0; i < n; i++) {
			v.drawFrame(new Canvas(screen));
		}
	}

	/** A finger at (x, y), or lifted when x is negative. */
	void touch(GameView v, float x, float y) {
		// DOWN sets one direction by the point's offset from the centre. UP makes held false,
		// which clears all four directions. x is clamped so the UP event still has a valid point.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, x < 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, Math.max(x, 0), y, 0));
	}

	/** Draws frames until the level ends or the time runs out. */
	void untilEnd(GameView v) {
		// A 20 s wall-clock cap makes a level that never ends fail instead of hanging the run.
		long end = System.currentTimeMillis() + 20000;
		while (v.started && System.currentTimeMillis() < end) {
			frames(v, 1);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void levelOneDrawsAndSendsTheMusicItsActions() {
		ActivityController<GameActivity> c = play(game(1, 0));
		assertEquals("com....PLAY", shadowOf(app).getNextStartedService().getAction());
		GameView v = c.get().view;
		assertTrue(v.started);
		frames(v, 1);
		// The view here is 320 by 364, so its centre is (160, 182).
		assertEquals(0xFF808080, screen.getPixel(160, 100)); // top wall
		assertEquals(0xFFFF9900, screen.getPixel(300, 17)); // door 0
		assertEquals(0xFFFF9900, screen.getPixel(300, 202)); // door 1
		assertEquals(0xFF00E0FF, screen.getPixel(42, 101)); // good player
		assertEquals(0xFF00E0FF, screen.getPixel(42, 283)); // evil player
		assertEquals(0xFFFFFFFF, screen.getPixel(160, 182)); // centre bar
		int stars = 0, time = 0;
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 364; y++) {
				if (screen.getPixel(x, y) != 0xFF000000) {
					// Counts non-black pixels in a band only the stars reach, and at the top left,
					// where the timer text is 364 / 30 ≈ 12 px high.
					if (y > 220 && y < 270) stars++;
					if (x < 30 && y < 14) time++;
				}
			}
		}
		assertTrue(stars > 0);
		assertTrue(time > 10);
		c.pause();
		assertEquals("com...PAUSE", shadowOf(app).getNextStartedService().getAction());
		c.stop();
	}

	@Test
	public void aWallStopsOnePlayerWhileTheOtherWalks() {
		ActivityController<GameActivity> c = play(game(1, 0));
		GameView v = c.get().view;
		Logic l = v.logic;
		// dx = 319 − 160 = 159 and dy = 190 − 182 = 8. Since |dx| > |dy|, right is held.
		touch(v, 319, 190); // right of the centre more than below it
		frames(v, 150);
		assertEquals(124, l.good.x); // the top wall starts at 320 / 2.2222 = 144
		assertTrue(v.rightgt);
		assertFalse(v.rightet);
		assertEquals(182, l.evil.x);
		assertEquals(91, l.good.y);
		assertTrue(l.walking.isPlaying());
		touch(v, -1, 0);
		frames(v, 5);
		assertEquals(182, l.evil.x);
		assertFalse(l.walking.isPlaying());
		// the middle bar and the view's edge stop a player too
		touch(v, 160, 300);
		frames(v, 100);
		assertEquals(158, l.good.y); // above the bar at 178
		assertEquals(344, l.evil.y); // at the bottom edge
		assertTrue(v.downgt && v.downet);
	}

	@Test
	public void bothOnTheDoorsStartsTheNextLevelWithTheTime() {
		// With oldtime 4 and 7 s advanced, time() gives 4 + 7 = 11, the "oldtime" asserted for
		// level 2.
		ActivityController<GameActivity> c = play(game(1, 4));
		GameView v = c.get().view;
		ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
		// dy = −182 ≤ 0, so up is held.
		touch(v, 160, 0); // up
		frames(v, 120);
		touch(v, 319, 182); // right
		untilEnd(v);
		assertFalse(v.started);
		// onWindowFocusChanged scales the frames to 364 / 18 = 20 px, so a width below 20 means
		// they shrank.
		assertTrue(v.logic.playeranimation[0].getWidth() < 20); // shrunk
		assertTrue(c.get().isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("level", 0));
		assertEquals(11, next.getIntExtra("oldtime", 0));
	}

	@Test
	public void levelTwoTeleportsAndTheCampaignEndsAfterIt() {
		ActivityController<GameActivity> c = play(game(2, 0));
		GameView v = c.get().view;
		Logic l = v.logic;
		Tele exit = l.level.teles[1];
		touch(v, 319, 182);
		// Stops as soon as good is past the middle, that is, once it has jumped.
		for (int i = 0; i < 200 && l.good.x < 160; i++) {
			frames(v, 1);
		}
		assertEquals((int) exit.x + 20, l.good.x); // beside the pair's other end
		assertEquals((int) exit.y, l.good.y);
		assertTrue(l.evil.x < 100);
		frames(v, 250);
		touch(v, 160, 0);
		untilEnd(v);
		assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("level", 0));
		// Level 3 does not load, so onWindowFocusChanged finishes the activity.
		ActivityController<GameActivity> last = play(game(3, 30));
		assertTrue(last.get().isFinishing());
	}

	@Test
	public void aLevelGivenAsTextPlaysAndEndsAtTheMenu() {
		// as the level maker saves it: a wall, the doors, the starts on the doors, a portal pair
		String level = "16.0 2.07 3.2 1.88\ndone\n1.1 50.0\n1.1 1.8868\ndone\n1.1 50.0\n1.1 1.8868\ndone\n2.1333 2.3 2.1333 1.38";
		ActivityController<GameActivity> c = play(new Intent(app, GameActivity.class).putExtra("level", level));
		GameView v = c.get().view;
		assertEquals(1, v.logic.level.walls.length);
		assertEquals(2, v.logic.level.teles.length);
		untilEnd(v);
		assertTrue(c.get().isFinishing());
		// The intent carries a String level, so nextLevel starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void turningTheDeviceKeepsTheLevelAndTime() {
		ActivityController<GameActivity> c = play(game(2, 5));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		Bundle saved = new Bundle();
		c.saveInstanceState(saved);
		// The new intent asks for level 1 at time 0. Level 2 and time 8 (5 plus the 3 s advanced)
		// can only come from the saved bundle.
		ActivityController<GameActivity> again = Robolectric.buildActivity(GameActivity.class, game(1, 0)).setup(saved);
		views.add(again.get().view);
		assertNotNull(again.get().view);
		assertEquals(2, again.get().view.level);
		assertEquals(8, again.get().view.time());
	}
}
