package com.welteno.mocha;

import android.os.Handler;
import android.os.Looper;

import com.welteno.mocha.support.Selector;

/**
 * Calls a selector on a target after an interval, on the thread that scheduled the timer (the
 * main thread when that thread has no Looper). The selector gets the timer as its argument.
 */
public class NSTimer extends NSObject {
	
	private final Handler handler;
	private final Runnable fire;
	
	/**
	 * Fires once after seconds, or every seconds until invalidate when repeats is true.
	 */
	public static NSTimer scheduledTimerWithTimeIntervalTargetSelectorUserInfoRepeats(double seconds, Object target,
			Selector selector, Object userInfo, boolean repeats) {
		return new NSTimer(seconds, target, selector, repeats);
	}
	
	private NSTimer(double seconds, final Object target, final Selector selector, final boolean repeats) {
		Looper looper = Looper.myLooper();
		this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		final long delay = (long) (seconds * 1000);
		this.fire = new Runnable() {
			public void run() {
				// Rescheduled before the call, so an invalidate inside the selector also cancels
				// the next firing.
				if (repeats) {
					handler.postDelayed(this, delay);
				}
				selector.invoke(target, NSTimer.this);
			}
		};
		handler.postDelayed(fire, delay);
	}
	
	/**
	 * Stops the timer: it does not fire again.
	 */
	public void invalidate() {
		handler.removeCallbacks(fire);
	}
	
}
