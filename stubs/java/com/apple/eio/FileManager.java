package com.apple.eio;

import java.io.FileNotFoundException;

/**
 * Stand-in for the macOS-only JDK class com.apple.eio.FileManager. Outside a macOS application
 * bundle there are no bundle resources, so every lookup fails.
 */
public class FileManager {
	public static String getResource(String resourceName) throws FileNotFoundException {
		throw new FileNotFoundException(resourceName);
	}
}
