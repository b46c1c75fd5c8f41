package com.dorroro.antiverse;

/**
 * A wall from (x, y) to (left, right). Level keeps these as divisors of the canvas size, the level
 * maker as pixels.
 */
public class Wall {

	public float x, y, left, right;

	public Wall() {
	}

	public Wall(float x, float y, float left, float right) {
		this.x = x;
		this.y = y;
		this.left = left;
		this.right = right;
	}
}
