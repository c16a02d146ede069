package dalnono.Utils.xml;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the texts of the XML utilities in the bundle beside this class.
 */
public class Messages {
	private static final String BUNDLE_NAME = "dalnono.Utils.xml.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text for the key, or the key between exclamation marks if the bundle lacks it.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key is returned marked, e.g. "!name!", so XML output goes on and the gap
			// is visible.
			return '!' + key + '!';
		}
	}
}
