/*
 * Editable form of MultiValue that makes the backing list and both addValue methods public. It
 * adds lookups that return whole pairs rather than their values. The default constructor starts
 * from an empty ArrayList, and sortByUsualOrder reorders the shared list in place using
 * KeyValuePair.compareTo.
 */
package dalnono.addressbook.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MutableMultiValue<T> extends MultiValue<T> {

	public MutableMultiValue() {
		super(new ArrayList<KeyValuePair<T>>());
	}
	
	public MutableMultiValue(List<KeyValuePair<T>> values) {
		super(values);
	}
	
	@Override
	public List<KeyValuePair<T>> getValues() {
		return super.getValues();
	}
	
	@Override
	public void addValue(KeyValuePair<T> newValue) {
		super.addValue(newValue);
	}
	@Override
	public void addValue(KeyValuePair<T> newValue, int index) {
		super.addValue(newValue, index);
	}
	
	public KeyValuePair<T> getFirstPair() {
		return (values.size() > 0) ? values.get(0) : null;
	}
	public KeyValuePair<T> getFirstHomePair() {
		// Exact match against the label's human-readable name. Returns the first such pair in list
		// order, or null; the work and mobile variants below follow the same rule.
		for (KeyValuePair<T> pair : values) {
			if (pair.getKey().equals(MultiValueLabel.HOME.getHumanReadableName()))
				return pair;
		}
		return null;
	}
	public KeyValuePair<T> getFirstWorkPair() {
		for (KeyValuePair<T> pair : values) {
			if (pair.getKey().equals(MultiValueLabel.WORK.getHumanReadableName()))
				return pair;
		}
		return null;
	}
	public KeyValuePair<T> getFirstMobilePair() {
		for (KeyValuePair<T> pair : values) {
			if (pair.getKey().equals(MultiValueLabel.MOBILE.getHumanReadableName()))
				return pair;
		}
		return null;
	}
	
	public void sortByUsualOrder() {
		// Sorts the backing list in place: labeled pairs come first in enum order, then custom
		// keys alphabetically ignoring case. A list passed to the constructor is reordered too.
		Collections.sort(getValues());
	}
}
