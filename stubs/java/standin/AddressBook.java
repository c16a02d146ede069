package standin;

import dalnono.addressbook.JNIHandler.AddressBookNotification.MutableAddressBookNotification;
import dalnono.addressbook.NativeAddressBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the macOS system Address Book, which these machines lack. The JNI library
 * stubs/native/AddressBook.c hands each native method of NativeAddressBook to the static method
 * of the same name here. Records are kept in memory for the run; the Address Book starts empty.
 * A person is a Map ("UID", "First", "Middle", "Last", "Title", "Organization", "IsPerson",
 * "Birthday", "Email", "Phone", "Address", "InstantMessage"); a group is a List
 * [UID, name, smart flag, member UIDs, subgroup UIDs].
 */
public final class AddressBook {
	private static final Map<String, Map<String, Object>> persons = new LinkedHashMap<String, Map<String, Object>>();
	private static final Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
	private static String me = null;
	
	private AddressBook() { }
	
	public static void init() { }
	
	public static synchronized String getMyUID() {
		return persons.containsKey(me) ? me : null;
	}
	
	public static synchronized List<?> getNativeAddressBookRecords() {
		List<String> uids = new ArrayList<String>(persons.keySet());
		uids.addAll(groups.keySet());
		return getRecordsByUIDs(uids);
	}
	
	/**
	 * Copies of the records with the given UIDs, persons before groups; unknown UIDs are skipped.
	 */
	public static synchronized List<?> getRecordsByUIDs(List<String> uids) {
		List<Object> ret = new ArrayList<Object>();
		for (String uid : uids) {
			if (persons.containsKey(uid)) ret.add(new HashMap<String, Object>(persons.get(uid)));
		}
		for (String uid : uids) {
			List<Object> g = groups.get(uid);
			if (g != null) ret.add(copyGroup(g));
		}
		return ret;
	}
	
	public static void doBeginModification() { }
	
	public static void doEndModification() { }
	
	public static synchronized String addPerson(String fName, String mName, String lName, String title, String org, List<?> email, List<?> phone, List<?> address, List<?> chat, String birthday, boolean isPerson, String groupUID) {
		String uid = UUID.randomUUID().toString().toUpperCase() + ":ABPerson";
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("UID", uid);
		persons.put(uid, p);
		modifyPerson(uid, fName, mName, lName, title, org, email, phone, address, chat, birthday, isPerson);
		if (groupUID != null) addRecordToGroup(uid, groupUID);
		return uid;
	}
	
	/**
	 * Stores the given values; null leaves a value unchanged.
	 */
	public static synchronized boolean modifyPerson(String uid, String fName, String mName, String lName, String title, String org, List<?> email, List<?> phone, List<?> address, List<?> chat, String birthday, boolean isPerson) {
		Map<String, Object> p = persons.get(uid);
		if (p == null) return false;
		Object[] values = { fName, mName, lName, title, org, email, phone, address, chat, birthday };
		String[] keys = { "First", "Middle", "Last", "Title", "Organization", "Email", "Phone", "Address", "InstantMessage", "Birthday" };
		for (int i = 0; i < keys.length; i++) {
			if (values[i] instanceof List) p.put(keys[i], new ArrayList<Object>((List<?>) values[i]));
			else if (values[i] != null) p.put(keys[i], values[i]);
		}
		p.put("IsPerson", isPerson);
		return true;
	}
	
	public static synchronized String addGroup(String name, String parentGroupUID) {
		String uid = UUID.randomUUID().toString().toUpperCase() + ":ABGroup";
		List<Object> g = new ArrayList<Object>();
		g.add(uid);
		g.add(name);
		g.add(Boolean.FALSE);
		g.add(new ArrayList<String>());
		g.add(new ArrayList<String>());
		groups.put(uid, g);
		List<Object> parent = groups.get(parentGroupUID);
		if (parent != null) subGroups(parent).add(uid);
		return uid;
	}
	
	public static synchronized boolean removeRecord(String uid) {
		if (persons.remove(uid) == null && groups.remove(uid) == null) return false;
		for (List<Object> g : groups.values()) {
			members(g).remove(uid);
			subGroups(g).remove(uid);
		}
		return true;
	}
	
	public static synchronized boolean setGroupName(String uid, String name) {
		List<Object> g = groups.get(uid);
		if (g == null) return false;
		g.set(1, name);
		return true;
	}
	
	public static synchronized boolean addRecordToGroup(String uid, String groupUID) {
		List<Object> g = groups.get(groupUID);
		if (g == null || !persons.containsKey(uid)) return false;
		if (!members(g).contains(uid)) members(g).add(uid);
		return true;
	}
	
	public static synchronized boolean removeRecordFromGroup(String uid, String groupUID) {
		List<Object> g = groups.get(groupUID);
		return g != null && members(g).remove(uid);
	}
	
	// ---------- The parts that another program plays on a real Mac, for tests and tries ----------
	
	/**
	 * Marks a person as "me", as the Address Book's own "this is my card" does, and reports it.
	 * @param uid The UID of the person
	 */
	public static void setMe(String uid) {
		synchronized (AddressBook.class) {
			me = uid;
		}
		NativeAddressBook.instance().addressBookChanged(new MutableAddressBookNotification(null, "AddressBook:ABInfo", null));
	}
	
	/**
	 * Changes a record as another program would, and reports the change to NativeAddressBook.
	 * @param uid The UID of the record to change, or null to insert a new one
	 * @param record The new data: a person Map or a group List as described above; null deletes the record
	 * @return The UID of the record
	 */
	public static String changeRecord(String uid, Object record) {
		MutableAddressBookNotification n = new MutableAddressBookNotification();
		synchronized (AddressBook.class) {
			if (record == null) {
				removeRecord(uid);
				n.addData(null, null, uid);
			} else {
				boolean isGroup = record instanceof List;
				if (uid == null) n.addData(uid = UUID.randomUUID().toString().toUpperCase() + (isGroup ? ":ABGroup" : ":ABPerson"), null, null);
				else n.addData(null, uid, null);
				if (isGroup) {
					List<Object> g = copyGroup((List<?>) record);
					g.set(0, uid);
					groups.put(uid, g);
				} else {
					Map<String, Object> p = new HashMap<String, Object>((Map<String, ?>) record);
					p.put("UID", uid);
					persons.put(uid, p);
				}
			}
		}
		NativeAddressBook.instance().addressBookChanged(n);
		return uid;
	}
	
	private static List<Object> copyGroup(List<?> g) {
		List<Object> copy = new ArrayList<Object>(g);
		copy.set(3, new ArrayList<Object>((List<?>) g.get(3)));
		copy.set(4, new ArrayList<Object>((List<?>) g.get(4)));
		return copy;
	}
	
	@SuppressWarnings("unchecked")
	private static List<String> members(List<Object> g) {
		return (List<String>) g.get(3);
	}
	
	@SuppressWarnings("unchecked")
	private static List<String> subGroups(List<Object> g) {
		return (List<String>) g.get(4);
	}
}
