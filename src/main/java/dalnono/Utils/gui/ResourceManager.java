package dalnono.Utils.gui;

import com.apple.eio.FileManager;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Simple class that gives access to resources by look them up either in the
 * bundle or on the file system.
 *
 */
public class ResourceManager {
	
	/**
	 * Given the name of a resource, tries to find the resource by looking the
	 * bundle and the file system.
	 *
	 * @param resource The name of the resource
	 * @return The path of the resource on the file system
	 */
	public static String getResource(final String resource) {
		try {
			// The bundle is tried first. Other files are found only when this lookup throws
			// FileNotFoundException.
			return FileManager.getResource(resource);
		} catch(FileNotFoundException e) {
			// resource not in bundle, check filesystem
			if(new File("./Images/" + resource).exists()) //$NON-NLS-1$
				return "./Images/" + resource; //$NON-NLS-1$
			else
				return "./Resources/" + resource; //$NON-NLS-1$
		}
	}
	
}
