/*
 * Holds one portal's position and the index of its partner.
 */
package com.dorroro.antiverse;

public class Tele {

	public float x,y,target;
	public Tele() {
		x=0;
		y=0;
	}

}
