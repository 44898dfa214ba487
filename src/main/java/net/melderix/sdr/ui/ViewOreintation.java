/*
 * The three orientations a view can be laid out in.
 */
package net.melderix.sdr.ui;

public enum ViewOreintation {
	PORTRAIT,
	LANDSCAPE_LEFT,
	LANDSCAPE_RIGHT
}
