package dalnono.addressbook;

import static dalnono.addressbook.data.MultiValue.translateBackwards;

import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.ContactUtils.ContactUtils;
import dalnono.addressbook.JNIHandler.AddressBookNotification;
import dalnono.addressbook.JNIHandler.AddressBookNotification.MutableAddressBookNotification;
import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MultiValue.KeyValuePair;
import dalnono.addressbook.data.Record;
import dalnono.addressbook.listener.AddressBookChangeListener;
import dalnono.addressbook.searching.Filter.ContactFilter;
import dalnono.addressbook.searching.Filter.Filter;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Manager for the Address Book. Maintains lists of all contacts and groups in the underlying address book 
 * and provides many functions for managing those records using native calls to the Address Book API.
 */
public final class NativeAddressBook implements AddressBookChangeListener {
	
	// Filters for finding various kinds of records
	public static final Filter personsFilter = new ContactFilter(ContactProperty.IS_PERSON, ContactFilter.EQUAL, true);
	public static final Filter organizationsFilter = new ContactFilter(ContactProperty.IS_PERSON, ContactFilter.EQUAL, false);
	public static final Filter contactsWithNameFilter = new ContactFilter(ContactProperty.DISPLAYED_NAME, ContactFilter.NOT_EQUAL, null);
	public static final Filter contactsWithEmailFilter = new ContactFilter(ContactProperty.EMAIL, ContactFilter.NOT_EQUAL, null);
	public static final Filter contactsWithPhoneFilter = new ContactFilter(ContactProperty.PHONE, ContactFilter.NOT_EQUAL, null);
	public static final Filter contactsWithBirthdayFilter = new ContactFilter(ContactProperty.BIRTHDAY, ContactFilter.NOT_EQUAL, null);
	public static final Filter contactsWithAddressFilter = new ContactFilter(ContactProperty.FULL_ADDRESS, ContactFilter.NOT_EQUAL, null);
	public static final Filter contactsWithPictureFilter = new ContactFilter(ContactProperty.HAS_PICTURE, ContactFilter.EQUAL, true);
	
	
	private static NativeAddressBook instance = null;
	// All registered listeners
	private Set<AddressBookChangeListener> listeners = Collections.synchronizedSet(new HashSet<AddressBookChangeListener>());
	// All cached records
	private Map<String, Record> uidMap = new HashMap<>();
	// All cached contacts
	private Vector<Contact> everyone = new Vector<Contact>();
	// All cached groups
	private Vector<Group> groups = new Vector<Group>();
	
	// Contact "me" as the Address Book understands it
	private Contact me = null;
	// Whether the address book is in a modification session
	private boolean modifying = false;
	// Thread which updates all records in the background
	private Thread updateThread = null;
	
	// Address Book changes that have occurred, but haven't yet been fired
	private MutableAddressBookNotification notification = new MutableAddressBookNotification();
	
	/**
	 * Returns the shared instance of the native address book.  If one does not exist yet,
	 * it is first constructed.
	 * @return The shared instance
	 */
	public static synchronized NativeAddressBook instance() {
		// Synchronized, so two threads calling it at the same time share one instance and one
		// native connection.
		if (instance == null) {
			instance = new NativeAddressBook();
		}
			
		return instance;
	}
	
	/**
	 * Translates Key/Value lists to List<Map<Key, Value>>
	 * @param key_value List of Key/Value pairs to be translated
	 * @return A representation as List<Map<Key, Value>>
	 */
	public static List<Map<String,String>> keyValueListToMapList(List<MultiValue.KeyValuePair<String>> key_value) {
		if (key_value == null) return null;
		List<Map<String,String>> ret = new ArrayList<Map<String,String>>();
		for (MultiValue.KeyValuePair<String> p : key_value) {
			Map<String,String> map = new HashMap<String, String>();
			// Keys that translateBackwards cannot map are passed through unchanged. A null input
			// list gives null, not an empty list.
			String key = translateBackwards(p.getKey());
			if (key == null) key = p.getKey();
			// Each pair becomes its own one-entry map, so duplicate keys such as two "home" emails
			// survive as separate list elements. A null value throws NullPointerException.
			map.put(key, p.getValue().toString());
			ret.add(map);
		}
		return ret;

	}
	
	/**
	 * Method to convert a List<KeyValuePair<Address>> to List<Map<String,Map<String,String>>>
	 * @param address A List<KeyValuePair<Address>>
	 * @return A List<Map<String,Map<String,String>>>
	 */
	public static List<Map<String,Map<String,String>>> addressListToMapList(List<MultiValue.KeyValuePair<Address>> address) {
		if (address == null) return null;
		List<Map<String,Map<String,String>>> ret_address = new ArrayList<Map<String,Map<String,String>>>();
		for (MultiValue.KeyValuePair<Address> p : address) {
			Map<String,Map<String,String>> add = new HashMap<String, Map<String,String>>();
			String key = translateBackwards(p.getKey());
			if (key == null) key = p.getKey();
			// Same shape as keyValueListToMapList: one single-entry map per pair. Here the value
			// is the address's field map instead of a string.
			add.put(key, p.getValue().toMap());
			ret_address.add(add);
		}
		return ret_address;

	}
	
	/**
	 * Constructs a NativeAddressBook and therefore creates a connection to the underlying native Address Book.  
	 * After construction has finished, launches a thread to fetch data from Address Book in the background.
	 */
	private NativeAddressBook() {
		// The native library must be loaded before init or any other native method is called, or
		// those calls throw UnsatisfiedLinkError.
		System.loadLibrary("AddressBook");
		init();
		
		// The constructor returns while records are still loading. Public getters block in
		// waitForUpdateThread until the load finishes.
		updateContactsInBackground();
	}
	
	/**
	 * Creates a connection to the underlying native Address Book.
	 */
	public native void init();
	
	/**
	 * Returns Address Books UID of "me"
	 * @return The UID of "me"
	 */
	private native String getMyUID();
	
	/**
	 * Finds out all records in Address Book.
	 * @return A List of all records in Address Book.
	 */
	private native List<?> getNativeAddressBookRecords();
	
	/**
	 * Return records based on the given list of UIDs
	 * @param uids A list of UIDs 
	 * @return A list of all records with the given UIDs in Address Book. 
	 */
	private native List<?> getRecordsByUIDs(List<String> uids);
	
	/**
	 * Does the actual call for a modification session in Address Book.
	 */
	private native void doBeginModification();
	/**
	 * Ends a modification session in Address Book.
	 */
	private native void doEndModification();
	
	// ---------------------------------------- BACKEND ADDRESS BOOK MODIFICATION METHODS ----------------------------------------
	/**
	 * Creates a new person in Address Book.
	 * @param fName First Name
	 * @param mName Middle Name
	 * @param lName Last Name
	 * @param title Title (Mr., Dr.-Ing., etc.)
	 * @param org Organization
	 * @param email A List<Map<String,String>> of email addresses
	 * @param phone A List<Map<String,String>> of phone numbers
	 * @param address A List<Map<String,Map<String,String>>> of postal addresses
	 * @param chat A List<Map<String,String>> of chat accounts
	 * @param birthday The birthday date as a String
	 * @param isPerson Whether the contact to be added is a person
	 * @param groupUID The UID of the group in Address Book (null if "everyone" should be used) in which the new contact should be added 
	 * @return The UID if addition was successful
	 */
	private native String addPerson(String fName, String mName, String lName, String title, String org, List<Map<String,String>> email, List<Map<String,String>> phone, List<Map<String,Map<String,String>>> address, List<Map<String,String>> chat, String birthday, boolean isPerson, String groupUID);
	
	/**
	 * Method to modify the properties of an existing contact in Address Book.
	 * @param uid The contacts Address Book UID
	 * @param fName First Name
	 * @param mName Middle Name
	 * @param lName Last Name
	 * @param title Title (Mr., Dr.-Ing., etc.)
	 * @param org Organization
	 * @param email A List<Map<String,String>> of email addresses
	 * @param phone A List<Map<String,String>> of phone numbers
	 * @param address A List<Map<String,Map<String,String>>> of postal addresses
	 * @param chat A List<Map<String,String>> of chat accounts
	 * @param birthday The birthday date as a String
	 * @param isPerson Whether the contact is a person
	 * @return True if modification was successful
	 */
	private native boolean modifyPerson(String uid, String fName, String mName, String lName, String title, String org, List<Map<String,String>> email, List<Map<String,String>> phone, List<Map<String,Map<String,String>>> address, List<Map<String,String>> chat, String birthday, boolean isPerson);
	
	/**
	 * Creates a group in Address Book.
	 * @param name The name of the new group
	 * @param parentGroupUID The UID of the groups parent group in Address Book   
	 * @return The UID if adding was successful
	 */
	private native String addGroup(String name, String parentGroupUID);
	
	/**
	 * Removes a person or group from Address Book. 
	 * @param uid The Address Book UID of the record which should be removed
	 * @return True if removal was successful
	 */
	private native boolean removeRecord(String uid);
	
	/**
	 * Renames a group in Address Book.
	 * @param uid The Address Book UID of the group
	 * @param name The new name
	 * @return True if renaming was successful
	 */
	private native boolean setGroupName(String uid, String name);
	
	/**
	 * Adds a record to a group in Address Book.
	 * @param uid The Address Book UID of the person
	 * @param groupUID The Address Book UID of the group
	 * @return True if adding was successful
	 */
	private native boolean addRecordToGroup(String uid, String groupUID);
	
	/**
	 * Removes a record from a group in Address Book.
	 * @param uid The Address Book UID of the person
	 * @param groupUID The Address Book UID of the group
	 * @return True if removing was successful
	 */
	private native boolean removeRecordFromGroup(String uid, String groupUID);
	// ---------------------------------------- BACKEND ADDRESS BOOK MODIFICATION METHODS ----------------------------------------
	
	
	// ---------------------------------------- BACKEND ADDRESS BOOK SEARCH METHODS ----------------------------------------
	/**
	 * Method to find contacts by their last name.
	 * @param lastName The last name to search for
	 * @return A list of found contacts
	 */
	private native List<Map<String,?>> findContactsByLastName(String lastName);
	
	/**
	 * Method to find contacts by their first name.
	 * @param firstName The first name to search for
	 * @return A list of found contacts
	 */
	private native List<Map<String,?>> findContactsByFirstName(String firstName);
	
	/**
	 * Method to find contacts by any name.
	 * @param nameElement The name to search for
	 * @return A list of found contacts
	 */
	private native List<Map<String,?>> findContactsByNameElement(String nameElement);
	
	/**
	 * Method to find contacts by their phone number.
	 * @param phone The phone number (or part of the number) to search for
	 * @return A list of found contacts
	 */
	private native List<Map<String,?>> findContactsByPhone(String phone);
	
	/**
	 * Method to find contacts by any email address.
	 * @param email The email to be found
	 * @return A list of found contacts
	 */
	private native List<Map<String,?>> findContactsByEmail(String email);
	
	/**
	 * Method to find contacts by their address.
	 * @param address The whole address or any part of it to search for
	 * @return A list of found contacts
	 */
	private native List<Map<String,?>> findContactsByAddress(String address);
	
	/**
	 * Method to find contacts by any text.
	 * @param text Any text to be found in contacts
	 * @return A list of found contacts
	 */
	private native List<Map<String,?>> findContactsByFullTextSearch(String text);
	// ---------------------------------------- BACKEND ADDRESS BOOK SEARCH METHODS ---------------------------------------
	
	/**
	 * Method to reveal a Contact in Address Book GUI.
	 * @param uid The Contacts Address Book UID
	 * @param edit Whether the Contact should be loaded directly into the edit mask
	 */
	private native void revealInAddressBook(String uid, boolean edit);
	
	/**
	 * Method to retrieve a specific record by its unique id.
	 * @param uid The Address Book UID of the record to be returned
	 * @return A record with the specified id or null
	 */
	public synchronized Record getRecord(String uid) {
		waitForUpdateThread();
		// The all-contacts group has no entry in uidMap. It is built on demand from the current
		// contact list, so every call returns a new Group.
		if ("EVERYONE:ABGroup".equals(uid)) return getEveryoneGroup();
		return uidMap.get(uid);
	}
	/**
	 * Converts a collection of unique ids to a list of records.
	 * Returned list includes all records where unique id was matched only. 
	 * @param uids Collection of Address Book UIDs
	 * @return List of found records
	 */
	private List<Record> getRecords(Collection<String> uids) {
		if (uids == null) throw new NullPointerException("uids == null");
		
		List<Record> ret = new ArrayList<Record>();
		
		// The UIDs are copied into an ArrayList, because the native call takes a List and the
		// caller may pass any Collection, such as a Set.
		List<?> rawContacts = getRecordsByUIDs(new ArrayList<String>(uids));
		if (rawContacts != null) {
			for (Object rawRecord : rawContacts) {
				if (rawRecord instanceof Map) {
					// A native record that is a Map is a contact. Anything else is assumed to be
					// the List form of a group, and a different type throws ClassCastException.
					ret.add(new Contact((Map) rawRecord));
				} else {
					ret.add(new Group((List) rawRecord, uidMap));
				}
			}
		}
		
		// This orders every Contact ahead of every non-contact record. The sort is stable, so
		// contacts, and groups, keep their order among themselves.
		Collections.sort(ret, new Comparator<Record>() {
			@Override
			public int compare(Record o1, Record o2) {
				return (o1 instanceof Contact ? 0 : 1) - (o2 instanceof Contact ? 0 : 1);
			}
		});
		return ret;
	}
	
	/**
	 * Method to retrieve "me" contact.
	 * @return "Me" as Address Book sees it or null
	 */
	public synchronized Contact getMe() {
		waitForUpdateThread();
		return me;
	}
	
	/**
	 * Method to retrieve a list of all contacts.
	 * @return A list of all contacts
	 */
	public synchronized List<Contact> getEveryone() {
		waitForUpdateThread();
		return new ArrayList<Contact>(everyone);
	}
	
	/**
	 * Returns the special all-contacts group
	 * @return The all-contacts group (does not actually belong to the address book)
	 */
	public Group getEveryoneGroup() {
		waitForUpdateThread();
		// This builds a new Group from a copy of the contact list. Changes to it do not reach the
		// cache.
		return new Group(getEveryone());
	}
	
	/**
	 * Method to retrieve a list of all groups.
	 * @return A list of all groups
	 */
	public synchronized List<Group> getGroups() {
		waitForUpdateThread();
		return new ArrayList<Group>(groups);
	}
	
	/**
	 * Method to reveal a specific contact in Address Book
	 * @param c The contact to reveal in Address Book
	 * @param edit Whether the contact should be revealed in edit mask
	 */
	public void revealInAddressBook(Contact c, boolean edit) {
		try {
			// The UID is joined into the URI as is. A UID that is not a valid URI, or a failure to
			// open it, is silently ignored.
			String uriString = "addressbook://" + c.getUID();
			if (edit) uriString += "?edit";
			Desktop.getDesktop().browse(new URI(uriString));
		}
		catch (IOException e) { }
		catch (URISyntaxException e) { }
	}
	
	/**
	 * Finds a list of contacts meeting the specified search criteria 
	 * @param search The search criteria
	 * @param g The group to search in
	 * @return A list of contacts meeting the specified search criteria
	 */
	public List<Contact> findContactsInGroup(Filter search, Group g) {
		return ContactUtils.filterContacts(g.getMembers(), search);
	}
	
	/**
	 * Finds a list of contacts meeting the specified search criteria.
	 * This method queries all contacts in the address book
	 * @param search The search criteria
	 * @return A list of contacts meeting the specified search criteria
	 */
	public List<Contact> findContacts(Filter search) {
		return findContactsInGroup(search, getEveryoneGroup());
	}

	/**
	 * Method to get a list of contacts by their last name.
	 * @param lastName The last name to search for
	 * @return A list of found contacts
	 */
	public synchronized List<Contact> getContactsWithLastName(String lastName) {	
		return findContacts(new ContactFilter(ContactProperty.LAST_NAME, ContactFilter.CONTAINS_SUBSTRING, lastName));
	}
	
	/**
	 * Method to get a list of contacts by their first name.
	 * @param firstName The first name to search for
	 * @return A list of found contacts
	 */
	public synchronized List<Contact> getContactsWithFirstName(String firstName) {	
		return findContacts(new ContactFilter(ContactProperty.FIRST_NAME, ContactFilter.CONTAINS_SUBSTRING, firstName));

	}
	
	/**
	 * Method to find contacts by any name.
	 * @param nameElement The name to search for
	 * @return A list of found contacts
	 */
	public synchronized List<Contact> getContactsWithNameElement(String nameElement) {	
		return findContacts(new ContactFilter(ContactProperty.FULL_NAME, ContactFilter.CONTAINS_SUBSTRING, nameElement));
	}
	
	/**
	 * Method to find contacts by their phone number.
	 * @param phone The number to search for
	 * @return A list of found contacts
	 */
	public synchronized List<Contact> getContactsWithPhone(String phone) {	
		return findContacts(new ContactFilter(ContactProperty.PHONE, ContactFilter.CONTAINS_SUBSTRING, phone));
	}
	
	/**
	 * Method to find contacts by any email address.
	 * @param email Any email address of the contact to search for
	 * @return A list of found contacts
	 */
	public synchronized List<Contact> getContactsWithEmail(String email) {	
		return findContacts(new ContactFilter(ContactProperty.EMAIL, ContactFilter.CONTAINS_SUBSTRING, email));
	}
	
	/**
	 * Method to find contacts by their address.
	 * @param address A street, city or whole address to search for
	 * @return A list of found contacts
	 */
	public synchronized List<Contact> getContactsWithAddress(String address) {	
		return findContacts(new ContactFilter(ContactProperty.FULL_ADDRESS, ContactFilter.CONTAINS_SUBSTRING, address));
	}
	
	public synchronized List<Contact> getContactsWithSomeAttribute(String attribute) {
		return findContacts(new ContactFilter(ContactProperty.FULL_TEXT, ContactFilter.CONTAINS_SUBSTRING, attribute));	
	}
	
	/**
	 * Opens a modification session in Address Book
	 */
	public void beginModification() {
		// The flag is set before the native call, so any notification that arrives during the call
		// is already held back.
		modifying = true;
		doBeginModification();
	}
	
	/**
	 * Ends a modification session in Address Book.
	 */
	public void endModification() {
		// The flag is cleared before firing, so the changes collected during the session are sent
		// together by fireListeners.
		modifying = false;
		doEndModification();
		fireListeners();
	}
	
	/**
	 * Whether the Address Book currently is in a modification session.
	 * @return true if a modification session in Address Book is open
	 */
	public boolean isModificationSessionActive() {
		return modifying;
	}

	/**
	 * Method to add a new contact in Address Book.
	 * @param fName First Name
	 * @param mName Middle Name
	 * @param lName Last Name
	 * @param title Title (Mr., Dr.-Ing., etc.)
	 * @param org Organization Name
	 * @param email List of email addresses
	 * @param phone List of phone numbers
	 * @param address List of postal addresses
	 * @param chat A List of chat accounts
	 * @param birthday The birthday date
	 * @param isPerson Whether the contact to be added is a person
	 * @param group The group where the contact should be initially added
	 * @return The added contact
	 */
	public Contact addContact(String fName, String mName, String lName, String title, String org, List<KeyValuePair<String>> email, List<KeyValuePair<String>> phone, List<KeyValuePair<Address>> address, List<KeyValuePair<String>> chat, Date birthday, boolean isPerson, Group group) {
		// The all-contacts group is not a real Address Book group. Passing null makes the native
		// call add the contact without a group.
		if (group != null && group.isEveryoneGroup()) group = null;
		
		List<Map<String, String>> ret_email = keyValueListToMapList(email);
		List<Map<String, String>> ret_phone = keyValueListToMapList(phone);
		List<Map<String, Map<String, String>>> ret_address = addressListToMapList(address);
		List<Map<String, String>> ret_chat = keyValueListToMapList(chat);
		// Null name parts are sent as empty strings. A null birthday stays null, and a non-null
		// one is formatted with TRANSFER_DATE_FORMAT before it crosses to native code.
		String uid = addPerson(fName == null ? "" : fName, mName == null ? "" : mName, lName == null ? "" : lName, title == null ? "" : title, org == null ? "" : org, ret_email, ret_phone, ret_address, ret_chat, birthday != null ? DateFactory.TRANSFER_DATE_FORMAT.format(birthday) : null, isPerson, group == null ? null : group.getUID());
		Contact c = null;
		// A null UID means the native add failed. The cache is left unchanged, no notification is
		// sent, and null is returned.
		if (uid != null) {
			// The cached contact is built locally from the arguments instead of being reloaded, so
			// it holds the same empty-string defaults that were sent to native code.
			c = new Contact(uid, group, fName == null ? "" : fName, mName == null ? "" : mName, lName == null ? "" : lName, title == null ? "" : title, org == null ? "" : org, email, phone, address, chat, birthday, isPerson);
			everyone.add(c);
			uidMap.put(uid, c);
			if (group != null) group.getMembers().add(c); 
			// The new contact's UID and its group's UID are recorded in the first two notification
			// slots.
			addressBookChangedInternally(new MutableAddressBookNotification(uid, group == null ? null : group.getUID(), null));
		}
		return c;
	}
	
	/**
	 * Method to add a new contact in Address Book.
	 * @param fName First Name
	 * @param mName Middle Name
	 * @param lName Last Name
	 * @param title Title (Mr., Dr.-Ing., etc.)
	 * @param org Organization Name
	 * @param email An email address
	 * @param phone A phone number 
	 * @param address An address as KeyValuePair<Address>
	 * @param chat An Instant Messenger Chat account
	 * @param birthday The birthday date
	 * @param isPerson Whether the contact to be added is a Person
	 * @param group The group where the contact should be initially added
	 * @return The added contact
	 */
	public Contact addContact(String fName, String mName, String lName, String title, String org, KeyValuePair<String> email, KeyValuePair<String> phone, KeyValuePair<Address> address, KeyValuePair<String> chat, Date birthday, boolean isPerson, Group group) {
		List<KeyValuePair<String>> lEmail = null;
		if(email != null) {
			lEmail = new ArrayList<KeyValuePair<String>>();
			lEmail.add(email);
		}
		List<KeyValuePair<String>> lPhone = null;
		if(phone != null) {
			lPhone = new ArrayList<KeyValuePair<String>>();
			lPhone.add(phone);
		}
		List<KeyValuePair<Address>> lAddress = null;
		if(address != null) {
			lAddress = new ArrayList<KeyValuePair<Address>>();
			lAddress.add(address);
		}
		List<KeyValuePair<String>> lChat = null;
		if(chat != null) {
			lChat = new ArrayList<KeyValuePair<String>>();
			lChat.add(chat);
		}
		return addContact(fName, mName, lName, title, org, lEmail, lPhone, lAddress, lChat, birthday, isPerson, group);
	}
	
	/**
	 * Method that creates an empty contact in the given group.
	 * @param parentGroup The group to which this contact should belong to
	 * @return An empty contact in the given group  
	 */
	public Contact addContact(Group parentGroup) {
		// The cast picks the single-value overload, because an all-null call would otherwise be
		// ambiguous between the two addContact signatures.
		return addContact(null, null, null, null, null, (KeyValuePair<String>)null, null, null, null, null, true, parentGroup);
	}
	
	/**
	 * Method for modifying a specific contact.
	 * @param contact The contact to be modified
	 * @param fName New First Name
	 * @param mName New Middle Name
	 * @param lName New Last Name
	 * @param title New Title (e.g., Mr., Dr.-Ing., etc.)
	 * @param org New Organization
	 * @param email New Email Address
	 * @param phone New Phone Number
	 * @param address New Address
	 * @param chat New Chat Account
	 * @param birthday New Birthdate
	 * @param isPerson Whether the modified contact is a person
	 * @return True, if modification was successful
	 */
	public boolean modifyContact(Contact contact, String fName, String mName, String lName, String title, String org, List<KeyValuePair<String>> email, List<KeyValuePair<String>> phone, List<KeyValuePair<Address>> address, List<KeyValuePair<String>> chat, Date birthday, Boolean isPerson) {
		List<Map<String, String>> native_email = keyValueListToMapList(email);
		List<Map<String, String>> native_phone = keyValueListToMapList(phone);
		List<Map<String, Map<String, String>>> native_address = addressListToMapList(address);
		List<Map<String, String>> native_chat = keyValueListToMapList(chat);
		
		// Unlike addContact, null names are passed through unchanged. A null isPerson falls back
		// to the contact's current value only for the native call.
		if (modifyPerson(contact.getUID(), fName, mName, lName, title, org, native_email, native_phone, native_address, native_chat, birthday != null ? DateFactory.TRANSFER_DATE_FORMAT.format(birthday) : null, isPerson != null ? isPerson : contact.isPerson())) {
			// The cached contact is changed only after the native modification succeeds. It
			// receives the original isPerson, which may be null.
			contact.reInitialize(fName, mName, lName, title, org, email, phone, address, chat, birthday, isPerson);
			// Reported as updated, so lists show and sort the new values.
			addressBookChangedInternally(new MutableAddressBookNotification(null, contact.getUID(), null));
			return true;
		}
		return false;
	}
	
	/**
	 * Method for modifying a specific contact.
	 * @param contact The contact to be modified
	 * @param fName New First Name
	 * @param mName New Middle Name
	 * @param lName New Last Name
	 * @param title New Title (e.g., Mr., Dr.-Ing., etc.)
	 * @param org New Organization
	 * @param email New Email Address
	 * @param phone New Phone Number
	 * @param address New Address
	 * @param chat New Chat Account
	 * @param birthday New Birthdate
	 * @param isPerson Whether the modified contact is a person
	 * @return True, if modification was successful
	 */
	public boolean modifyContact(Contact contact, String fName, String mName, String lName, String title, String org, KeyValuePair<String> email, KeyValuePair<String> phone, KeyValuePair<Address> address, KeyValuePair<String> chat, Date birthday, Boolean isPerson) {
		List<KeyValuePair<String>> lEmail = null;
		if(email != null) {
			lEmail = new ArrayList<KeyValuePair<String>>();
			lEmail.add(email);
		}
		List<KeyValuePair<String>> lPhone = null;
		if(phone != null) {
			lPhone = new ArrayList<KeyValuePair<String>>();
			lPhone.add(phone);
		}
		List<KeyValuePair<Address>> lAddress = null;
		if(address != null) {
			lAddress = new ArrayList<KeyValuePair<Address>>();
			lAddress.add(address);
		}
		List<KeyValuePair<String>> lChat = null;
		if(chat != null) {
			lChat = new ArrayList<KeyValuePair<String>>();
			lChat.add(chat);
		}		
		return modifyContact(contact, fName, mName, lName, title, org, lEmail, lPhone, lAddress, lChat, birthday, isPerson);
	}
	
	/**
	 * Method used to add a new group.
	 * @param name The name of the group to add
	 * @param parentGroup The group to which the new group should be added (null if everyone should be used)
	 * @return The successfully added group
	 */
	public Group addGroup(String name, Group parentGroup) {
		String uid = addGroup(name, parentGroup == null ? null : parentGroup.getUID());
		Group g = null;
		if (uid != null) {
			// The new group is cached without a link to parentGroup, so parentGroup's subgroups
			// are not updated here.
			g = new Group(name, uid);
			groups.add(g);
			uidMap.put(uid, g);			
			addressBookChangedInternally(new MutableAddressBookNotification(uid, null, null));
		}
		return g;
	}
	
	/**
	 * Method to rename a group. The group sets its new name itself.
	 * @param g The group to rename
	 * @param name The new name
	 * @return True if renaming was successful
	 */
	public boolean renameGroup(Group g, String name) {
		if (setGroupName(g.getUID(), name)) {
			addressBookChangedInternally(new MutableAddressBookNotification(null, g.getUID(), null));
			return true;
		}
		return false;
	}
	
	/**
	 * Method to add a contact to a group.
	 * @param c The contact
	 * @param g The group the contact should be added to
	 * @return True if adding was successful
	 */
	public boolean addContactToGroup(Contact c, Group g) {
		if (!g.isEveryoneGroup() && addRecordToGroup(c.getUID(), g.getUID())) {
			g.getMembers().add(c);
			c.getParentGroups().add(g);
			addressBookChangedInternally(new MutableAddressBookNotification(null, g.getUID(), null));
			return true;
		}
		return false;
	}
	
	/**
	 * Method to remove a contact from a group.
	 * @param c The contact
	 * @param g The group the contact should be removed from
	 * @return True if removing was successful
	 */
	public boolean removeContactFromGroup(Contact c, Group g) {
		if (!g.isEveryoneGroup() && removeRecordFromGroup(c.getUID(), g.getUID())) {
			g.getMembers().remove(c);
			c.getParentGroups().remove(g);
			addressBookChangedInternally(new MutableAddressBookNotification(null, g.getUID(), null));
			return true;
		}
		return false;
	}
	
	/**
	 * Method to remove a group.
	 * @param g The group that should be removed
	 * @return True if remove was successful
	 */
	public boolean removeGroup(Group g) {
		// The all-contacts group is never removed, and this returns false for it without calling
		// native code.
		if (!g.isEveryoneGroup() && removeRecord(g.getUID())) {
			groups.remove(g);
			uidMap.remove(g.getUID());
			
			MutableAddressBookNotification noti = new MutableAddressBookNotification(null, null, g.getUID());
			
			// Every member, parent group and subgroup loses its link to the removed group. Each of
			// them is reported in the middle notification slot, and the group itself in the third.
			for (Contact c : g) {
				c.getParentGroups().remove(g);
				noti.addData(null, c.getUID(), null);
			}
			
			for (Group parentGroup : g.getParentGroups()) {
				parentGroup.getSubGroups().remove(g);
				noti.addData(null, parentGroup.getUID(), null);
			}
			
			for (Group subGroup : g.getSubGroups()) {
				subGroup.getParentGroups().remove(g);
				noti.addData(null, subGroup.getUID(), null);
			}
			
			addressBookChangedInternally(noti);
			return true;
		} 
		return false;
	}
	
	/**
	 * Method to remove a contact.
	 * @param c The contact that should be removed
	 * @return True if remove was successful
	 */
	public boolean removeContact(Contact c) {
		if (removeRecord(c.getUID())) {
			everyone.remove(c);
			uidMap.remove(c.getUID());
			
			MutableAddressBookNotification noti = new MutableAddressBookNotification(null, null, c.getUID());
			
			// Each parent group drops the contact and is reported in the middle slot. The removed
			// contact is reported in the third slot.
			for (Group parentGroup : c.getParentGroups()) {
				parentGroup.getMembers().remove(c);
				noti.addData(null, parentGroup.getUID(), null);
			}
			
			addressBookChangedInternally(noti);
			return true;
		}
		return false;
	}
	
	/**
	 * Method to remove a person or group record
	 * @param r The record that should be removed
	 * @return True if the record was successfully removed
	 */
	public boolean removeRecord(Record r) {
		// Any record that is not a Contact is cast to Group.
		return r instanceof Contact ? removeContact((Contact)r) : removeGroup((Group)r);
	}
	
	/**
	 * Checks if fetching contacts still runs and delays other actions as long until
	 * the background update threads finished.
	 */
	private void waitForUpdateThread() {
		// updateThread is set in the constructor before any other call can run, so it is never
		// null here. After the fetch has finished, isAlive is false and this returns at once.
		boolean interrupted = false;
		while (updateThread.isAlive()) {
			try {
				// join makes the cache fields written by the fetch thread visible to the caller.
				// An interrupt does not end the wait, so the caller never reads a partially
				// filled cache; the interrupt flag is set again afterwards.
				updateThread.join();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) Thread.currentThread().interrupt();
	}
	
	/**
	 * Worker thread that retrieves all contacts and groups from the database in the background.
	 */
	private void updateContactsInBackground() {
		updateThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				fetchContacts();
			}
			
			/**
			 * Fetches all contacts and groups from the database
			 */
			private void fetchContacts() {
				// The cache is cleared before the fetch, so anything stored before this thread
				// starts is discarded.
				uidMap.clear();
				everyone.clear();
				groups.clear();
				
				for (Object rawRecord : getNativeAddressBookRecords()) {
					if (rawRecord instanceof Map) {
						Contact contact = new Contact((Map)rawRecord);
						uidMap.put(contact.getUID(), contact);
						everyone.add(contact);
					} else {
						// A group is built against the uidMap filled so far. It can only resolve
						// members that appeared earlier in the native list.
						Group group = new Group((List)rawRecord, uidMap);
						uidMap.put(group.getUID(), group);
						groups.add(group);
					}
				}
				
				// Determine "me" among the fetched contacts
				updateMeContact();
			}
		});
		updateThread.start();
	}
	
	/**
	 * Looks up the "me" contact among the cached records.
	 */
	private void updateMeContact() {
		// This cast fails with ClassCastException if the UID maps to a Group.
		me = (Contact)uidMap.get(getMyUID());
	}
	
	/**
	 * Adds an AddressBookChangeListener to the Address Book. The {@code listener} must implement AddressbookChangeListener and will react to changed events.
	 * @param listener The listener to be added to Address Book
	 */
	public synchronized void addAddressBookChangeListener(AddressBookChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes an AddressbookChangeListener from Address Book.
	 * @param listener The listener to be removed
	 */
	public synchronized void removeAddressBookChangeListener(AddressBookChangeListener listener) {
		listeners.remove(listener);
	}
	
	private synchronized void fireListeners() {
		// While modifying is true, changes only accumulate. endModification sets modifying to
		// false before firing, so all changes from the session arrive as one notification.
		if (!modifying && notification.hasChanges()) {
			// Listeners get an immutable snapshot, and the mutable notification is cleared
			// afterwards. A listener that throws skips the clear, so those changes are delivered
			// again next time.
			AddressBookNotification noti = notification.getImmutableNotification();
			for (AddressBookChangeListener listener : listeners) {
				listener.addressBookChanged(noti);
			}
			notification.clear(); // Reset notification
		}
	}
	
	/**
	 * Adds new data to the notification and fires listeners.
	 * @param noti New changes data
	 */
	public void addressBookChangedInternally(AddressBookNotification noti) {
		notification.addDataFrom(noti);
		fireListeners();
	}
	
	/**
	 * Updates the cached records from the given changes and notifies all listeners.
	 * @param noti Notification that changes occurred
	 */
	@Override
	public void addressBookChanged(AddressBookNotification noti) {		
		// Add data
		notification.addDataFrom(noti);
		
		// Update address book
		boolean updateInfo = false;
		
		// Delete uids before anything
		for (String uid : noti.getDeletedRecords()) {
			// Group UIDs are recognized by their "ABGroup" suffix. Any other UID is treated as a
			// contact and removed from everyone.
			if (uid.endsWith("ABGroup")) groups.remove(uidMap.get(uid));
			else everyone.remove(uidMap.get(uid));
			// The record also leaves the groups it was in, and a group's members lose it.
			Record deleted = uidMap.get(uid);
			if (deleted instanceof Contact) for (Group g : ((Contact)deleted).getParentGroups()) g.getMembers().remove(deleted);
			if (deleted instanceof Group) for (Contact c : (Group)deleted) c.getParentGroups().remove(deleted);
			// Deletions run before insertions and updates, so a UID that was both deleted and
			// reinserted in one notification ends up cached as the new record.
			uidMap.remove(uid);
		}
		
		// Add inserted records
		List<Record> inserted = getRecords(noti.getInsertedRecords());
		// The list from getRecords has contacts ahead of groups, so inserted contacts enter the
		// cache and uidMap before any inserted group.
		for (Record r : inserted) {
			if (r == null) continue;
			
			if (r instanceof Group) groups.add((Group)r);
			else everyone.add((Contact)r);
			uidMap.put(r.getUID(), r);
		}
		
		// Update updated records
		Set<String> updatedRecords = noti.getUpdatedRecords();
		// This iterates over a copy because the loop removes entries from updatedRecords. Removing
		// them while iterating the set directly would throw ConcurrentModificationException.
		for (Object uid : updatedRecords.toArray()) {
			// A UID ending in ":ABInfo" is not a record. It only signals that "me" must be looked
			// up again, so it is taken out before the records are fetched.
			if (((String)uid).endsWith(":ABInfo")) {
				updateInfo = true;
				// This mutates the set returned by the notification. The notification has already
				// been merged into the pending one, so the removal changes only this local pass.
				updatedRecords.remove(uid);
			}
		}
		
		// Update all smart groups
		for (Group g : groups) {
			// Smart groups are refreshed on every change, because their membership can change
			// whenever any contact changes, even if the group itself is not listed as updated.
			if (g.isSmartGroup()) updatedRecords.add(g.getUID());
		}
		List<Record> updated = getRecords(updatedRecords);
		for (Record upd : updated) {
			if (upd == null) continue;
			Record outdated = uidMap.get(upd.getUID());
			// The cached object is updated in place rather than replaced, so references held by
			// callers, parent groups and members stay valid. Records not already cached are
			// ignored.
			if (outdated != null) outdated.initializeWith(upd);
		}
		
		// Update "me"
		if (updateInfo) updateMeContact();
		
		// Fire listeners
		fireListeners();
	}
}
