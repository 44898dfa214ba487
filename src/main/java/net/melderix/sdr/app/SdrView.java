/*
 * GL view that creates the renderer and turns Android multi-touch events into the renderer's
 * native touch calls. Pointer data is copied into shared static arrays and passed along with a
 * count of the valid leading entries. When a secondary pointer goes down or up, that pointer alone
 * is reported as began or ended and the others as moved, so native code sees one state change per
 * pointer.
 */
package net.melderix.sdr.app;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class SdrView 
extends GLSurfaceView
{
    private SdrRenderer _renderer;
    
    private static final int MAX_TOUCHES = 10;
    
    /**
     * Reused for every event, so native code has to finish reading them before the next event
     * overwrites them.
     */
    private static float _xPos[] = new float[MAX_TOUCHES];
    private static float _yPos[] = new float[MAX_TOUCHES];
    private static int _ids[] = new int[MAX_TOUCHES];
    
    public SdrView(SdrActivity context, String activityPackageName)
    {
        super(context);
        _renderer = new SdrRenderer(context, activityPackageName);       
        setRenderer(_renderer);
    }
    
    /**
     * Always writes slot 0, so callers pass a count of 1 afterwards.
     */
    private final void copyTouch(MotionEvent event, int idx)
    {        
        _xPos[0] = event.getX(idx);
        _yPos[0] = event.getY(idx);
        _ids[0] = event.getPointerId(idx);
    }
    
    /**
     * Packs every pointer except exceptIdx into the front of the arrays, and -1 copies them all.
     * With 3 pointers and exceptIdx 1, slots 0 and 1 receive pointers 0 and 2.
     */
    private final void copyTouches(MotionEvent event, int exceptIdx)
    {
        int k = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; ++i)
        {
            if (i != exceptIdx)
            {
                _xPos[k] = event.getX(i);
                _yPos[k] = event.getY(i);
                _ids[k] = event.getPointerId(i);
                ++k;
            }
        }
    }
    
    public boolean onTouchEvent(final MotionEvent event) 
    {
        int count = event.getPointerCount();
        assert (count <= MAX_TOUCHES);

        int action = event.getAction();
        // Index of the pointer that changed, meaningful only for POINTER_DOWN and POINTER_UP.
        int touchIdx = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        
        switch (action & MotionEvent.ACTION_MASK)
        {
	        case MotionEvent.ACTION_DOWN:
	            copyTouches(event, -1);
	            _renderer.rendererTouchBegan(count, _xPos, _yPos, _ids);
	            break;
	        case MotionEvent.ACTION_UP:
	            copyTouches(event, -1);
	            _renderer.rendererTouchEnded(count, _xPos, _yPos, _ids);
	            break;
	        case MotionEvent.ACTION_MOVE:
	            copyTouches(event, -1);
	            _renderer.rendererTouchMoved(count, _xPos, _yPos, _ids);
	            break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	            copyTouch(event, touchIdx);
	            _renderer.rendererTouchBegan(1, _xPos, _yPos, _ids);
	            // The new pointer is sent first and the rest follow as moved. POINTER_UP reverses
	            // this, sending the remaining pointers before the lifted one.
	            copyTouches(event, touchIdx);
	            _renderer.rendererTouchMoved(count - 1, _xPos, _yPos, _ids);
	            break;
	        case MotionEvent.ACTION_POINTER_UP:
	            copyTouches(event, touchIdx);
	            _renderer.rendererTouchMoved(count - 1, _xPos, _yPos, _ids);
	            copyTouch(event, touchIdx);
	            _renderer.rendererTouchEnded(1, _xPos, _yPos, _ids);
	            break;
        }
        
        // Every event is consumed, including actions not handled above, such as cancel.
        return true;
    }
    
    @Override
    public void onResume()
    {
    	// GLSurfaceView needs these calls to pause and resume its rendering thread.
    	super.onResume();
    }

    @Override
    public void onPause()
    {
    	super.onPause();
    }
}
