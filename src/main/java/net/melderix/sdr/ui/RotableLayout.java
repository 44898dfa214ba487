/*
 * Draws its children rotated by 30 degrees and maps touches back by the inverse rotation so
 * children receive points in their own unrotated coordinates.
 */
package net.melderix.sdr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RotableLayout extends FrameLayout
{
	public RotableLayout(Context context)
	{
		super(context);
		
		// Width and height are still 0 in a constructor, so the rotation pivots on the top-left
		// corner.
		setupTransforms(30);
	}

	public RotableLayout(Context context, AttributeSet attrs) 
	{
        super(context, attrs);

		setupTransforms(30);
	}
	
	/**
	 * Field initializers run after super() returns, so these matrices exist when setupTransforms
	 * is called.
	 */
	private Matrix _tmpMatrix = new Matrix();
	private Matrix _forwardTransform = new Matrix();
	private Matrix _inverseTransform = new Matrix();
	
	private void setupTransforms(float angle)
	{
		_forwardTransform.reset();
		_forwardTransform.postRotate(angle, getWidth() / 2.0f, getHeight() / 2.0f);
		_forwardTransform.invert(_inverseTransform);		
	}
	
	protected void dispatchDraw(Canvas canvas)
	{
		canvas.save();
		canvas.getMatrix(_tmpMatrix);
		_tmpMatrix.preConcat(_forwardTransform);
		canvas.setMatrix(_tmpMatrix);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	private float[] _temp = new float[2];
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		_temp[0] = ev.getX();
		_temp[1] = ev.getY();
		// Example: a touch is rotated by -30 degrees about the same pivot before children hit-test
		// it.
		_inverseTransform.mapPoints(_temp);
		ev.setLocation(_temp[0], _temp[1]);
		return super.dispatchTouchEvent(ev);
	}
	
}
