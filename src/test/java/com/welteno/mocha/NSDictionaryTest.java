/*
 * Covers NSDictionary built from alternating value-key arguments, converted from JSON and from a
 * Bundle, copied from a mutable dictionary, and written to and read from plist files. Dictionary
 * equality is the check throughout. Round trips through JSON, a Bundle, a plist file and
 * NSPropertyListSerialization must each give back equal contents.
 */
package com.welteno.mocha;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.welteno.mocha.NSPropertyListSerialization.NSPropertyListFormat;
import com.welteno.mocha.NSPropertyListSerialization.NSPropertyListReadOptions;
import com.welteno.mocha.support.Support;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * NSDictionary built, converted, copied and kept in plist files.
 */
@RunWith(RobolectricTestRunner.class)
public class NSDictionaryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void buildsConvertsAndCopies() throws Exception {
		// Value then key; null pairs skipped; odd length only with a trailing null.
		NSDictionary d = NSDictionary.dictionaryWithObjectsAndKeys("a", "k1", 2, "k2", null, "k3", "x", null, null);
		// Of the four pairs, ("a","k1") and (2,"k2") are kept, while (null,"k3") and ("x",null)
		// are dropped, so the count is 2.
		assertEquals(2, d.count());
		assertEquals("a", d.objectForKey("k1"));
		assertEquals(2, d.objectForKey("k2"));
		try {
			// Three arguments whose last one is not null have no trailing null to excuse the odd
			// count, so they throw.
			NSDictionary.dictionaryWithObjectsAndKeys("a", "k1", "b");
			fail();
		} catch (IllegalArgumentException e) {
		}
		Set<Object> keys = new HashSet<Object>();
		for (Object k : d.allKeys()) {
			keys.add(k);
		}
		assertEquals(new HashSet<Object>(Arrays.asList("k1", "k2")), keys);

		// JSON objects become NSDictionary and arrays become NSArray, while a JSON null stays
		// JSONObject.NULL. The escaped quote survives the trip to a string and back, and the
		// reparsed JSON gives an equal dictionary.
		NSDictionary j = NSDictionary.dictionaryFromJSON(new JSONObject("{\"s\":\"q\\\"\",\"n\":{\"b\":true},\"l\":[1.5,{\"z\":null}]}"));
		assertEquals(true, ((NSDictionary) j.objectForKey("n")).objectForKey("b"));
		NSArray l = (NSArray) j.objectForKey("l");
		assertEquals(1.5, l.objectAtIndex(0));
		assertEquals(JSONObject.NULL, ((NSDictionary) l.objectAtIndex(1)).objectForKey("z"));
		JSONObject back = new JSONObject(NSDictionary.JSONStringFromDictionary(j));
		assertEquals("q\"", back.getString("s"));
		assertEquals(j, NSDictionary.dictionaryFromJSON(back));

		Bundle b = new Bundle();
		b.putString("k1", "a");
		b.putInt("k2", 2);
		// The Bundle's string and int convert to values equal to those built from the argument
		// list.
		assertEquals(d, NSDictionary.dictionaryFromBundle(b));

		NSMutableDictionary m = new NSMutableDictionary();
		m.setObjectForKey("v", "k");
		// The copy is a snapshot, so a later set on the mutable dictionary leaves it unchanged.
		NSDictionary c = m.copy();
		m.setObjectForKey("w", "k");
		assertEquals("v", c.objectForKey("k"));
	}

	@Test
	public void writesAndReadsPlists() throws Exception {
		Support.setContext(RuntimeEnvironment.getApplication());
		// The values cover a string with an ampersand, an int, an array mixing a string and a
		// double, a boolean and a nested dictionary, so the XML plist must carry each type back
		// unchanged.
		NSDictionary scores = NSDictionary.dictionaryWithObjectsAndKeys("Anne & Mary", "captain", 42, "gold",
				NSArray.arrayWithCollection(Arrays.asList("Revenge", 1.5)), "ships", true, "alive",
				NSDictionary.dictionaryWithObjectForKey("Silver", "cook"), "crew");
		File f = tmp.newFile();
		assertTrue(scores.writeToFileAtomically(f.getPath(), true));
		FileInputStream in = new FileInputStream(f);
		assertEquals(scores, NSPropertyListSerialization.propertyListWithStreamOptionsFormatAndError(in,
				NSPropertyListReadOptions.Default, NSPropertyListFormat.XMLFormat_v1_0, null));
		in.close();
		// These bare names are resolved apart from the temp file just written: the first must
		// yield the same contents, and the absent one gives null.
		assertEquals(scores, NSDictionary.dictionaryWithContentsOfFile("scores.plist"));
		assertNull(NSDictionary.dictionaryWithContentsOfFile("missing.plist"));
		// Writing into a folder that does not exist fails, and the folder is not created.
		assertFalse(scores.writeToFileAtomically(new File(tmp.getRoot(), "no/s.plist").getPath(), true));
	}
}
