/*
 * Builds Contact objects from raw maps shaped like stored person records. Checks how plain fields,
 * labelled multi-values, addresses and the birthday are read. Checks how the displayed name falls
 * back between organization and names, and that alias labels map to the standard MultiValueLabel
 * values.
 */
package dalnono.addressbook.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dalnono.addressbook.data.MultiValue.MultiValueLabel;
import dalnono.addressbook.regex.RegularExpressions;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ContactTest {

	/**
	 * Also used by ContactPropertyTest and GroupTest. A null first or last name goes into the map
	 * as null.
	 */
	static Map<String, Object> person(String uid, String first, String last) {
		Map<String, Object> raw = new HashMap<String, Object>();
		raw.put("UID", uid);
		raw.put("First", first);
		raw.put("Last", last);
		return raw;
	}

	@Test
	public void readsNativePersonMap() {
		Map<String, Object> raw = person("P1:ABPerson", "Ann", "Lee");
		raw.put("Organization", "ACME");
		// The birthday comes from year-month-day text and is checked field by field below.
		raw.put("Birthday", "1980-02-26");
		raw.put("Email", Arrays.asList(Collections.singletonMap("_$!<Home>!$_", "ann@home.org"), Collections.singletonMap("_$!<Work>!$_", "ann@acme.com")));
		Map<String, String> address = new HashMap<String, String>();
		address.put("Street", "Main St 1");
		address.put("ZIP", "12345");
		address.put("City", "Town");
		raw.put("Address", Arrays.asList(Collections.singletonMap("_$!<Work>!$_", address)));
		Contact c = new Contact(raw);

		assertEquals("P1:ABPerson", c.getUID());
		// A field missing from the map reads as "", not null.
		assertEquals("", c.getMiddleName());
		assertTrue(c.isPerson());
		assertEquals("ann@acme.com", c.getEmail().getFirstWorkValue());
		assertEquals(2, c.getEmail().size());
		// The ZIP text is read as an int.
		assertEquals(12345, c.getAddress().getFirstValue(MultiValueLabel.WORK).getZip());
		assertEquals("Town", c.getAddress().getFirstWorkValue().getCity());
		Calendar cal = Calendar.getInstance();
		cal.setTime(c.getBirthday());
		assertEquals(1980, cal.get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, cal.get(Calendar.MONTH));
		assertEquals(26, cal.get(Calendar.DAY_OF_MONTH));
		assertEquals("Ann Lee", c.getDisplayedName(false));
		// With true, the last name comes first.
		assertEquals("Lee Ann", c.getDisplayedName(true));
		assertEquals(0, c.getPhone().size());
		// Without a Birthday entry, the birthday is null.
		assertNull(new Contact(person("P2:ABPerson", "", "")).getBirthday());
	}

	@Test
	public void displayedNameOfCompanyAndFallbacks() {
		Map<String, Object> raw = person("C1:ABPerson", "Ann", "Lee");
		raw.put("Organization", "ACME");
		raw.put("IsPerson", Boolean.FALSE);
		Contact company = new Contact(raw);
		assertFalse(company.isPerson());
		// A company shows its organization whichever order is asked for.
		assertEquals("ACME", company.getDisplayedName(true));

		raw.put("Organization", "");
		// A company with an empty organization falls back to its names.
		assertEquals("Lee Ann", new Contact(raw).getDisplayedName(true));
		raw = person("P3:ABPerson", null, null);
		raw.put("Organization", "ACME");
		// A person without names shows the organization; with neither, the displayed name is "".
		assertEquals("ACME", new Contact(raw).getDisplayedName(false));
		assertEquals("", new Contact(person("P4:ABPerson", null, null)).getDisplayedName(false));
	}

	@Test
	public void labelAliasesAreKnown() {
		// Aliases in dollar signs resolve to the same label constants as the standard keys.
		assertSame(MultiValueLabel.HOME, RegularExpressions.getMultiValueLabel("$PRIVATE$"));
		assertSame(MultiValueLabel.WORK, RegularExpressions.getMultiValueLabel("$OFFICE$"));
		assertSame(MultiValueLabel.MOBILE, RegularExpressions.getMultiValueLabel("$HANDY$"));
	}
}
