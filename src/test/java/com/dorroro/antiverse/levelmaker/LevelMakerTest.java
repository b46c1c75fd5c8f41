/*
 * Drives LevelMakerActivity by touches. A tool is chosen by tapping a Menu button at a fixed
 * centre, then shapes are placed by taps and drags. Saving goes through AlertDialogs into the
 * "customlevels" preferences, and the level is then reached again from MenuActivity. After each
 * gesture, drag idles the main looper, so any work the touches posted has run before the test
 * checks the result.
 */
package com.dorroro.antiverse.levelmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorroro.antiverse.GameActivity;
import com.dorroro.antiverse.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelMakerTest {
	// button centres once the view has scaled them to 79 px: columns 99 px apart, rows 79 px apart
	static final int[] WALL = {40, 40}, ERASE_WALL = {139, 40}, PORTAL = {238, 40}, ERASE_PORTAL = {305, 40},
			START = {40, 119}, DOOR = {139, 119}, SAVE = {238, 119};

	ActivityController<LevelMakerActivity> open(Intent intent) {
		// setup runs the activity through resume, so onResume has already called view.start.
		return Robolectric.buildActivity(LevelMakerActivity.class, intent).setup().windowFocusChanged(true);
	}

	ActivityController<LevelMakerActivity> newLevel() {
		// No "level" extra, so the view starts empty.
		return open(new Intent(RuntimeEnvironment.getApplication(), LevelMakerActivity.class).putExtra("downloaded", false));
	}

	void touch(LevelMakerView v, int action, int x, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void drag(LevelMakerView v, int x1, int y1, int x2, int y2) {
		touch(v, MotionEvent.ACTION_DOWN, x1, y1);
		// Two moves of (10, 30) each add up to the (20, 60) that the menu drag test expects.
		touch(v, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(v, MotionEvent.ACTION_MOVE, x2, y2);
		touch(v, MotionEvent.ACTION_UP, x2, y2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(LevelMakerView v, int... at) {
		// A tap is a drag of zero length: down, two moves and up at one point.
		drag(v, at[0], at[1], at[0], at[1]);
	}

	/** A wall dragged from (20, 200) to (100, 220) and a portal pair at (150, 180) and (150, 300). */
	void wallAndPortal(LevelMakerView v) {
		tap(v, WALL);
		drag(v, 20, 200, 100, 220);
		tap(v, PORTAL);
		tap(v, 150, 180);
		tap(v, 150, 300);
	}

	@Test
	public void aNewLevelIsMadeSavedPlayedAndEditedAgain() {
		ActivityController<LevelMakerActivity> c = newLevel();
		LevelMakerView v = c.get().view;
		wallAndPortal(v);
		// The last tool tapped was Portal, index 2, and the message shows names[2].
		assertEquals(2, v.mode);
		assertEquals("Portal", v.menu.message);
		tap(v, START);
		tap(v, 30, 170);
		tap(v, 30, 260);
		tap(v, DOOR);
		tap(v, 280, 170);
		tap(v, 280, 260);
		assertEquals(1, v.walls.length);
		// Here the wall is kept in pixels, so left holds the drag's end x.
		assertEquals(100, v.walls[0].left, 0);
		assertEquals(1, v.portals.length);
		assertEquals(300, v.portals[0].y2);
		assertEquals(30, v.startlocations[1].x);
		assertEquals(260, v.checkpoints[1].y);
		tap(v, SAVE);
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(name).getView();
		assertEquals("Custom Level 1", input.getText().toString());
		name.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = c.get().getSharedPreferences("customlevels", Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt("levels", 0));
		assertEquals("Custom Level 1", prefs.getString("0 name", ""));
		String saved = prefs.getString("0", "");
		// The first line is the wall as divisors of the view size, for example 320 / 20 = 16.0 and
		// 320 / 100 = 3.2.
		assertTrue(saved.startsWith("16.0 2.07 3.2 1.88"));
		AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save and Close", close.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Save and Continue", close.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		close.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.get().isFinishing());
		// Pausing runs LevelMakerActivity.onPause, which stops the view's thread before the next
		// activity is built.
		c.pause();

		// the menu lists the saved level; Play sends it to the game and Edit opens it here again
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		LinearLayout list = (LinearLayout) ((ScrollView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// Index 3 is the first saved row, after Play, Level maker and Sound.
		LinearLayout row = (LinearLayout) list.getChildAt(3);
		assertEquals("Custom Level 1", ((TextView) row.getChildAt(0)).getText().toString());
		row.getChildAt(1).performClick();
		Intent play = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(saved, play.getStringExtra("level"));
		row.getChildAt(2).performClick();
		Intent edit = shadowOf(menu).getNextStartedActivity();
		assertEquals(0, edit.getIntExtra("levelnum", -1));
		c = open(edit);
		v = c.get().view;
		assertEquals(1, v.walls.length);
		// A tolerance of 1 is allowed, because the values now come back from the saved text rather
		// than the original pixels.
		assertEquals(100, v.walls[0].left, 1);
		assertEquals(1, v.portals.length);
		assertEquals(300, v.portals[0].y2, 1);
		assertEquals(30, v.startlocations[1].x, 1);
		assertEquals(260, v.checkpoints[1].y, 1);
		tap(v, ERASE_WALL);
		tap(v, 60, 210);
		assertEquals(0, v.walls.length);
		tap(v, SAVE);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no wall left, the text begins straight with a "done" line. The count stays 1
		// because "levelnum" 0 makes the save overwrite slot 0.
		assertTrue(prefs.getString("0", "").startsWith("done\n"));
		assertEquals(1, prefs.getInt("levels", 0));
		assertTrue(c.get().isFinishing());
		c.pause();
	}

	@Test
	public void erasingRemovesOnlyWhatIsTapped() {
		ActivityController<LevelMakerActivity> c = newLevel();
		LevelMakerView v = c.get().view;
		wallAndPortal(v);
		tap(v, ERASE_WALL);
		// (200, 250) misses the wall from (20, 200) to (100, 220) and both portal ends, so nothing
		// is erased.
		tap(v, 200, 250);
		assertEquals(1, v.walls.length);
		tap(v, ERASE_PORTAL);
		tap(v, 200, 250);
		assertEquals(1, v.portals.length);
		// A point 5 px from one end removes the whole pair, and its image goes with it.
		tap(v, 155, 305); // the second end
		assertEquals(0, v.portals.length);
		assertEquals(0, v.portalimages.length);
		c.pause();
	}

	@Test
	public void draggingTheMenuMovesItAndSelectsNoTool() {
		ActivityController<LevelMakerActivity> c = newLevel();
		LevelMakerView v = c.get().view;
		drag(v, 40, 40, 60, 100);
		assertEquals(20, v.menu.x);
		assertEquals(60, v.menu.y);
		// The press began on the Wall button, but moving the finger made it a drag, so no tool was
		// chosen.
		assertEquals(-1, v.mode);
		// The menu now starts at (20, 60), so Wall covers 20 to 99 across and 60 to 139 down.
		tap(v, 60, 100); // Wall, where it now stands
		assertEquals(0, v.mode);
		c.pause();
	}
}
