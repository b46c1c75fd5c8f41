package com.dorroro.antiverse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Player {

	int x;
	int y;
	boolean type = false;
	byte lastdir=0;
	Bitmap image;

	/**
	 * The good player (type true) starts at y 0. The other starts at half the view height.
	 */
	public Player(Logic logic, boolean type, Bitmap image) {
		this.type = type;
		if (!type)
			y = logic.v.getHeight() / 2;
		this.image = image;
	}

	/**
	 * Both players step the same way by the same distance while a direction is held. A step that
	 * would overlap a wall or the middle wall, or leave the view, is not taken, and the player's
	 * flag for that direction is set for this frame.
	 */
	public void tick(Logic logic) {
		GameView v = logic.v;
		int step = Math.max(1, v.getHeight() / 200);
		int dx = v.left ? -step : v.right ? step : 0;
		int dy = v.up ? -step : v.down ? step : 0;
		boolean walks = !v.endani && (dx != 0 || dy != 0);
		boolean blocked = walks && blocked(logic, x + dx, y + dy);
		if (type) {
			v.oldgx = x;
			v.oldgy = y;
			v.leftgt = blocked && v.left;
			v.rightgt = blocked && v.right;
			v.upgt = blocked && v.up;
			v.downgt = blocked && v.down;
		} else {
			v.oldex = x;
			v.oldey = y;
			v.leftet = blocked && v.left;
			v.rightet = blocked && v.right;
			v.upet = blocked && v.up;
			v.downet = blocked && v.down;
		}
		if (walks && !blocked) {
			x += dx;
			y += dy;
		}
	}

	boolean blocked(Logic logic, int x, int y) {
		int width = logic.v.getWidth(), height = logic.v.getHeight();
		int right = x + image.getWidth(), bottom = y + image.getHeight();
		if (x < 0 || y < 0 || right > width || bottom > height
				|| Rect.intersects(logic.middlewall, new Rect(x, y, right, bottom))) {
			return true;
		}
		for (Wall wall : logic.level.walls) {
			if (right > width / wall.x && x < width / wall.left && bottom > height / wall.y && y < height / wall.right) {
				return true;
			}
		}
		return false;
	}

	public void draw(Logic logic, Canvas c) {
		if(logic.aniplayer) c.drawBitmap(logic.playeranimation[logic.playeraniframe], x, y, null);
		else c.drawBitmap(image, x, y, null);
	}

	/**
	 * This puts y at the bottom edge of Logic's middle wall: height/2 + height/80.
	 */
	public void windowChanged(Logic logic) {
		y = logic.v.getHeight() / 2+logic.v.getHeight()/80;
	}
}
