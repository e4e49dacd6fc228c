package com.sybeto.admob.network.model;

/**
 * Pixel size of a stored picture; 0 x 0 until read.
 */
public class BitmapInfo {
	/**
	 * Both stay 0 until a setter runs; the setters take any int.
	 */
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
