/*
 * Holds a text string with its x, y position and size.
 */
package com.dorroro.antiverse;

public class Text{
float x;
float y;
float size;
String text;
}
