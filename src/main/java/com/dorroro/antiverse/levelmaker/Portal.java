package com.dorroro.antiverse.levelmaker;

/**
 * The two ends of a portal pair, in pixels.
 */
public class Portal {

	int x1, y1, x2, y2;

	public Portal(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
