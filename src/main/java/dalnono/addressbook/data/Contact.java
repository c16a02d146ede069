package dalnono.addressbook.data;

import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.MultiValue.KeyValuePair;
import dalnono.addressbook.data.MultiValue.MultiValueType;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanelDataSource;

import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * A person or organization of the address book. Name fields are never null ("" = not set).
 * Changes go through {@link NativeAddressBook#modifyContact}, which updates this object on success.
 */
public class Contact extends Record implements ContactDisplayPanelDataSource {

	private String firstName, middleName, lastName, title, organization;
	private boolean person = true;
	private Date birthday;
	private MultiValue<String> email, phone, chat;
	private MultiValue<Address> address;
	// Groups are compared by identity
	private final Collection<Group> parentGroups = new LinkedHashSet<Group>();

	/**
	 * Reads a native person record; absent keys mean "not set".
	 * @param raw Keys UID, First, Middle, Last, Title, Organization, IsPerson, Birthday
	 * (TRANSFER_DATE_FORMAT text), Email, Phone, InstantMessage, Address
	 */
	public Contact(Map<?, ?> raw) {
		uid = text(raw.get("UID"));
		firstName = text(raw.get("First"));
		middleName = text(raw.get("Middle"));
		lastName = text(raw.get("Last"));
		title = text(raw.get("Title"));
		organization = text(raw.get("Organization"));
		// Only an explicit Boolean false marks an organization. A missing key or any other value
		// means a person.
		person = !Boolean.FALSE.equals(raw.get("IsPerson"));
		Object date = raw.get("Birthday");
		if (date != null) {
			try {
				// The shared SimpleDateFormat keeps parse state in the instance, so parsing is
				// serialised on it.
				synchronized (DateFactory.TRANSFER_DATE_FORMAT) {
					birthday = DateFactory.TRANSFER_DATE_FORMAT.parse(date.toString());
				}
			} catch (ParseException e) {
				// An unparseable birthday counts as absent instead of failing the whole record.
				birthday = null;
			}
		}
		email = multi(raw.get("Email"), MultiValueType.TYPE_STRING);
		phone = multi(raw.get("Phone"), MultiValueType.TYPE_STRING);
		chat = multi(raw.get("InstantMessage"), MultiValueType.TYPE_STRING);
		address = multi(raw.get("Address"), MultiValueType.TYPE_ADDRESS);
	}

	/**
	 * Builds a newly added contact; null lists and birthday mean "none". Only links
	 * {@code group} from this side (the caller adds the contact to the group's members).
	 */
	public Contact(String uid, Group group, String fName, String mName, String lName, String title, String org, List<KeyValuePair<String>> email, List<KeyValuePair<String>> phone, List<KeyValuePair<Address>> address, List<KeyValuePair<String>> chat, Date birthday, boolean isPerson) {
		this.uid = uid;
		this.email = new MultiValue<String>(new ArrayList<KeyValuePair<String>>());
		this.phone = new MultiValue<String>(new ArrayList<KeyValuePair<String>>());
		this.chat = new MultiValue<String>(new ArrayList<KeyValuePair<String>>());
		this.address = new MultiValue<Address>(new ArrayList<KeyValuePair<Address>>());
		// Starting at "" keeps the name fields non-null, because reInitialize leaves a field alone
		// when given null.
		firstName = middleName = lastName = this.title = organization = "";
		reInitialize(fName, mName, lName, title, org, email, phone, address, chat, birthday, isPerson);
		if (group != null) parentGroups.add(group);
	}

	private static String text(Object o) {
		return o == null ? "" : o.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T> MultiValue<T> multi(Object rawList, MultiValueType type) {
		// A missing or non-list value gives an empty MultiValue, so the getters never return null.
		return rawList instanceof List ? new MultiValue<T>((List<?>)rawList, type) : new MultiValue<T>(new ArrayList<KeyValuePair<T>>());
	}

	private static <T> MultiValue<T> copy(List<KeyValuePair<T>> list, MultiValue<T> old) {
		// The caller's list is copied, so later changes to it do not reach the contact. Null keeps
		// the old MultiValue.
		return list == null ? old : new MultiValue<T>(new ArrayList<KeyValuePair<T>>(list));
	}

	/**
	 * Joins the non-empty parts with single spaces.
	 */
	static String join(String... parts) {
		StringBuilder b = new StringBuilder();
		for (String s : parts) {
			// Skipping null and "" avoids doubled spaces. join("Ann", "", "Lee") gives "Ann Lee".
			if (s == null || s.isEmpty()) continue;
			if (b.length() > 0) b.append(' ');
			b.append(s);
		}
		return b.toString();
	}

	/**
	 * Takes over new values after a successful native modification; null keeps a field.
	 */
	public void reInitialize(String fName, String mName, String lName, String title, String org, List<KeyValuePair<String>> email, List<KeyValuePair<String>> phone, List<KeyValuePair<Address>> address, List<KeyValuePair<String>> chat, Date birthday, Boolean isPerson) {
		if (fName != null) firstName = fName;
		if (mName != null) middleName = mName;
		if (lName != null) lastName = lName;
		if (title != null) this.title = title;
		if (org != null) organization = org;
		this.email = copy(email, this.email);
		this.phone = copy(phone, this.phone);
		this.address = copy(address, this.address);
		this.chat = copy(chat, this.chat);
		// Null keeps the birthday, so this method can never clear it.
		if (birthday != null) this.birthday = birthday;
		if (isPerson != null) person = isPerson;
	}

	/**
	 * Copies the data of a fresh copy of this contact; parent groups are kept.
	 */
	@Override
	public void initializeWith(Record fresh) {
		// A record that is not a Contact throws ClassCastException here.
		Contact c = (Contact)fresh;
		firstName = c.firstName;
		middleName = c.middleName;
		lastName = c.lastName;
		title = c.title;
		organization = c.organization;
		person = c.person;
		birthday = c.birthday;
		// The MultiValue objects are taken over, not copied, so both contacts share them
		// afterwards.
		email = c.email;
		phone = c.phone;
		chat = c.chat;
		address = c.address;
	}

	/**
	 * Saves through {@link NativeAddressBook#modifyContact}; null = unchanged.
	 * @return true if the native modification succeeded
	 */
	boolean save(String fName, String mName, String lName, String title, String org, List<KeyValuePair<String>> email, List<KeyValuePair<String>> phone, List<KeyValuePair<Address>> address, List<KeyValuePair<String>> chat, Date birthday, Boolean isPerson) {
		return NativeAddressBook.instance().modifyContact(this, fName, mName, lName, title, org, email, phone, address, chat, birthday, isPerson);
	}

	boolean saveStrings(String fName, String mName, String lName, String title, String org) {
		// All lists, the birthday and the person flag are passed as null, so only the given names
		// change.
		return save(fName, mName, lName, title, org, null, null, null, null, null, null);
	}

	public String getTitle() { return title; }
	public String getFirstName() { return firstName; }
	public String getMiddleName() { return middleName; }
	public String getLastName() { return lastName; }
	public String getOrganization() { return organization; }
	/**
	 * @return false for an organization
	 */
	public boolean isPerson() { return person; }
	/**
	 * @return the birthday or null
	 */
	public Date getBirthday() { return birthday; }
	public MultiValue<String> getEmail() { return email; }
	public MultiValue<String> getPhone() { return phone; }
	public MultiValue<String> getChat() { return chat; }
	public MultiValue<Address> getAddress() { return address; }

	/**
	 * @return the live collection of groups this contact is a direct member of
	 */
	public Collection<Group> getParentGroups() {
		// Code that changes membership while iterating must copy this first, as
		// ContactProperty.GROUPS does.
		return parentGroups;
	}

	/**
	 * A null value (emptied editor field) clears the title; an unchanged value is not saved.
	 */
	public void setTitle(String title) {
		// text() maps null to "", so clearing a field and setting it to "" save the same value. An
		// unchanged value makes no native call.
		title = text(title);
		if (!title.equals(this.title)) saveStrings(null, null, null, title, null);
	}
	public void setFirstName(String firstName) {
		firstName = text(firstName);
		if (!firstName.equals(this.firstName)) saveStrings(firstName, null, null, null, null);
	}
	public void setMiddleName(String middleName) {
		middleName = text(middleName);
		if (!middleName.equals(this.middleName)) saveStrings(null, middleName, null, null, null);
	}
	public void setLastName(String lastName) {
		lastName = text(lastName);
		if (!lastName.equals(this.lastName)) saveStrings(null, null, lastName, null, null);
	}

	/**
	 * The name shown in lists, never null: a person's names in the given order, an organization's
	 * name; either falls back to the other, else "".
	 */
	public String getDisplayedName(boolean lastNameFirst) {
		String names = lastNameFirst ? join(lastName, firstName, middleName) : join(firstName, middleName, lastName);
		// An organization with a name always shows that name. A person without names shows the
		// organization.
		if (!person && !organization.isEmpty()) return organization;
		return names.isEmpty() ? organization : names;
	}

	/**
	 * No picture is available from the address book.
	 */
	@Override
	public BufferedImage getPicture() {
		return null;
	}

	@Override
	public Object getValueForProperty(ContactProperty prop, String key) {
		return prop.getValue(this, key);
	}

	@Override
	public Object getValueForProperty(ContactProperty prop) {
		return prop.getValue(this);
	}

	@Override
	public List<Object> fetchSearchStrings(ContactProperty prop, String name) {
		return prop.fetchContactInfo(this, name, null);
	}

	@Override
	public Contact getCorrespondingContact() {
		return this;
	}
}
