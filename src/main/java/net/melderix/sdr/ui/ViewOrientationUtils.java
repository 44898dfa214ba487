/*
 * Maps a view orientation to a rotation angle, to whether width and height swap, and to remapped
 * layout edges.
 */
package net.melderix.sdr.ui;

public class ViewOrientationUtils {

	public static boolean shouldSwapDimensions(ViewOreintation orientation) {
		return orientation != ViewOreintation.PORTRAIT;
	}

	/**
	 * Returns degrees: 90 for LANDSCAPE_LEFT, -90 for LANDSCAPE_RIGHT, and 0 for PORTRAIT, which
	 * no case matches.
	 */
	public static float rotation(ViewOreintation orientation) {
		float rotation = 0;
		switch (orientation) {
			case LANDSCAPE_LEFT:
				rotation = 90;
				break;
			case LANDSCAPE_RIGHT:
				rotation = -90;
				break;
		}
		return rotation;
	}

	/**
	 * The four edge mappers work as a set. For bounds (0, 10, 100, 30), LANDSCAPE_LEFT gives left
	 * 30, top 0, right 10, bottom 100, and LANDSCAPE_RIGHT gives left 10, top 100, right 30,
	 * bottom 0.
	 */
	public static int getOrientedLeft(ViewOreintation orientation, int left, int top, int right, int bottom) {
		switch (orientation) {
			case PORTRAIT:
				break;
			case LANDSCAPE_LEFT:
				left = bottom;
				break;
			case LANDSCAPE_RIGHT:
				left = top;
				break;
		}
		return left;
	}

	public static int getOrientedTop(ViewOreintation orientation, int left, int top, int right, int bottom) {
		switch (orientation) {
			case PORTRAIT:
				break;
			case LANDSCAPE_LEFT:
				top = left;
				break;
			case LANDSCAPE_RIGHT:
				top = right;
				break;
		}
		return top;
	}

	public static int getOrientedRight(ViewOreintation orientation, int left, int top, int right, int bottom) {
		switch (orientation) {
			case PORTRAIT:
				break;
			case LANDSCAPE_LEFT:
				right = top;
				break;
			case LANDSCAPE_RIGHT:
				right = bottom;
				break;
		}
		return right;
	}

	public static int getOrientedBottom(ViewOreintation orientation, int left, int top, int right, int bottom) {
		switch (orientation) {
			case PORTRAIT:
				break;
			case LANDSCAPE_LEFT:
				bottom = right;
				break;
			case LANDSCAPE_RIGHT:
				bottom = left;
				break;
		}
		return bottom;
	}

}
