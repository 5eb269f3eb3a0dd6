/*
 * Plain holder pairing a point list with one colour; getPixel returns the field itself, so callers
 * add points straight into it.
 */
package com.km.photos.mosaic;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * One mosaic block: the positions of the pixels that share one colour of the pattern, and a colour.
 */
public class Entry {
	private ArrayList<Point> pixel = new ArrayList<Point>();
	private int color;

	public ArrayList<Point> getPixel() {
		return pixel;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
