/*
 * Builds four lookup tables on first use and keeps them in static fields. They map keyword strings
 * to comparison codes, contact properties, multi-value labels and connectives, and callers check a
 * keyword exists before looking it up. Comparisons and connectives come from the filter classes,
 * while each property and label enum constant adds its own keywords.
 */
package dalnono.addressbook.regex;

import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.searching.Filter.ContactFilter;
import dalnono.addressbook.searching.Filter.MetaFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RegularExpressions {

	private static Map<String, Integer> comparisons;
	private static Map<String, ContactProperty> properties;
	private static Map<String, MultiValue.MultiValueLabel> labels;
	private static Map<String, Boolean> connectives;

	private static Map<String, Integer> getComparisons() {
		if(comparisons == null)
			comparisons = ContactFilter.initializeComparisons();
		return comparisons;
	}

	public static boolean existsComparison(String exp) {
		return getComparisons().containsKey(exp);
	}

	public static int getComparison(String exp) {
		// An unknown key yields null, and unboxing it to int throws NullPointerException, so
		// callers check existsComparison first.
		return getComparisons().get(exp);
	}

	public static String comparisonToRegex(int comparison) {
		Set<Map.Entry<String, Integer>> entrySet = getComparisons().entrySet();
		for (Map.Entry<String, Integer> e : entrySet) {
			// Masking to the low four bits drops the invert and case flags, so
			// NOT_CONTAINS_SUBSTRING (0x25) matches a contains keyword (5). Flag-only entries such
			// as NOT (0x20) can never match. Several keywords share a code, so which one is
			// returned follows HashMap iteration order.
			if (e.getValue() == (comparison & 0x000F))
				return e.getKey();
		}
		// No keyword has the masked code.
		return "";
	}

	private static Map<String, ContactProperty> getProperties() {
		if (properties == null) {
			properties = new HashMap<String, ContactProperty>();
			for (ContactProperty prop: ContactProperty.values()) {
				prop.addRegularExpressionsTo(properties);
			}
		}
		return properties;
	}

	public static boolean existsProperty(String exp) {
		return getProperties().containsKey(exp);
	}

	public static ContactProperty getProperty(String exp) {
		// Returns null for an unknown keyword.
		return getProperties().get(exp);
	}

	private static Map<String, MultiValue.MultiValueLabel> getLabels(){
		if(labels == null) {
			labels = new HashMap<String, MultiValue.MultiValueLabel>();
			for(MultiValue.MultiValueLabel label : MultiValue.MultiValueLabel.values()) {
				label.addRegularExpressionsTo(labels);
			}
		}
		return labels;
	}

	public static boolean existsMultiValueLabel(String exp) {
		return getLabels().containsKey(exp);
	}

	public static MultiValue.MultiValueLabel getMultiValueLabel(String exp) {
		return getLabels().get(exp);
	}

	private static Map<String, Boolean> getConnectives() {
		if (connectives == null)
			connectives = MetaFilter.initializeConnectives();
		return connectives;
	}

	public static boolean existsConnective(String exp) {
		return getConnectives().containsKey(exp);
	}

	public static Boolean getConnective(String exp) {
		// Returns null when the keyword is absent.
		return getConnectives().get(exp);
	}
}
