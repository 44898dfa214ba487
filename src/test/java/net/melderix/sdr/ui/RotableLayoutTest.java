package net.melderix.sdr.ui;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RotableLayout turns what its children draw by 30 degrees and turns touches back.
 */
@RunWith(RobolectricTestRunner.class)
public class RotableLayoutTest {
	@Test
	public void drawsTurnedAndMapsTouchesBack() {
		final float[] seen = new float[4];
		// The canvas keeps the matrix the layout sets, so the child can tell how it is drawn.
		final Matrix turned = new Matrix();
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void setMatrix(Matrix m) {
				turned.set(m);
			}
		};
		View child = new View(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onDraw(Canvas canvas) {
				// Where the child's point (100, 0) lands on the canvas.
				float[] p = { 100, 0 };
				turned.mapPoints(p);
				seen[0] = p[0];
				seen[1] = p[1];
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				seen[2] = ev.getX();
				seen[3] = ev.getY();
				return true;
			}
		};
		child.setWillNotDraw(false);
		RotableLayout layout = new RotableLayout(RuntimeEnvironment.getApplication());
		layout.addView(child);
		layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 200, 200);
		layout.draw(canvas);
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
		assertArrayEquals(new float[] { 86.6f, 50, 50, 86.6f }, seen, 0.01f);
	}
}
