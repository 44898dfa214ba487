package com.welteno.mocha;

import android.util.Base64;
import android.util.Log;

import com.welteno.mocha.support.Out;
import com.welteno.mocha.support.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Wraps a byte array. The NoCopy and ByReference variants keep the caller's array, so later
 * changes to it show here. Equality and hash depend only on contents.
 */
public class NSData extends NSObject {
	
	private static final String ERROR_DOMAIN = "NSData";
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	
	private byte[] bytes;
	
	public static NSData data() {
		return new NSData(new byte[0]);
	}
	
	public static NSData dataWithBytesNoCopy(byte[] bytes) {
		return new NSData(bytes);
	}
	
	/**
	 * Returns null when the file cannot be read. An empty file gives empty data.
	 */
	public static NSData dataWithContentsOfFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return dataWithContentsOfStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e2) {}
		}
	}
	
	/**
	 * Reads everything the URL gives (http, https and file URLs). On failure the error goes into
	 * outError, when there is one, and null is returned.
	 */
	public static NSData dataWithContentsOfURL(NSURL url, Out<NSError> outError) {
		InputStream in = null;
		try {
			in = url.url.openStream();
			return new NSData(StreamUtil.readAll(in));
		} catch (IOException e) {
			if (outError != null) {
				outError.setValue(new NSError(ERROR_DOMAIN, 1,
						NSDictionary.dictionaryWithObjectForKey(String.valueOf(e), "NSLocalizedDescription")));
			}
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e2) {}
		}
	}
	
	/**
	 * Reads the stream to its end but leaves it open. Returns null when reading fails.
	 */
	public static NSData dataWithContentsOfStream(InputStream in) {
		try {
			return new NSData(StreamUtil.readAll(in));
		} catch (IOException e) {
			return null;
		}
	}
	
	private NSData(byte[] bytes) {
		this.bytes = bytes;
	}
	
	/**
	 * Keeps the array itself when length covers all of it, otherwise a copy of its first length
	 * bytes.
	 */
	public NSData initWithBytesAndLengthByReference(byte[] bytes, int length) {
		this.bytes = (length == bytes.length) ? bytes : Arrays.copyOf(bytes, length);
		return this;
	}
	
	public int length() {
		return bytes.length;
	}
	
	/**
	 * The array itself, not a copy.
	 */
	public byte[] bytes() {
		return bytes;
	}
	
	/**
	 * Copies the first length bytes into buffer. Returns an error, and copies nothing, for a null
	 * buffer, a length of zero or less, or a length past the end of the data; null on success.
	 */
	public NSError getBytesLength(byte[] buffer, int length) {
		String problem = null;
		if (buffer == null) {
			problem = "buffer is null";
		} else if (length <= 0) {
			problem = "length must be greater than zero";
		} else if (length > bytes.length) {
			problem = "length is past the end of the data";
		} else if (length > buffer.length) {
			problem = "buffer is shorter than the length";
		}
		if (problem != null) {
			return new NSError(ERROR_DOMAIN, 2, NSDictionary.dictionaryWithObjectForKey(problem, "NSLocalizedDescription"));
		}
		System.arraycopy(bytes, 0, buffer, 0, length);
		return null;
	}
	
	/**
	 * The MD5 digest of the data as lower-case hex.
	 */
	public String MD5Hash() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				hex.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Base64 on one line, with padding.
	 */
	public String base64Encoding() {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
	
	/**
	 * The bytes as hex in angle brackets, a space after every four bytes: "<48656c6c 6f>".
	 */
	public String description() {
		StringBuilder returnString = new StringBuilder("<");
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0 && i % 4 == 0) {
				returnString.append(' ');
			}
			returnString.append(HEX_DIGITS[(bytes[i] >> 4) & 0xf]).append(HEX_DIGITS[bytes[i] & 0xf]);
		}
		return returnString.append('>').toString();
	}
	
	/**
	 * Returns false only when an IOException occurs. Atomically, the data goes to a temporary file
	 * beside path first, which is then renamed over it, so path never holds part of the data.
	 */
	public boolean writeToFileAtomically(String path, boolean atomically) {
		File file = new File(path);
		File target = atomically ? new File(path + ".tmp") : file;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(target);
			fos.write(bytes);
			fos.close();
			fos = null;
			if (atomically && !target.renameTo(file)) {
				throw new IOException("Failed to rename " + target + " to " + file);
			}
			return true;
		} catch (IOException e) {
			Log.e("NSData", "Failed to write file", e);
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * A new stream over the bytes on each call.
	 */
	public InputStream getInputStream() {
		return new ByteArrayInputStream(bytes);
	}
	
	/********************************************************************************************************************
	 *  Overrides for Object
	 ********************************************************************************************************************/
	
	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof NSData && Arrays.equals(bytes, ((NSData) obj).bytes);
	}
	
	@Override
	public String toString() {
		return description();
	}
	
}
