/*
 * Checks ContactProperty as one way to read and change Contact fields. fetchContactInfo returns a
 * list with absent values left out. modifyContactInfo applies a ValueModifier only to entries
 * whose label matches and reports whether anything changed. setValue with null clears a name field
 * to an empty string.
 */
package dalnono.addressbook.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.MultiValue.KeyValuePair;
import dalnono.addressbook.data.MultiValue.MultiValueLabel;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ContactPropertyTest {

	@Test
	public void fetchContactInfoLeavesOutAbsentValues() {
		Map<String, Object> raw = ContactTest.person("P:ABPerson", "Ann", "Lee");
		raw.put("Email", Arrays.asList(Collections.singletonMap("_$!<Home>!$_", "ann@home.org")));
		raw.put("Address", Arrays.asList(Collections.singletonMap("_$!<Home>!$_", Collections.singletonMap("City", "Town"))));
		Contact c = new Contact(raw);
		String work = MultiValueLabel.WORK.getHumanReadableName();

		// An unset middle name or birthday gives an empty list, not a list holding null or "".
		assertTrue(ContactProperty.MIDDLE_NAME.fetchContactInfo(c, null, null).isEmpty());
		assertTrue(ContactProperty.BIRTHDAY.fetchContactInfo(c, null, null).isEmpty());
		// The only email has the home label, so asking for the work label finds nothing.
		assertTrue(ContactProperty.EMAIL.fetchContactInfo(c, work, null).isEmpty());
		assertTrue(ContactProperty.ADDRESS_ZIP.fetchContactInfo(c, null, null).isEmpty());
		// Asking for a type that the address values are not, here Integer, yields an empty list
		// without an exception.
		assertTrue(ContactProperty.FULL_ADDRESS.fetchContactInfo(c, null, Integer.class).isEmpty());
		assertEquals(Arrays.<Object>asList("ann@home.org"), ContactProperty.EMAIL.fetchContactInfo(c, null, null));
		assertEquals(Arrays.<Object>asList("Town"), ContactProperty.ADDRESS_CITY.fetchContactInfo(c, null, null));
		// raw has no IsPerson entry, yet IS_PERSON gives true, so a missing flag counts as a
		// person.
		assertEquals(Arrays.<Object>asList(Boolean.TRUE), ContactProperty.IS_PERSON.fetchContactInfo(c, null, null));
		List<Object> all = ContactProperty.FULL_TEXT.fetchContactInfo(c, null, null);
		// FULL_TEXT gathers the displayed name and every set value, leaving out null and empty
		// ones.
		assertTrue(all.containsAll(Arrays.asList("Ann Lee", "ann@home.org", "Town")) && !all.contains(null) && !all.contains(""));
	}

	@Test
	public void modifyContactInfoChangesOnlyLabelMatchingEntries() {
		String home = MultiValueLabel.HOME.getHumanReadableName(), work = MultiValueLabel.WORK.getHumanReadableName();
		Contact c = NativeAddressBook.instance().addContact("Ann", null, null, null, null, null,
				Arrays.asList(new KeyValuePair<String>(home, "111"), new KeyValuePair<String>(work, "222")), null, null, null, true, null);
		ValueModifier append = ValueModifier.Modifier.APPEND_TO_END.getModifier();
		// Parameter 0 of APPEND_TO_END is the text appended, so 222 becomes 2229 below.
		append.setParameter(0, "9", String.class);

		assertTrue(ContactProperty.PHONE.modifyContactInfo(c, work, append));
		assertEquals("111", c.getPhone().getFirstHomeValue());
		assertEquals("2229", c.getPhone().getFirstWorkValue());
		// No phone has the pager label, so nothing changes and the call returns false.
		assertFalse(ContactProperty.PHONE.modifyContactInfo(c, MultiValueLabel.PAGER.getHumanReadableName(), append));
		// A single-valued field takes no label, here null.
		assertTrue(ContactProperty.FIRST_NAME.modifyContactInfo(c, null, append));
		assertEquals("Ann9", c.getFirstName());
	}

	@Test
	public void emptiedNameFieldClearsIt() {
		Contact c = NativeAddressBook.instance().addContact("Ann", null, "Lee", "Dr", null, null, (List<KeyValuePair<String>>)null, null, null, null, true, null);
		// Both the setter and setValue turn null into "", and the first name stays as it was.
		c.setTitle(null);
		ContactProperty.LAST_NAME.setValue(c, null);
		assertEquals("", c.getTitle());
		assertEquals("", c.getLastName());
		assertEquals("Ann", c.getFirstName());
	}
}
