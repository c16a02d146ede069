package dalnono.addressbook.searching;

import java.util.List;

/**
 * A value that hands its searchable parts to a filter.
 */
public interface Searchable {

	/**
	 * Adds the parts to be searched to {@code searchObjects}; {@code propertyLabel} null means
	 * all labels.
	 */
	void addSearchStringsToList(List<Object> searchObjects, String propertyLabel);
}
