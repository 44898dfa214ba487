/*
 * A single-line, bold text input with a transparent background. It can measure and lay itself out
 * rotated for landscape orientations, and it reports text changes to native code. Orientation set
 * by setViewOrientation is read on every measure and layout pass through ViewOrientationUtils.
 * setKeyboardType and setInputFilters set up the keyboard and the allowed characters. Once
 * setNativeListenerPointer stores a non-zero pointer, each text change calls valueChanged with it.
 */
package net.melderix.sdr.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TextField extends EditText {

	/**
	 * Keyboard kinds accepted by setKeyboardType; any other value leaves the input type unchanged.
	 */
	public static final int TEXT = 0;
	public static final int NUMERIC = 1;
	public static final int EMAIL = 2;
	
	/**
	 * Bit flags for setInputFilters that can be combined with OR; each set bit allows one class of
	 * characters, and INPUT_FILTER_CUSTOM allows every character of the custom string.
	 */
	public static final int INPUT_FILTER_NONE = 0;
	public static final int INPUT_FILTER_ASCII_LETTERS = 1;
	public static final int INPUT_FILTER_DIGITS = 2;
	public static final int INPUT_FILTER_UNDERSCORE = 4;
	public static final int INPUT_FILTER_SPACE = 8;
	public static final int INPUT_FILTER_CUSTOM = 16;
	
	/**
	 * Zero means no native listener, so text changes are not reported; any other value is handed
	 * back to valueChanged unchanged.
	 */
	private long _nativeListenerPointer = 0;
	private ViewOreintation _orientation = ViewOreintation.PORTRAIT;
	
	public void setViewOrientation(ViewOreintation orientation) {
		_orientation = orientation;
	}
	
	public ViewOreintation getViewOrientation() {
		return _orientation;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Landscape orientations swap the width and height specs so the view measures as if turned
		// a quarter turn.
		if( ViewOrientationUtils.shouldSwapDimensions(_orientation)) {
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Each bound is remapped through ViewOrientationUtils before the superclass lays out; in
		// PORTRAIT the bounds pass through unchanged.
		super.onLayout(changed, 
				ViewOrientationUtils.getOrientedLeft(_orientation, left, top, right, bottom), 
				ViewOrientationUtils.getOrientedTop(_orientation, left, top, right, bottom), 
				ViewOrientationUtils.getOrientedRight(_orientation, left, top, right, bottom), 
				ViewOrientationUtils.getOrientedBottom(_orientation, left, top, right, bottom));
	}
	
	public TextField(final Context context) {
		super(context);
		
		setBackgroundColor(Color.TRANSPARENT);
		
		this.setTextColor(Color.rgb(0xfd, 0xf3, 0xfd));
		Typeface font = Typeface.defaultFromStyle(Typeface.BOLD);
		this.setTypeface(font);
		
		this.setSingleLine();
		this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The flags are ORed onto the existing input type instead of replacing it.
		this.setInputType(this.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER );
		
		this.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Only an Enter press (ACTION_DOWN) hides the soft keyboard and is reported as
		        // handled. Every other event, including the Enter release, returns false and
		        // continues through normal processing.
		        boolean result = false;
		        //Only deal with key down
		        if (event.getAction() == KeyEvent.ACTION_DOWN){
		            //Check if was the enter key
		            if (keyCode == KeyEvent.KEYCODE_ENTER){
	    		        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		        inputMgr.hideSoftInputFromWindow(getWindowToken(), 0);
		                result = true;
		            }
		        }
		        return result;
			}
		});
	}
	
	public String getValue() {
		return getText().toString();
	}
	
	public void setValue(String text) {
		setText(text);
	}
	
	public void dismissKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
	public void setKeyboardType(int type) {
		// Each branch replaces the whole input type, so the filter variation flag set in the
		// constructor is not kept.
		if( type == TEXT ) {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
		else if( type == NUMERIC ) {
			setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else if( type == EMAIL ) {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
	}
	
	public void setInputFilters(int filterMask, int limit, String customFilter) {
		// When limit is 0 or less and the mask is 0, no branch runs and the filters already
		// installed stay in place; otherwise the new array replaces all earlier filters.
		if( limit > 0 && filterMask != 0 ) {
			setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(limit), new CustomInputFilter(filterMask, customFilter)
			});
		}
		else if( limit > 0 ) {
			setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(limit)
			});
		}
		else if( filterMask != 0 ) {
			setFilters(new InputFilter[] {
				new CustomInputFilter(filterMask, customFilter)
			});
		}
	}

	/**
	 * Returning null keeps the typed text as it is. Otherwise the filter returns the part before
	 * the first rejected character, so that character and everything after it are dropped.
	 */
	private static class CustomInputFilter implements InputFilter
	{
		private int _filter;
		private String _customFilter;
		
		public CustomInputFilter(int filter, String customFilter) {
			_filter = filter;
			_customFilter = customFilter;
		}
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,	Spanned dest, int dstart, int dend) {

			CharSequence result = null;

			if( source != null ) {
				for( int i=start; i<end; i++ ) {
					
					char c = source.charAt(i);
					
					boolean pass = false;
					
					if( _filter == INPUT_FILTER_NONE )	{
						pass = true;
					}
					// Checks stop at the first class that lets the character pass.
					if( (_filter&INPUT_FILTER_ASCII_LETTERS) != 0 && pass == false && ( ( c >= 'A' && c <= 'Z' ) || ( c >= 'a' && c <= 'z' ) ) )	{
						pass = true;
					}
					if( (_filter&INPUT_FILTER_DIGITS) != 0 && pass == false && ( c >= '0' && c <= '9') )	{
						pass = true;
					}
					if( (_filter&INPUT_FILTER_UNDERSCORE) != 0 && pass == false && c == '_' )	{
						pass = true;
					}
					if( (_filter&INPUT_FILTER_SPACE) != 0 && pass == false && c == ' ' )	{
						pass = true;
					}
					
					if( (_filter&INPUT_FILTER_CUSTOM) != 0 && pass == false )	{
						for( int j=0; j<_customFilter.length(); j++ ) {
							if( _customFilter.charAt(j) == c ) {
								pass = true;
								break;
							}
						}
					}
					
					// Example: with INPUT_FILTER_DIGITS and source "12a3", the loop stops at i = 2
					// and keeps "12"; a Spanned source gets that prefix as a SpannableString.
					if( pass == false ) {
						result = (source instanceof Spanned) ? 
						(new SpannableString( source.subSequence(start, i) ))
						: source.subSequence(start, i);
						break;
					}
				}
			}			
			return result;
		}		
	}
	
	public void setNativeListenerPointer(long listenerPtr) {
		_nativeListenerPointer = listenerPtr;
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		if(_nativeListenerPointer!=0) {
			valueChanged(_nativeListenerPointer);
		}
	}

	private native void valueChanged(long listenerPtr);
}
