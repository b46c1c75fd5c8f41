/*
 * Holds a point's x and y, both starting at zero.
 */
package com.dorroro.antiverse;

public class Checkpoint {

	float x=0,y=0;

	public Checkpoint() {
		x=0;
		y=0;
	}
}
