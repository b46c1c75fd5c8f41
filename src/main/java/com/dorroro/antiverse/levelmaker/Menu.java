package com.dorroro.antiverse.levelmaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dorroro.antiverse.R;

/**
 * The level maker's tools: button i selects mode i of LevelMakerView. Buttons stand in four
 * columns a button's width plus 20 px apart and rows a button's height apart from (x, y), and the
 * whole menu can be dragged off what lies under it.
 */
public class Menu {

	static final int[] images = {R.drawable.button_wall, R.drawable.button_erase_wall, R.drawable.button_portal,
			R.drawable.button_erase_portal, R.drawable.button_start, R.drawable.button_door, R.drawable.button_save};
	static final String[] names = {"Wall", "Erase wall", "Portal", "Erase portal", "Start", "Door", "Save"};

	LevelMakerView view;
	Bitmap[] buttons = new Bitmap[images.length];
	Paint text = new Paint();
	Paint selected = new Paint();
	String message = "Choose a tool, then tap or drag on the level";
	int x, y;

	public Menu(LevelMakerView view) {
		this.view = view;
		for (int i = 0; i < images.length; i++) {
			buttons[i] = BitmapFactory.decodeResource(view.getResources(), images[i]);
		}
		text.setColor(Color.WHITE);
		text.setTextSize(40);
		selected.setColor(Color.YELLOW);
		selected.setStyle(Paint.Style.STROKE);
		selected.setStrokeWidth(8);
	}

	int left(int i) {
		return x + i % 4 * (buttons[i].getWidth() + 20);
	}

	int top(int i) {
		return y + i / 4 * buttons[i].getHeight();
	}

	public void draw(Canvas canvas) {
		for (int i = 0; i < buttons.length; i++) {
			canvas.drawBitmap(buttons[i], left(i), top(i), null);
			if (view.mode == i) {
				canvas.drawRect(left(i), top(i), left(i) + buttons[i].getWidth(), top(i) + buttons[i].getHeight(), selected);
			}
		}
		canvas.drawText(message, x, y + 2 * buttons[0].getHeight() + text.getTextSize(), text);
	}

	/**
	 * Selects the tool under (x, y). False when no button is there.
	 */
	public boolean click(int x, int y) {
		for (int i = 0; i < buttons.length; i++) {
			if (x >= left(i) && x < left(i) + buttons[i].getWidth() && y >= top(i) && y < top(i) + buttons[i].getHeight()) {
				view.mode = i;
				message = names[i];
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the menu by the finger's movement from (lastx, lasty) to (x, y).
	 */
	public void drag(int lastx, int lasty, int x, int y) {
		this.x += x - lastx;
		this.y += y - lasty;
	}
}
