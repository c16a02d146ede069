/*
 * Drives NativeAddressBook against standin.AddressBook and checks both directions. Records added,
 * changed and removed through the book appear in the stored data. Records changed directly in
 * AddressBook show up in the book's cached Contact objects. A stored person is a Map keyed by
 * field name, and a stored group is a List.
 */
package dalnono.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue.KeyValuePair;
import dalnono.addressbook.data.MultiValue.MultiValueLabel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.AddressBook;

/**
 * NativeAddressBook through the JNI library and the Address Book stand-in.
 */
public class NativeAddressBookTest {
	private final NativeAddressBook ab = NativeAddressBook.instance();

	/**
	 * Reads the record by UID straight from AddressBook, bypassing the book's cache. It returns
	 * null once the record is gone.
	 */
	private static Object stored(String uid) {
		List<?> records = AddressBook.getRecordsByUIDs(Arrays.asList(uid));
		return records.isEmpty() ? null : records.get(0);
	}

	@Test
	public void addModifyRemovePersonAndGroup() {
		ab.getEveryone(); // the first fetch ends before records are added, as in the window
		Group g = ab.addGroup("Friends", null);
		Contact c = ab.addContact("Ann", null, "Lee", null, null, new KeyValuePair<String>(MultiValueLabel.HOME, "ann@example.org"), null, null, null, null, true, g);
		Contact other = ab.addContact(ab.getEveryoneGroup());

		Map<?, ?> raw = (Map<?, ?>) stored(c.getUID());
		assertEquals("Ann", raw.get("First"));
		assertEquals("[{_$!<Home>!$_=ann@example.org}]", raw.get("Email").toString());
		// Index 3 of a stored group List holds its member UIDs. It has the new contact because the
		// group was passed to addContact.
		assertEquals(Arrays.asList(c.getUID()), ((List<?>) stored(g.getUID())).get(3));
		assertTrue(g.getMembers().contains(c) && c.getParentGroups().contains(g));
		// A contact created in the Everyone group gets no parent group, so Everyone is not counted
		// as one.
		assertTrue(other.getParentGroups().isEmpty());

		// Null arguments leave their fields unchanged, as the kept last name shows.
		assertTrue(ab.modifyContact(c, "Anna", null, null, null, "ACME", (List<KeyValuePair<String>>) null, null, null, null, null, null));
		raw = (Map<?, ?>) stored(c.getUID());
		assertEquals("Anna", raw.get("First"));
		assertEquals("Lee", raw.get("Last"));
		assertEquals("ACME", raw.get("Organization"));
		assertEquals("Anna", c.getFirstName());

		assertTrue(ab.removeContact(c));
		assertNull(stored(c.getUID()));
		assertFalse(g.getMembers().contains(c));
		// Removing the same UID again fails, which shows the first removal reached the stored
		// data.
		assertFalse(AddressBook.removeRecord(c.getUID()));
		assertTrue(ab.removeGroup(g));
		assertNull(stored(g.getUID()));
		assertFalse(ab.getGroups().contains(g));
		assertTrue(ab.removeContact(other));
	}

	@Test
	public void changesFromOutsideReachTheCache() {
		Map<String, Object> person = new HashMap<String, Object>();
		person.put("First", "Bob");
		String uid = AddressBook.changeRecord(null, person);
		Contact bob = (Contact) ab.getRecord(uid);
		assertTrue(ab.getEveryone().contains(bob));

		AddressBook.setMe(uid);
		assertSame(bob, ab.getMe());

		person.put("First", "Robert");
		AddressBook.changeRecord(uid, person);
		// An outside change updates the cached Contact in place, so references already held see
		// the new name.
		assertSame(bob, ab.getRecord(uid));
		assertEquals("Robert", bob.getFirstName());

		AddressBook.changeRecord(uid, null);
		assertFalse(ab.getEveryone().contains(bob));
		assertNull(ab.getRecord(uid));
	}
}
