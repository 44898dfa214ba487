/*
 * Exercises NSData's in-memory accessors and its loading from files, streams and URLs, together
 * with NSFileManager's directory creation, existence checks and removal. Loaded data is compared
 * by NSData equality. Failures show as null returns, false results or an error placed in an Out
 * holder.
 */
package com.welteno.mocha;

import static org.junit.Assert.*;

import com.welteno.mocha.support.Out;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * NSData as NSDataTests uses it, with NSFileManager.
 */
@RunWith(RobolectricTestRunner.class)
public class NSDataTest {
	static final byte[] HELLO = "Hello World!".getBytes();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void hashesEncodesAndCopies() {
		NSData d = NSData.data().initWithBytesAndLengthByReference(HELLO, HELLO.length);
		assertEquals(12, d.length());
		assertArrayEquals(HELLO, d.bytes());
		assertEquals("ed076287532e86365e841e92bfc50d8c", d.MD5Hash());
		assertEquals("SGVsbG8gV29ybGQh", d.base64Encoding());
		// The digest bytes are shown as hex in groups of four bytes, inside angle brackets.
		assertEquals("<ed076287 532e8636 5e841e92 bfc50d8c>",
				NSData.dataWithBytesNoCopy(NSString.MD5HashBytes("Hello World!")).description());

		byte[] buf = new byte[5];
		// Null means success, and the first 5 bytes are copied. Each bad call below returns
		// non-null: a null buffer, a zero or negative length, a length past the 12 data bytes, or
		// a buffer shorter than the length.
		assertNull(d.getBytesLength(buf, 5));
		assertEquals("Hello", new String(buf));
		assertNotNull(d.getBytesLength(null, 5));
		assertNotNull(d.getBytesLength(new byte[0], 0));
		assertNotNull(d.getBytesLength(new byte[0], -1));
		assertNotNull(d.getBytesLength(new byte[13], 13));
		byte[] shortBuf = new byte[3];
		assertNotNull(d.getBytesLength(shortBuf, 5));
		// A buffer that is too short stays all zero, so nothing is partly copied into it.
		assertArrayEquals(new byte[3], shortBuf);
	}

	@Test
	public void readsWritesAndRemovesFiles() throws Exception {
		NSFileManager fm = NSFileManager.defaultManager();
		File dir = tmp.newFolder();
		File sub = new File(dir, "sub");
		assertTrue(fm.createDirectoryAtPath(sub.getPath()));
		String path = new File(sub, "hello.txt").getPath();
		NSData d = NSData.dataWithBytesNoCopy(HELLO);
		assertTrue(d.writeToFileAtomically(path, true));
		assertTrue(fm.fileExistsAtPath(path));
		assertEquals(d, NSData.dataWithContentsOfFile(path));
		// An empty file and an empty stream both load as zero-length data, not null.
		assertEquals(0, NSData.dataWithContentsOfFile(tmp.newFile().getPath()).length());
		assertEquals(d, NSData.dataWithContentsOfStream(new ByteArrayInputStream(HELLO)));
		assertEquals(0, NSData.dataWithContentsOfStream(new ByteArrayInputStream(new byte[0])).length());

		Out<NSError> error = new Out<NSError>();
		assertEquals(d, NSData.dataWithContentsOfURL(NSURL.URLWithString("file:" + path), error));
		// The successful read leaves the holder empty. The missing file below gives null and fills
		// it with an error whose domain is "NSData".
		assertFalse(error.hasValue());
		assertNull(NSData.dataWithContentsOfURL(NSURL.URLWithString("file:" + path + "x"), error));
		assertEquals("NSData", error.getValue().getDomain());

		// Removal is recursive, taking the directory with its sub folder and file in one call. A
		// second removal fails whether or not a holder is passed, and only a holder records the
		// error.
		assertTrue(fm.removeItemAtPathAndError(dir.getPath(), null));
		assertFalse(fm.fileExistsAtPath(dir.getPath()));
		assertFalse(fm.removeItemAtPathAndError(dir.getPath(), null));
		error = new Out<NSError>();
		assertFalse(fm.removeItemAtPathAndError(dir.getPath(), error));
		assertTrue(error.hasValue());
	}
}
