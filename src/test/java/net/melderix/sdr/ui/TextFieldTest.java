/*
 * Robolectric tests that drive PirateWarsActivity's text-field calls the way the engine does, then
 * check the TextField view, the soft keyboard and the calls recorded in EngineLog. Each field is
 * made through createTextField, which only takes effect once the main looper runs, so create idles
 * and then takes the layout's newest child. Later steps (setting the value, showing, hiding,
 * removing) are also checked only after idle. The exception is pausing, which removes the field at
 * once.
 */
package net.melderix.sdr.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

import com.evtetec.PirateWars.EngineLog;
import com.evtetec.PirateWars.PirateWarsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The text field as the engine drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class TextFieldTest {
	ActivityController<PirateWarsActivity> c = Robolectric.buildActivity(PirateWarsActivity.class).setup();
	PirateWarsActivity a = c.get();
	/**
	 * Fields are added as children of the first view inside the content frame, so the newest field
	 * is always this group's last child.
	 */
	ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Arguments are the text "ab", x 5, y 6, width 200, height 40, text size 24, then type, max,
	 * filter and allowed chars, and 7, which comes back as the id in valueChanged(7).
	 */
	TextField create(int type, int max, int filter, String chars) {
		a.createTextField("ab", 5, 6, 200, 40, 24, type, max, filter, chars, 7);
		idle();
		return (TextField) layout.getChildAt(layout.getChildCount() - 1);
	}

	String type(TextField f, String text) {
		// Appending to the Editable runs the field's input filters, so the returned value shows
		// what the filters let through.
		f.getText().append(text);
		return f.getValue();
	}

	@Test
	public void engineDrivesTheField() {
		EngineLog.clear();
		TextField f = create(2, 0, 0, "");
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) f.getLayoutParams();
		assertEquals("5 6 200 40", p.x + " " + p.y + " " + p.width + " " + p.height);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, f.getInputType());
		assertEquals(24f, f.getTextSize(), 0);
		assertTrue(f.isFocused());
		InputMethodManager imm = a.getSystemService(InputMethodManager.class);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertEquals("ab", f.getValue());
		// Creating the field with "ab" already reports one change, and the typed "-c" adds a
		// second.
		assertEquals(1, EngineLog.count("valueChanged(7)"));
		assertEquals("ab-c", type(f, "-c"));
		assertEquals(2, EngineLog.count("valueChanged(7)"));

		a.setTextFieldValue(f, "Jack");
		a.showTextField(f, false);
		idle();
		assertEquals("Jack", f.getValue());
		assertEquals(View.INVISIBLE, f.getVisibility());
		a.showTextField(f, true);
		idle();
		assertEquals(View.VISIBLE, f.getVisibility());

		// The first removal returns the last value; with no field left, a second removal returns
		// the empty string.
		assertEquals("Jack", a.removeTextField());
		idle();
		assertNull(f.getParent());
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertEquals("", a.removeTextField());

		// removed on pause, also while a removal waits in the queue
		f = create(0, 0, 0, "");
		a.removeTextField();
		// Pausing removes the field at once, before the queued removal runs, yet
		// resetActiveTextField is logged only once after idle.
		c.pause();
		assertNull(f.getParent());
		idle();
		assertEquals(1, EngineLog.count("resetActiveTextField()"));

		// paused before the field is placed: it is not placed afterwards
		c.resume();
		a.createTextField("ab", 5, 6, 200, 40, 24, 0, 0, 0, "", 7);
		c.pause();
		idle();
		// The count stays at 1, so the field queued before the pause was never added.
		assertEquals(1, layout.getChildCount());
	}

	@Test
	public void filtersKeyboardsAndOrientation() {
		TextField f = create(0, 6, 31, "!");
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, f.getInputType());
		// Starting from "ab" with a limit of 6, "_1 !" fits and "-z" is lost, and a later "x" adds
		// nothing to a full field.
		assertEquals("ab_1 !", type(f, "_1 !-z"));
		assertEquals("ab_1 !", type(f, "x"));
		f = create(7, 0, 1, null);
		// Of "c1d" only "c" is kept.
		assertEquals("abc", type(f, "c1d"));
		f = create(1, 3, 0, null);
		assertEquals(InputType.TYPE_CLASS_NUMBER, f.getInputType());
		// The limit of 3 also counts the initial "ab", so of "12" only "1" fits.
		assertEquals("ab1", type(f, "12"));

		f.setViewOrientation(ViewOreintation.LANDSCAPE_LEFT);
		f.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		assertEquals(40, f.getMeasuredWidth());
		// In LANDSCAPE_LEFT the measured size swaps the specs: 300 by 40 becomes 40 wide and 300
		// high.
		assertEquals(300, f.getMeasuredHeight());
	}
}
