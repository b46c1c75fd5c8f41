package com.dorroro.antiverse.levelmaker;

/**
 * A point in pixels: a start location or a checkpoint.
 */
public class Coord {

	int x, y;

	public Coord(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
