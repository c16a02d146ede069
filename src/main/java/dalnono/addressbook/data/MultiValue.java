/*
 * Holds an ordered list of key/value pairs for one contact property, turning keys that arrive as
 * internal type strings into human-readable label names as pairs are built. The static
 * typeTranslation map is filled from each MultiValueLabel's internal representation;
 * KeyValuePair's String constructor reads it, and translateBackwards reverses it. The
 * package-private constructors build the list from parsed List or Map data. Lookups, searching and
 * the protected mutators all work on that same values list, which MutableMultiValue exposes for
 * editing.
 */
package dalnono.addressbook.data;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.searching.Searchable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class representing a multi-value property.
 * 
 * The KeyPair-list is considered as unsorted and can be changed freely.
 *   For sorting, the compareTo method in KeyValuePair is used.
 *
 */
public class MultiValue<T> implements Iterable<MultiValue.KeyValuePair<T>>, Searchable {
	
	/**
	 * Kind of values stored when the raw values are maps
	 */
	enum MultiValueType {
		/**
		 * Chooses how the List constructor converts a nested map value: TYPE_STRING keeps the
		 * map's toString, and the other two wrap the map in an Address or an InstantMessenger.
		 */
		TYPE_STRING,
		TYPE_ADDRESS,
		TYPE_INSTANT_MESSENGER
	}
	
	/**
	 * Single value, needed for key-pairs
	 *
	 */
	public static class KeyValuePair<T> implements Comparable<KeyValuePair<T>> {
    	private String key;
    	private T value;
    	
    	public KeyValuePair(String key, T value) {
    		// A key equal to an internal representation in typeTranslation is replaced by that
    		// label's human-readable name, so "_$!<Home>!$_" becomes HOME's display name, while a
    		// custom key such as "Cottage" is kept verbatim.
    		MultiValueLabel multiValueLabel = typeTranslation.get(key);
    		this.key = (multiValueLabel != null) ? multiValueLabel.getHumanReadableName() : key;
    		this.value = value;
    	}
    	public KeyValuePair(MultiValueLabel key, T value) {
    		// No lookup is done here; the label's human-readable name is stored directly as the
    		// key.
    		this.key = key.getHumanReadableName();
    		this.value = value;
    	}
    	public String getKey() {
			return key;
		}
    	public T getValue() {
			return value;
		}
    	/**
    	 * Private, so after construction only the enclosing MultiValue can change a pair, through
    	 * changePair.
    	 */
    	private void setKey(String key) {
			this.key = key;
		}
    	private void setValue(T value) {
			this.value = value;
		}
    	
    	/**
    	 * KeyPair.equals(this) == True <=> Both keys are equal and values are equal 
    	 */
    	@Override
		public boolean equals(Object obj) {
    		if (obj == this) return true;
    		if (!(obj instanceof KeyValuePair<?>))
    			return false;
    		return this.key.equals(((KeyValuePair<?>)obj).key) &&
    	       this.value.equals(((KeyValuePair<?>)obj).value);
    	}
    	
    	/**
    	 * This comparison puts the MultiValueLabels to the beginning of the set,
    	 * and sorts alphabetically the rest
    	 */
		@Override
		public int compareTo(KeyValuePair<T> o) {
			// Keys are mapped back to labels by exact human-readable name. Two labels compare by
			// enum declaration order, so HOME sorts before WORK and WORK before OTHER. A label
			// always sorts before a custom key, and two custom keys compare ignoring case, so
			// "beach" precedes "Cabin".
			MultiValueLabel thisLabel = MultiValueLabel.convertHumanReadableName(this.key),
							otherLabel = MultiValueLabel.convertHumanReadableName(o.key);
			if (thisLabel != null && otherLabel != null)
				return thisLabel.compareTo(otherLabel);
			if (thisLabel != null)
				return -1;
			if (otherLabel != null)
				return 1;
			return this.key.compareToIgnoreCase(o.key);
		}
	}
    /**
	 * Labels of multi-value entries, with conversion between the human readable
	 * and the internal representation.
	 * 
	 */
	public static enum MultiValueLabel {
		/**
		 * Most constants take their human-readable name from Messages.getString, and two use fixed
		 * literals. That name is what KeyValuePair stores as its key.
		 */
		HOME(Messages.getString("MultiValue.homeLabel")) {
			@Override
			public void addAdditionalRegularExpressionsTo(Map<String, MultiValueLabel> typeTranslation) {
				typeTranslation.put("$PRIVATE$", this);
			}
			@Override
			public String getDefaultRegex() { return "$HOME$"; }
			@Override
			public String getInternalRepresentation() { return "_$!<Home>!$_"; }
		},
		WORK(Messages.getString("MultiValue.workLabel")) {
			@Override
			public void addAdditionalRegularExpressionsTo(Map<String, MultiValueLabel> typeTranslation) {
				typeTranslation.put("$OFFICE$", this);
			}
			@Override
			public String getDefaultRegex() { return "$WORK$"; }
			@Override
			public String getInternalRepresentation() { return "_$!<Work>!$_"; }
		},
		MOBILE(Messages.getString("MultiValue.mobileLabel")) {
			@Override
			public void addAdditionalRegularExpressionsTo(Map<String, MultiValueLabel> typeTranslation) {
				typeTranslation.put("$HANDY$", this);
			}
			@Override
			public String getDefaultRegex() { return "$MOBILE$"; }
			@Override
			public boolean appliesToProperty(ContactProperty property) {
				return property == ContactProperty.PHONE;
			}
			@Override
			public String getInternalRepresentation() { return "_$!<Mobile>!$_"; }
		},
		HOME_FAX(Messages.getString("MultiValue.homeFaxLabel")) {
			@Override
			public String getDefaultRegex() { return "$HOME_FAX$"; }
			@Override
			public boolean appliesToProperty(ContactProperty property) {
				return property == ContactProperty.PHONE;
			}
			@Override
			public String getInternalRepresentation() { return "_$!<HomeFAX>!$_"; }
		},
		WORK_FAX(Messages.getString("MultiValue.workFaxLabel")) {
			@Override
			public String getDefaultRegex() { return "$WORK_FAX$"; }
			@Override
			public boolean appliesToProperty(ContactProperty property) {
				return property == ContactProperty.PHONE;
			}
			@Override
			public String getInternalRepresentation() { return "_$!<WorkFAX>!$_"; }
		},
		MAIN(Messages.getString("MultiValue.mainLabel")) {
			@Override
			public String getDefaultRegex() { return "$MAIN$"; }
			@Override
			public boolean appliesToProperty(ContactProperty property) {
				return property == ContactProperty.PHONE;
			}
			@Override
			public String getInternalRepresentation() { return "_$!<Main>!$_"; }
		},
		PAGER(Messages.getString("MultiValue.pagerLabel")) {
			@Override
			public String getDefaultRegex() { return "$PAGER$"; }
			@Override
			public boolean appliesToProperty(ContactProperty property) {
				return property == ContactProperty.PHONE;
			}
			@Override
			public String getInternalRepresentation() { return "_$!<Pager>!$_"; }
		},
		IPHONE("iPhone") {
			@Override
			public String getDefaultRegex() { return "$IPHONE$"; }
			@Override
			public boolean appliesToProperty(ContactProperty property) {
				return property == ContactProperty.PHONE;
			}
			@Override
			public String getInternalRepresentation() { return "iPhone"; }
		},
		MOBILE_ME("MobileMe") {
			@Override
			public String getDefaultRegex() { return "$MOBILEME$"; }
			@Override
			public boolean appliesToProperty(ContactProperty property) {
				return property == ContactProperty.EMAIL;
			}
			@Override
			public String getInternalRepresentation() { return "MobileMe"; }
		},
		OTHER(Messages.getString("MultiValue.otherLabel")) {
			@Override
			public String getDefaultRegex() { return "$OTHER$"; }
			@Override
			public String getInternalRepresentation() { return "_$!<Other>!$_"; }
		};
		
		private final String humanReadableName;
		
		/**
		 * Scans values() with exact, case-sensitive equality and returns null when no label
		 * matches; compareTo treats that null as a custom key.
		 */
		public static MultiValueLabel convertHumanReadableName(String humanReadableName) {
			for (MultiValueLabel label : MultiValueLabel.values())
				if (label.getHumanReadableName().equals(humanReadableName))
					return label;
			return null;
		}

		private MultiValueLabel(String humanReadableName) {
			this.humanReadableName = humanReadableName;
		}
		
		public String getHumanReadableName() {
			return humanReadableName;
		}
		/**
		 * The extra aliases added here are registered by addRegularExpressionsTo after the
		 * default regex.
		 */
		protected void addAdditionalRegularExpressionsTo(Map<String, MultiValueLabel> typeTranslation) { }
		/**
		 * Registers the default regex first and then the constant-specific aliases, so an alias
		 * that reuses the default's key would overwrite it. For WORK this maps both "$WORK$" and
		 * "$OFFICE$" to WORK.
		 */
		public final void addRegularExpressionsTo(Map<String, MultiValueLabel> typeTranslation) {
			typeTranslation.put(getDefaultRegex(), this);
			addAdditionalRegularExpressionsTo(typeTranslation);
		}
		public abstract String getDefaultRegex();
		/**
		 * Checks whether this label really belongs to the given property.
		 */
		public boolean appliesToProperty(ContactProperty property) {
			// Default for labels without an override: the label fits any multi-value property. The
			// phone-only labels and the one email-only label narrow this.
			return (property.isMultiValue());
		}
		public abstract String getInternalRepresentation();
		
		@Override
		public String toString() {
			return getHumanReadableName();
		}
	}
    /**
	 * Translates the internal type-strings to labels
	 */
    private static final Map<String, MultiValueLabel> typeTranslation;
    static {
		// Keyed by each label's internal representation. These are all distinct, so the map holds
		// one entry per label; the aliases from addRegularExpressionsTo are not put into this map.
		typeTranslation = new HashMap<String, MultiValueLabel>();
		for (MultiValueLabel label : MultiValueLabel.values())
			typeTranslation.put(label.getInternalRepresentation(), label);
    }
    
    
	/**
	 * Backing list in insertion order. The public List constructor adopts the caller's list
	 * instead of copying it, and MutableMultiValue hands it out for editing.
	 */
	protected List<KeyValuePair<T>> values = new ArrayList<KeyValuePair<T>>();
	
	/**
	 * Expects each element to be a Map from type key to value. String values are stored as they
	 * are, nested Map values are converted according to type, and values of any other class are
	 * skipped. A non-Map element is only reported on standard error. Pair order follows each map's
	 * keySet iteration.
	 */
	MultiValue(List<?> values, MultiValueType type) {
		for (Object o : values) {
			if (o instanceof Map) {
				Map<?, ?> map = (Map<?, ?>)o;
				for (Object keyObj : map.keySet()) {
					Object value = map.get(keyObj);
					if (value instanceof String) {
						this.values.add(new KeyValuePair<T>(keyObj.toString(), (T)value.toString()));
					} else if (value instanceof Map<?, ?>) {
						switch (type) {
                            case TYPE_STRING:
                                this.values.add(new KeyValuePair<T>(keyObj.toString(), (T)value.toString()));
                                break;
                            case TYPE_ADDRESS:   
                                this.values.add(new KeyValuePair<T>(keyObj.toString(), (T)new Address((Map<?,?>)value)));
                                break;
                            case TYPE_INSTANT_MESSENGER:
                                this.values.add(new KeyValuePair<T>(keyObj.toString(), (T)new InstantMessenger((Map<?,?>)value)));
                                break;
						}

					}
				}
			} else {
				System.err.println("MultiValue error: List doesn't contain Map, but the following: " + o.toString());
			}
		}
	}
	/**
	 * Every value is stored through its toString whatever its class, so instances built this way
	 * hold String values.
	 */
	MultiValue(Map<?, ?> multiValues) {
		for (Object key : multiValues.keySet()) {
			this.values.add(new KeyValuePair<T>(key.toString(), (T)multiValues.get(key).toString()));
		}
	}
	public MultiValue(List<KeyValuePair<T>> values) {
		// No copy is made: later changes to the passed list show through this object, and changes
		// here show in the caller's list.
		this.values = values;
	}
	
	/**
	 * Reverses the KeyValuePair lookup: returns the internal representation whose label has this
	 * human-readable name, or the key unchanged when none matches, so custom keys pass through as
	 * they are.
	 */
	public static String translateBackwards(String key) {
		for (Map.Entry<String, MultiValueLabel> e : typeTranslation.entrySet())
			if (e.getValue().getHumanReadableName().equals(key))
				return e.getKey();
		return key;
	}
	@Override
	public Iterator<KeyValuePair<T>> iterator() {
		return values.iterator();
	}
	@Override
	public String toString() {
		// Produces one "key: value" line per pair with no trailing newline; for example, pairs
		// (Cabin, a) and (Beach, b) give "Cabin: a\nBeach: b". An empty list gives an empty
		// string.
		StringBuilder ret = new StringBuilder();
		for (Iterator<KeyValuePair<T>> it = values.iterator(); it.hasNext();) {
			KeyValuePair<T> entry = it.next();
			ret.append(entry.getKey());
			ret.append(": ");
			ret.append(entry.getValue());
			if (it.hasNext()) {
				ret.append("\n");
			}
		}
		return ret.toString();
	}
	@Override
	public void addSearchStringsToList(List<Object> searchStrings, String key) {
		// A null key searches every pair; otherwise only pairs whose key matches ignoring case.
		// Searchable values add their own strings and receive the same key, while other values
		// contribute their toString.
		List<KeyValuePair<T>> values = (key == null) ? this.values : getValues(key);
		for (KeyValuePair<T> entry : values) {
			Object value = entry.getValue();
			if (value instanceof Searchable) {
				((Searchable)value).addSearchStringsToList(searchStrings, key);
			} else {
				searchStrings.add(entry.getValue().toString());
			}
		}
	}
	public List<KeyValuePair<T>> getValues(String key) {
		// Both branches return a fresh list, so callers may change the result without touching the
		// backing list. Matching here ignores case.
		if (key == null) return new LinkedList<KeyValuePair<T>>(getValues());
		
		List<KeyValuePair<T>> values = new LinkedList<KeyValuePair<T>>();
		for (KeyValuePair<T> entry : this) {
			if (entry.getKey().equalsIgnoreCase(key)) {
				values.add(entry);
			}
		}

		return values;
	}
	/**
	 * Returns the backing list itself, not a copy; MutableMultiValue makes this public.
	 */
	List<KeyValuePair<T>> getValues() {
		return values;
	}
	public int size() {
		return values.size();
	}
	public T getFirstValue() {
		// Returns null for an empty list.
		return (values.size() > 0) ? values.get(0).value : null;
	}
	public T getFirstValue(String key) {
		// A null key falls back to the first pair overall. Unlike getValues(String), the match
		// here is exact and case-sensitive, so the label overloads below only find keys holding
		// the exact human-readable name.
		if (key == null) { return getFirstValue(); }
		for (KeyValuePair<T> pair : values) {
			if (pair.getKey().equals(key))
				return pair.getValue();
		}
		return null;
	}
	public T getFirstValue(MultiValueLabel key) {
		return getFirstValue(key.getHumanReadableName()); 
	}
	public T getFirstHomeValue() {
		return getFirstValue(MultiValueLabel.HOME);
	}
	public T getFirstWorkValue() {
		return getFirstValue(MultiValueLabel.WORK);
	}
	public T getFirstMobileValue() {
		return getFirstValue(MultiValueLabel.MOBILE);
	}
	
	public MutableMultiValue<T> mutableClone() {
		// Copies the list but not the pairs. The clone can add or remove entries on its own, yet
		// changePair on the clone alters pair objects that this instance also holds.
		return new MutableMultiValue<T>(new ArrayList<KeyValuePair<T>>(this.values));
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		// A plain List is also accepted and compared element by element with the backing list
		// using KeyValuePair.equals, so order matters.
		if (obj instanceof List) {
			return values.equals(obj);
		}
		if (!(obj instanceof MultiValue))
			return false;
		return values.equals(((MultiValue)obj).values);
	}
	
	/**
	 * Checks membership by reference identity, not equals, so a distinct but equal pair is not
	 * found. This limits changePair to pair objects actually held in this list.
	 */
	protected boolean isInside(KeyValuePair<T> pair) {
		for (KeyValuePair<T> p : values) {
			if (pair == p) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares each stored value with equals, in list order, and stops at the first match.
	 */
	public boolean containsValue(T value) {
		for (KeyValuePair<T> pair : values) {
			if (pair.getValue().equals(value)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Exact, case-sensitive key match, as in getFirstValue(String).
	 */
	public boolean containsKey(String key) {
		for (KeyValuePair<T> pair : values) {
			if (pair.getKey().equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	protected boolean changePair(MultiValue.KeyValuePair<T> pair, String newKey, T newValue) {
		if (!isInside(pair)) {
			return false;
		}
		// A null argument leaves that part of the pair unchanged, so a value cannot be set to null
		// this way. The new key is stored as given, without the typeTranslation lookup the String
		// constructor does.
		if (newKey != null)
			pair.setKey(newKey);
		if (newValue != null)
			pair.setValue(newValue);
		return true;
	}
	
	protected void addValue(KeyValuePair<T> newValue) {
		// Null values and values equal to the empty string are dropped without notice, so a call
		// can leave size() unchanged.
		if (newValue.value == null || newValue.value.equals(""))
			return;
		values.add(newValue);
	}
	protected void addValue(KeyValuePair<T> newValue, int index) {
		// The empty check runs first, so an out-of-range index only raises the List's
		// IndexOutOfBoundsException when the value would actually be added.
		if (newValue.value == null || newValue.value.equals(""))
			return;
		values.add(index, newValue);
	}
}
