package com.welteno.mocha;

import com.welteno.mocha.support.Out;

import java.io.File;

/**
 * File operations on paths of the local file system.
 */
public class NSFileManager extends NSObject {
	
	private static final NSFileManager defaultManager = new NSFileManager();
	
	public static NSFileManager defaultManager() {
		return defaultManager;
	}
	
	private NSFileManager() {
	}
	
	/**
	 * Creates the directory and any missing parents. True when the directory exists afterwards.
	 */
	public boolean createDirectoryAtPath(String path) {
		File dir = new File(path);
		return dir.mkdirs() || dir.isDirectory();
	}
	
	/**
	 * Removes a file, or a directory with everything in it. A path that does not exist, or
	 * anything that cannot be deleted, is an error: false is returned and the error goes into
	 * error when it is not null. What was deleted before the failure stays deleted.
	 */
	public boolean removeItemAtPathAndError(String path, Out<NSError> error) {
		File file = new File(path);
		String problem = null;
		if (!file.exists()) {
			problem = "No such file or directory: " + path;
		} else if (!remove(file)) {
			problem = "Could not remove all of " + path;
		}
		if (problem != null) {
			if (error != null) {
				error.setValue(new NSError("NSFileManager", 1,
						NSDictionary.dictionaryWithObjectForKey(problem, "NSLocalizedDescription")));
			}
			return false;
		}
		return true;
	}
	
	public boolean fileExistsAtPath(String path) {
		return new File(path).exists();
	}
	
	private static boolean remove(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!remove(child)) {
					return false;
				}
			}
		}
		return file.delete();
	}
	
}
