package dalnono.addressbook.searching;

/**
 * A value that can be compared with another, ignoring case.
 */
public interface IgnoreCaseComparable {

	/**
	 * other may be of any type; the result depends on the implementation.
	 */
	boolean equalsIgnoreCase(Object other);
}
