package com.dorroro.antiverse;

import android.graphics.Bitmap;
import android.graphics.Canvas;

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

	public void tick(Logic logic) {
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
