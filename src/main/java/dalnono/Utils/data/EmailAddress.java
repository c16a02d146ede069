package dalnono.Utils.data;

import java.util.regex.Pattern;

/**
 * Checks text for the form of an e-mail address.
 */
public class EmailAddress {
	/**
	 * local@domain.tld: no spaces, one @, a dotted domain ending in a top-level domain of at least
	 * two letters.
	 */
	private static final Pattern EMAIL = Pattern.compile(
			"[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}"); //$NON-NLS-1$

	/**
	 * @return whether the whole text is an e-mail address; false for null
	 */
	public static boolean isValidText(String text) {
		// matches() needs the whole text to fit, so an address followed by other words fails. A
		// null never reaches the matcher.
		return text != null && EMAIL.matcher(text).matches();
	}
}
