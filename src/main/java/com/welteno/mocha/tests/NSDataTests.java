/*
 * Android instrumentation tests that build NSData objects in several ways and check their
 * accessors. The ways covered are an empty object, no-copy wrapping, an empty file, an empty
 * stream, a URL and by-reference init. The accessors checked are length, bytes, getBytesLength,
 * MD5Hash, toString, description, Base64 encoding and atomic file writing. Most tests wrap either
 * MD5HashBytes of "Hello World!" or that string's raw bytes. They assert a non-null, non-empty
 * object first, then one property. The two empty-file tests share /sdcard/foo.txt, which setUp
 * clears before every test. The URL test needs network access to a fixed public host.
 */
package com.welteno.mocha.tests;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSData;
import com.welteno.mocha.NSError;
import com.welteno.mocha.NSFileManager;
import com.welteno.mocha.NSString;
import com.welteno.mocha.NSURL;
import com.welteno.mocha.support.Out;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import junit.framework.Assert;

public class NSDataTests extends AndroidTestCase {

	protected void setUp() {
		// The empty-file tests assert that createNewFile returns true, which java.io.File does
		// only when the file did not already exist, so they depend on this call removing the file
		// that earlier tests left.
		NSFileManager.defaultManager().removeItemAtPathAndError("/sdcard/foo.txt", null);
	}

	public void testNSDataStatic() throws Throwable {

		Assert.assertTrue("data should not be null.", NSData.data() != null);
	}

	/**
	 * Wraps the hash bytes without copying; only a non-null, non-empty result is asserted, not
	 * whether later changes to MD5Value show through.
	 */
	public void testNSDataDataWithBytesNoCopy() throws Throwable {

		// Convert the "Hello World!" string to MD5Bytes
		byte[] MD5Value = NSString.MD5HashBytes("Hello World!");

		// Create an NSData from the MD5Bytes data.
		NSData data = NSData.dataWithBytesNoCopy(MD5Value);

		Assert.assertTrue("dataWithBytesNoCopy should not return null.", data != null);
		Assert.assertTrue("data length should not be zero.", data.length() != 0);
	}

	public void testNSDataDataWithContentsOfFileEmpty() throws Throwable {

		// Create a new file that does not contain any data.
		String path = "/sdcard/foo.txt";
		boolean sourceFileWasCreated = new File(path).createNewFile();
		Assert.assertTrue("createNewFile should have worked.", sourceFileWasCreated);

		// An existing zero-byte file must give a non-null NSData of length zero rather than null.
		NSData data = NSData.dataWithContentsOfFile(path);

		Assert.assertTrue("dataWithContentsOfFile should not return null.", data != null);
		// Empty data
		Assert.assertTrue("data length should be zero.", data.length() == 0);
	}

	/**
	 * Depends on reaching the fixed host over the network, so it can fail for reasons outside
	 * NSData.
	 */
	public void testNSDataDataWithContentsOfURL () throws Throwable {

		NSURL url = NSURL.URLWithString("http://www.apple.com");
		Assert.assertTrue("URLWithString should have worked.", url != null);

		Out<NSError> outError = new Out<NSError>();

		NSData data =  NSData.dataWithContentsOfURL(url, outError);
		// Reads the error only when the call stored one; otherwise error stays null and the data
		// branch below runs.
		final NSError error = (outError.hasValue() ? outError.getValue() : null);

		// Diagnostics are printed before the assertions so a failing run still shows the error's
		// code, domain and user info.
		if(error != null) {
			System.out.println("Error code: " + error.getCode());
			System.out.println("Error domain: " + error.getDomain());
			System.out.println("Error user info: " + error.getUserInfo());
		} else {
			System.out.println("Data length: " + data.length());
		}

		Assert.assertTrue("dataWithContentsOfURL should not return null.", data != null);
		Assert.assertTrue("data length should not be zero.", data.length() != 0);
	}

	public void testNSDataWithContentsOfStreamFileEmpty() throws Throwable {

		// Create a new file that does not contain any data.
		String path = "/sdcard/foo.txt";
		boolean sourceFileWasCreated = new File(path).createNewFile();
		Assert.assertTrue("createNewFile should have worked.", sourceFileWasCreated);

		// Create a new FileInputStream with the empty source file.
		FileInputStream stream = new FileInputStream(path);
		Assert.assertTrue("FileInputStream should have worked.", stream != null);

		// Reads the stream to its end; an empty file must give a non-null object of length zero.
		NSData data = NSData.dataWithContentsOfStream(stream);
		// Closed before the assertions so a failing assertion does not leave the stream open.
		stream.close();

		Assert.assertTrue("dataWithContentsOfStream should not return null.", data != null);
		// Empty data
		Assert.assertTrue("data length should be zero.", data.length() == 0);
	}

	public void testNSDataInitWithBytesAndLengthByReference() throws Throwable {

		// Convert the "Hello World!" string to MD5Bytes
		byte[] MD5Value = NSString.MD5HashBytes("Hello World!");

		// Initialises the empty object returned by data() by reference; only a non-empty result is
		// checked.
		NSData data =  NSData.data().initWithBytesAndLengthByReference(MD5Value, MD5Value.length);

		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should not be zero.", data.length() != 0);
	}

	public void testNSDataGetBytesLength() throws Throwable {

		// Convert the "Hello World!" string to MD5Bytes
		byte[] MD5Value = NSString.MD5HashBytes("Hello World!");

		NSData data =  NSData.data().initWithBytesAndLengthByReference(MD5Value, MD5Value.length);

		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should not be zero.", data.length() != 0);

		// The buffer is sized to exactly data.length(); this test treats a null return from
		// getBytesLength as success and prints the error otherwise.
		int length = data.length();
		byte[] bytes = new byte[length];
		NSError error = data.getBytesLength(bytes, length);

		if(error != null) {
			System.out.println("Error code: " + error.getCode());
			System.out.println("Error domain: " + error.getDomain());
			System.out.println("Error user info: " + error.getUserInfo());
		} else {
			System.out.println("bytes length: " + bytes.length);
			System.out.println("length: " + length);
		}

		Assert.assertTrue("bytes should contain some bytes.", bytes.length != 0);
		Assert.assertTrue("length should not be zero.", length != 0);
		Assert.assertTrue("bytes length and length should be equal.", bytes.length == length);
	}

	public void testNSDataGetBytesLengthNullBytes() throws Throwable {

		// Convert the "Hello World!" string to MD5Bytes
		byte[] MD5Value = NSString.MD5HashBytes("Hello World!");

		NSData data =  NSData.data().initWithBytesAndLengthByReference(MD5Value, MD5Value.length);

		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should not be zero.", data.length() != 0);

		int length = data.length();
		byte[] bytes = null; // intentionally created null bytes
		// A null destination with a valid length must be reported through a returned NSError; an
		// exception would fail the test instead.
		NSError error = data.getBytesLength(bytes, length);

		Assert.assertTrue("error should not be null.", error != null);
	}

	public void testNSDataGetBytesLengthZeroLength() throws Throwable {

		// Convert the "Hello World!" string to MD5Bytes
		byte[] MD5Value = NSString.MD5HashBytes("Hello World!");

		NSData data =  NSData.data().initWithBytesAndLengthByReference(MD5Value, MD5Value.length);

		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should not be zero.", data.length() != 0);

		// A zero count with a matching empty buffer isolates the zero-length case, which must also
		// produce an error.
		int length = 0; // intentionally lengthen to 0
		byte[] bytes = new byte[length];
		NSError error = data.getBytesLength(bytes, length);

		Assert.assertTrue("error should not be null.", error != null);
	}
	
	public void testNSDataGetBytesLengthNegativeLength() throws Throwable {

		// Convert the "Hello World!" string to MD5Bytes
		byte[] MD5Value = NSString.MD5HashBytes("Hello World!");

		NSData data =  NSData.data().initWithBytesAndLengthByReference(MD5Value, MD5Value.length);

		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should not be zero.", data.length() != 0);

		// Only the count is invalid here, because an empty buffer alone would suit a zero-byte
		// request; so the error must come from -1.
		int length = -1; // intentionally make length a negative number
		byte[] bytes = new byte[0];
		NSError error = data.getBytesLength(bytes, length);

		Assert.assertTrue("error should not be null.", error != null);
	}
	
	public void testNSDataMD5Hash() throws Throwable {
		
		final String someString = "Hello World!";
		final byte[] bytes = someString.getBytes();
		// length() counts 12 characters, which for this ASCII text matches the 12 bytes getBytes
		// yields under Android's UTF-8 default, so the whole array is wrapped.
		final int length = someString.length();
		
		NSData data =  NSData.data().initWithBytesAndLengthByReference(bytes, length);

		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should not be zero.", data.length() != 0);

		// Only the hash string's length is checked, not its value.
		final String MD5DataString =  data.MD5Hash();
		Assert.assertTrue("MD5DataString should have a length greater than zero.", MD5DataString.length() > 0);
	}
	
	public void testNSDataBytes() throws Throwable {
		
		// Convert the "Hello World!" string to MD5Bytes
		byte[] MD5Bytes = NSString.MD5HashBytes("Hello World!");
		final int MD5Length = MD5Bytes.length;
		
		NSData data =  NSData.data().initWithBytesAndLengthByReference(MD5Bytes, MD5Length);

		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		
		final int dataLength = data.length();
		// Arrays.equals compares contents, so the test passes whether bytes() hands back the
		// wrapped array or a copy.
		final byte[] dataBytes = data.bytes();
		
		Assert.assertTrue("data length should be equal to MD5Length.", MD5Length == dataLength);
		Assert.assertTrue("data bytes should be equal to MD5Bytes.", Arrays.equals(MD5Bytes, dataBytes));
	}
	
	public void testNSDataLength() throws Throwable {
		
		final String someString = "Hello World!";
		final byte[] bytes = someString.getBytes();
		final int length = someString.length();
		
		NSData data =  NSData.data().initWithBytesAndLengthByReference(bytes, length);
		
		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should not be zero.", data.length() > 0);
	}
	
	public void testNSDataToString() throws Throwable {
		
		final String someString = "Hello World!";
		final byte[] bytes = someString.getBytes();
		final int length = someString.length();
		
		NSData data =  NSData.data().initWithBytesAndLengthByReference(bytes, length);

		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should be greater than zero.", data.length() > 0);
		
		// Only non-emptiness is asserted; the text format of toString is not pinned.
		Assert.assertTrue("description length should be greater than zero.", data.toString().length() > 0);
	}
	
	public void testNSDataDescription() throws Throwable {
		
		final String someString = "Hello World!";
		final byte[] bytes = someString.getBytes();
		final int length = someString.length();
		
		NSData data =  NSData.data().initWithBytesAndLengthByReference(bytes, length);
		
		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should be greater than zero.", data.length() > 0);
		
		Assert.assertTrue("description length should be greater than zero.", data.description().length() > 0);
	}
	
	public void testNSDataBase64Encoding() throws Throwable {
		
		final String someString = "Hello World!";
		final byte[] bytes = someString.getBytes();
		final int length = someString.length();
		
		NSData data =  NSData.data().initWithBytesAndLengthByReference(bytes, length);
		
		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should be greater than zero.", data.length() > 0);
		
		// In standard Base64 these 12 bytes encode to 16 characters, but only a non-empty result
		// is asserted.
		Assert.assertTrue("base64Encoding length should be greater than zero.", data.base64Encoding().length() > 0);
	}
	
	public void testNSDataWriteToFileAtomically() throws Throwable {
		
		final String someString = "Hello World!";
		final byte[] bytes = someString.getBytes();
		final int length = someString.length();
		
		NSData data =  NSData.data().initWithBytesAndLengthByReference(bytes, length);
		
		Assert.assertTrue("initWithBytesAndLengthByReference should not return null.", data != null);
		Assert.assertTrue("data length should be greater than zero.", data.length() > 0);
		
		// This path differs from foo.txt, so setUp does not remove it and the file remains after
		// the test.
		final String path = "/sdcard/helloWorldData.txt";
		// true requests an atomic write; the file's existence is then checked through
		// NSFileManager rather than java.io.File.
		final boolean success = data.writeToFileAtomically(path, true);
		
		Assert.assertTrue("writeToFileAtomically should have worked.", success);
		
		final NSFileManager fileManager = NSFileManager.defaultManager();
		final boolean fileExists = fileManager.fileExistsAtPath(path);
		
		Assert.assertTrue("file written with writeToFileAtomically should exist.", fileExists);
	}
}
