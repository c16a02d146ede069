package dalnono.addressbook.data;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.MultiValue.KeyValuePair;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The properties of a {@link Contact} that can be shown, searched and changed. Single-valued
 * strings are never null ("" = not set); multi-valued ones are {@link MultiValue}s; the ADDRESS_*
 * properties are the fields of the contact's addresses (ADDRESS_ZIP an Integer,
 * {@link Address#NO_ZIP} = none).
 */
public enum ContactProperty {
	CONTACT(false, false, Contact.class),
	FULL_TEXT(false, false, String.class),
	DISPLAYED_NAME(false, false, String.class),
	FULL_NAME(false, false, String.class),
	TITLE(false, true, String.class),
	FIRST_NAME(false, true, String.class),
	MIDDLE_NAME(false, true, String.class),
	LAST_NAME(false, true, String.class),
	ORGANIZATION(false, true, String.class),
	IS_PERSON(false, true, Boolean.class),
	IS_ORGANIZATION(false, true, Boolean.class),
	HAS_PICTURE(false, false, Boolean.class),
	BIRTHDAY(false, true, Date.class),
	PHONE(true, true, String.class),
	EMAIL(true, true, String.class),
	CHAT(true, true, String.class),
	FULL_ADDRESS(true, true, Address.class),
	ADDRESS_STREET(false, true, String.class),
	ADDRESS_ZIP(false, true, Integer.class),
	ADDRESS_CITY(false, true, String.class),
	ADDRESS_COUNTRY(false, true, String.class),
	/**
	 * The groups the contact is a direct member of, as a Set of {@link Group}s.
	 */
	GROUPS(false, true, Set.class);

	// The properties whose values make up FULL_TEXT
	private static final ContactProperty[] TEXT_PROPERTIES = { FULL_NAME, ORGANIZATION, PHONE, EMAIL, CHAT, ADDRESS_STREET, ADDRESS_ZIP, ADDRESS_CITY, ADDRESS_COUNTRY };

	private final boolean multiValue;
	private final boolean modifiable;
	private final List<Class<?>> classes;

	private ContactProperty(boolean multiValue, boolean modifiable, Class<?> cl) {
		this.multiValue = multiValue;
		this.modifiable = modifiable;
		// singletonList cannot be modified, so callers of getClasses cannot change the class.
		this.classes = Collections.<Class<?>>singletonList(cl);
	}

	/**
	 * Null-safe equality.
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public String getHumanReadableName() {
		return Messages.getString("ContactProperty." + name()); //$NON-NLS-1$
	}

	/**
	 * @return the filter keyword of this property
	 */
	public String getDefaultRegex() {
		return name();
	}

	/**
	 * Registers the filter keywords of this property: its name, and its name without underscores
	 * (e.g. FIRSTNAME).
	 */
	public void addRegularExpressionsTo(Map<String, ContactProperty> map) {
		map.put(name(), this);
		// For a name without an underscore, like EMAIL, both puts write the same entry.
		map.put(name().replace("_", ""), this); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isMultiValue() {
		return multiValue;
	}

	public boolean isModifiable() {
		return modifiable;
	}

	public boolean isStringClass() {
		return classes.get(0) == String.class;
	}

	/**
	 * @return the class of the values; for multi-valued properties that of each entry
	 */
	public List<Class<?>> getClasses() {
		return classes;
	}

	private boolean isAddressField() {
		return this == ADDRESS_STREET || this == ADDRESS_ZIP || this == ADDRESS_CITY || this == ADDRESS_COUNTRY;
	}

	private static boolean matches(KeyValuePair<?> pair, String label) {
		// Labels compare ignoring case, and a null label matches every entry.
		return label == null || pair.getKey().equalsIgnoreCase(label);
	}

	private static void addIfSet(List<Object> list, Object o) {
		// Both null and "" count as unset, so filters never see empty values.
		if (o != null && !"".equals(o)) list.add(o); //$NON-NLS-1$
	}

	/**
	 * @return the value of this property (see the class comment); ADDRESS_* give the field of the
	 * first address
	 */
	public Object getValue(Contact c) {
		switch (this) {
		case CONTACT: return c;
		case FULL_TEXT:
			StringBuilder b = new StringBuilder();
			for (Object o : fetchContactInfo(c, null, null)) b.append(b.length() > 0 ? " " : "").append(o); //$NON-NLS-1$ //$NON-NLS-2$
			return b.toString();
		case DISPLAYED_NAME: return c.getDisplayedName(false);
		case FULL_NAME: return Contact.join(c.getTitle(), c.getFirstName(), c.getMiddleName(), c.getLastName());
		case TITLE: return c.getTitle();
		case FIRST_NAME: return c.getFirstName();
		case MIDDLE_NAME: return c.getMiddleName();
		case LAST_NAME: return c.getLastName();
		case ORGANIZATION: return c.getOrganization();
		case IS_PERSON: return c.isPerson();
		case IS_ORGANIZATION: return !c.isPerson();
		case HAS_PICTURE: return c.getPicture() != null;
		case BIRTHDAY: return c.getBirthday();
		case PHONE: return c.getPhone();
		case EMAIL: return c.getEmail();
		case CHAT: return c.getChat();
		case FULL_ADDRESS: return c.getAddress();
		case GROUPS: return new LinkedHashSet<Group>(c.getParentGroups());
		// Only the ADDRESS_* fields reach this case. The overloads call each other only for the
		// other kinds, so they do not recurse endlessly.
		default: return getValue(c, null);
		}
	}

	/**
	 * @param label Entry label (human-readable, case ignored); null = all entries. Used by
	 * multi-valued properties (a MultiValue of the matching entries) and ADDRESS_* (field of the
	 * first matching address); ignored by the others.
	 */
	public Object getValue(Contact c, String label) {
		if (isMultiValue()) {
			MultiValue<?> multi = (MultiValue<?>)getValue(c);
			return label == null ? multi : withLabel(multi, label);
		}
		if (isAddressField()) {
			for (KeyValuePair<Address> pair : c.getAddress()) {
				// ADDRESS_ZIP returns the stored zip even when it equals NO_ZIP. field() would
				// give null there.
				if (matches(pair, label)) return this == ADDRESS_ZIP ? (Object)pair.getValue().getZip() : field(pair.getValue());
			}
			// With no matching address, the same markers as an empty field are returned.
			return this == ADDRESS_ZIP ? (Object)Address.NO_ZIP : ""; //$NON-NLS-1$
		}
		return getValue(c);
	}

	private static <T> MultiValue<T> withLabel(MultiValue<T> multi, String label) {
		return new MultiValue<T>(multi.getValues(label));
	}

	private Object field(Address a) {
		switch (this) {
		case ADDRESS_STREET: return a.getStreet() == null ? "" : a.getStreet(); //$NON-NLS-1$
		case ADDRESS_CITY: return a.getCity() == null ? "" : a.getCity(); //$NON-NLS-1$
		case ADDRESS_COUNTRY: return a.getCountry() == null ? "" : a.getCountry(); //$NON-NLS-1$
		// Only ADDRESS_ZIP reaches here. A missing zip is null here, not NO_ZIP, so filters skip
		// it.
		default: return a.getZip() == Address.NO_ZIP ? null : (Object)a.getZip();
		}
	}

	/**
	 * Saves a new value. Strings: null clears. IS_PERSON/IS_ORGANIZATION: Boolean. BIRTHDAY: Date
	 * (null keeps the birthday, the address book cannot clear it here). Multi-valued: a MultiValue
	 * holding all entries (null clears). ADDRESS_*: the field of every address. GROUPS: the Set of
	 * groups the contact should be a member of.
	 * @throws UnsupportedOperationException if the property is not modifiable
	 */
	public void setValue(Contact c, Object value) {
		write(c, value);
	}

	@SuppressWarnings("unchecked")
	private boolean write(Contact c, Object value) {
		switch (this) {
		case TITLE: case FIRST_NAME: case MIDDLE_NAME: case LAST_NAME: case ORGANIZATION:
			String s = value == null ? "" : value.toString(); //$NON-NLS-1$
			// Comparing with the current value avoids a native save when nothing changes.
			if (s.equals(getValue(c))) return false;
			return c.saveStrings(this == FIRST_NAME ? s : null, this == MIDDLE_NAME ? s : null, this == LAST_NAME ? s : null,
					this == TITLE ? s : null, this == ORGANIZATION ? s : null);
		case IS_PERSON: case IS_ORGANIZATION:
			if (value == null || value.equals(getValue(c))) return false;
			// XOR turns the wanted flag into the person flag. IS_ORGANIZATION with true gives
			// false; IS_PERSON with true gives true.
			return c.save(null, null, null, null, null, null, null, null, null, null, (Boolean)value ^ (this == IS_ORGANIZATION));
		case BIRTHDAY:
			if (value == null || value.equals(c.getBirthday())) return false;
			return c.save(null, null, null, null, null, null, null, null, null, (Date)value, null);
		case PHONE: case EMAIL: case CHAT: case FULL_ADDRESS:
			@SuppressWarnings("rawtypes")
			List list = value == null ? new ArrayList<Object>() : ((MultiValue<?>)value).getValues(null);
			if (getValue(c).equals(list)) return false;
			return c.save(null, null, null, null, null, this == EMAIL ? list : null, this == PHONE ? list : null,
					this == FULL_ADDRESS ? list : null, this == CHAT ? list : null, null, null);
		case ADDRESS_STREET: case ADDRESS_ZIP: case ADDRESS_CITY: case ADDRESS_COUNTRY:
			// A null label makes every address get the same fixed value.
			return rewriteAddresses(c, null, null, value);
		case GROUPS:
			Collection<?> wanted = value == null ? Collections.emptySet() : (Collection<?>)value;
			boolean changed = false;
			// Iterating a copy keeps the loop valid if a removal changes the live parent-group
			// collection.
			for (Group g : new ArrayList<Group>(c.getParentGroups())) {
				// The |= operator does not short-circuit, so every call runs. The result is true
				// if any call succeeded.
				if (!wanted.contains(g)) changed |= NativeAddressBook.instance().removeContactFromGroup(c, g);
			}
			for (Object g : wanted) {
				if (!c.getParentGroups().contains(g)) changed |= NativeAddressBook.instance().addContactToGroup(c, (Group)g);
			}
			return changed;
		default:
			throw new UnsupportedOperationException(name() + " is not modifiable"); //$NON-NLS-1$
		}
	}

	/**
	 * Sets this field of every label-matching address to the modified old value (or to
	 * {@code fixed} if {@code m} is null) and saves the addresses if any changed.
	 */
	private boolean rewriteAddresses(Contact c, String label, ValueModifier m, Object fixed) {
		List<KeyValuePair<Address>> list = new ArrayList<KeyValuePair<Address>>();
		boolean changed = false;
		for (KeyValuePair<Address> pair : c.getAddress()) {
			if (matches(pair, label)) {
				Object old = field(pair.getValue());
				// The modifier sees the value that field() gives, with null for no zip. fieldValue
				// brings the result into that form, so the comparison is like for like.
				Object value = fieldValue(m == null ? fixed : m.getModifiedValue(old, getClasses().get(0)));
				if (!equals(old, value)) {
					MutableAddress a = pair.getValue().mutableClone();
					switch (this) {
					case ADDRESS_STREET: a.setStreet((String)value); break;
					case ADDRESS_CITY: a.setCity((String)value); break;
					case ADDRESS_COUNTRY: a.setCountry((String)value); break;
					// setZip needs a number, so null maps back to NO_ZIP.
					default: a.setZip(value == null ? Address.NO_ZIP : (Integer)value);
					}
					// Pairs that do not match or did not change are kept as they are. The saved
					// list holds every address in its order.
					pair = new KeyValuePair<Address>(pair.getKey(), a);
					changed = true;
				}
			}
			list.add(pair);
		}
		// No native save happens when no address changed.
		return changed && c.save(null, null, null, null, null, null, null, list, null, null, null);
	}

	/**
	 * Brings a new address field value into the form {@link #field} returns.
	 */
	private Object fieldValue(Object value) {
		if (this != ADDRESS_ZIP) return value == null ? "" : value.toString(); //$NON-NLS-1$
		if (value == null) return null;
		// A non-numeric string throws NumberFormatException. " 12345 " gives 12345 after the trim.
		int zip = value instanceof Number ? ((Number)value).intValue() : Integer.parseInt(value.toString().trim());
		// NO_ZIP given as a number also maps to null, the form field() uses.
		return zip == Address.NO_ZIP ? null : (Object)zip;
	}

	/**
	 * The values a filter compares; never null, never contains null, absent ("" or unset) values
	 * are left out.
	 * @param label Entry label for multi-valued and ADDRESS_* properties, null = all
	 * @param preferredClass For FULL_ADDRESS: null gives the Address objects, another class the
	 * address parts of that class (String also gives the whole address text)
	 */
	public List<Object> fetchContactInfo(Contact c, String label, Class<?> preferredClass) {
		List<Object> ret = new ArrayList<Object>();
		switch (this) {
		case FULL_TEXT:
			// Each part is fetched through its own property. TEXT_PROPERTIES must never contain
			// FULL_TEXT, or this would not end.
			for (ContactProperty p : TEXT_PROPERTIES) ret.addAll(p.fetchContactInfo(c, null, null));
			break;
		case PHONE: case EMAIL: case CHAT:
			for (KeyValuePair<?> pair : (MultiValue<?>)getValue(c)) {
				if (matches(pair, label)) addIfSet(ret, pair.getValue());
			}
			break;
		case FULL_ADDRESS:
			for (KeyValuePair<Address> pair : c.getAddress()) {
				if (!matches(pair, label)) continue;
				Address a = pair.getValue();
				// Matching Address objects are added whole, without the empty check.
				if (preferredClass == null || preferredClass.isInstance(a)) {
					ret.add(a);
					continue;
				}
				// For String the whole address text comes before its parts.
				if (preferredClass == String.class) addIfSet(ret, a.toString());
				List<Object> parts = new ArrayList<Object>();
				a.addSearchStringsToList(parts, label);
				for (Object part : parts) {
					if (preferredClass.isInstance(part)) addIfSet(ret, part);
				}
			}
			break;
		case ADDRESS_STREET: case ADDRESS_ZIP: case ADDRESS_CITY: case ADDRESS_COUNTRY:
			for (KeyValuePair<Address> pair : c.getAddress()) {
				if (matches(pair, label)) addIfSet(ret, field(pair.getValue()));
			}
			break;
		case GROUPS:
			ret.addAll(c.getParentGroups());
			break;
		default:
			addIfSet(ret, getValue(c));
		}
		return ret;
	}

	/**
	 * Applies {@code m} to the value, or to each label-matching entry (label null = all), and saves
	 * the result if it differs. A multi-value entry modified to null or "" is removed.
	 * @return true if the contact was changed
	 */
	@SuppressWarnings("unchecked")
	public boolean modifyContactInfo(Contact c, String label, ValueModifier m) {
		Class<?> cl = getClasses().get(0);
		// Address fields are rewritten per matching address. write() would set the field in every
		// address.
		if (isAddressField()) return rewriteAddresses(c, label, m, null);
		if (!isMultiValue()) {
			Object old = getValue(c);
			// a fresh copy, in case the modifier changes a collection in place
			Object value = m.getModifiedValue(getValue(c), cl);
			return !equals(old, value) && write(c, value);
		}
		List<KeyValuePair<Object>> list = new ArrayList<KeyValuePair<Object>>();
		boolean changed = false;
		for (KeyValuePair<Object> pair : (MultiValue<Object>)getValue(c)) {
			if (matches(pair, label)) {
				Object value = m.getModifiedValue(pair.getValue(), cl);
				if (!equals(pair.getValue(), value)) {
					changed = true;
					// An entry modified to null or "" is dropped, and this still counts as a
					// change.
					if (value == null || "".equals(value)) continue; //$NON-NLS-1$
					pair = new KeyValuePair<Object>(pair.getKey(), value);
				}
			}
			list.add(pair);
		}
		// The list holds every entry, matching or not, because write saves it as the complete set.
		return changed && write(c, new MutableMultiValue<Object>(list));
	}
}
