/*
 * Checks the filter expression language. Filter.createFilter parses a string and throws
 * FilterParseException with a character offset on bad input; appliesToFilter then tests a contact.
 * The three contacts Alice Miller, Bob Smith and Charlie Lee are built once in memory, and Alice
 * and Charlie belong to the group Friends. m joins the first names of the matching contacts in
 * creation order, so every expected string lists the names in that order. errorAt returns the
 * offset of the parse error.
 */
package dalnono.addressbook.searching.Filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue.MultiValueLabel;
import dalnono.addressbook.data.Record;
import dalnono.addressbook.regex.RegularExpressions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class FilterTest {

	/**
	 * Filled in creation order, Alice, Bob, then Charlie, which fixes the order in which m reports
	 * matches.
	 */
	private static final List<Contact> CONTACTS = new ArrayList<Contact>();

	/**
	 * A single phone entry mapping a label's internal form to a number; a list of these is the raw
	 * "Phone" value.
	 */
	private static Map<String, String> entry(String label, String value) {
		return Collections.singletonMap(label, value);
	}

	/**
	 * Null birthday or phone keys are left out of the map, so Charlie has neither, which the "is
	 * empty" case relies on.
	 */
	private static Contact contact(String uid, String first, String last, String birthday, Object phone) {
		Map<String, Object> raw = new HashMap<String, Object>();
		raw.put("UID", uid);
		raw.put("First", first);
		raw.put("Last", last);
		if (birthday != null) raw.put("Birthday", birthday);
		if (phone != null) raw.put("Phone", phone);
		Contact c = new Contact(raw);
		CONTACTS.add(c);
		return c;
	}

	@BeforeClass
	public static void createContacts() {
		// Maps UIDs to contacts so the Group constructor can resolve the member UIDs.
		Map<String, Record> uidMap = new HashMap<String, Record>();
		for (Contact c : Arrays.asList(
				contact("A:ABPerson", "Alice", "Miller", "1980-02-26", Arrays.asList(
						entry(MultiValueLabel.MOBILE.getInternalRepresentation(), "0171 123"),
						entry(MultiValueLabel.HOME.getInternalRepresentation(), "030 555"))),
				contact("B:ABPerson", "Bob", "Smith", "1995-05-01", Arrays.asList(
						entry(MultiValueLabel.HOME.getInternalRepresentation(), "0171 999"))),
				contact("C:ABPerson", "Charlie", "Lee", null, null)))
			uidMap.put(c.getUID(), c);
		// Friends lists Alice and Charlie as members; the Group object is not kept, and the tests
		// reach it only by its name inside expressions.
		new Group(Arrays.<Object>asList("G:ABGroup", "Friends", false, Arrays.asList("A:ABPerson", "C:ABPerson"),
				new ArrayList<String>()), uidMap);
	}

	/** First names of the contacts the expression accepts. */
	private static String m(String expr) throws FilterParseException {
		Filter f = Filter.createFilter(expr);
		StringBuilder b = new StringBuilder();
		for (Contact c : CONTACTS)
			if (f.appliesToFilter(c)) b.append(c.getFirstName()).append(' ');
		// trim drops the last separator; no match yields "".
		return b.toString().trim();
	}

	/**
	 * fail throws, so the closing return -1 only satisfies the compiler.
	 */
	private static int errorAt(String expr) {
		try {
			Filter.createFilter(expr);
		} catch (FilterParseException e) {
			return e.getOffset();
		}
		fail("no parse error in " + expr);
		return -1;
	}

	@Test
	public void comparisonsWithNegationAndCase() throws Exception {
		// Comparisons ignore case unless the operator ends in _cs, so "bob" matches Bob while
		// starts_with_cs 'alice' matches no one.
		assertEquals("Bob", m("FIRST_NAME is \"bob\""));
		assertEquals("Alice Charlie", m("LAST_NAME != 'smith'"));
		assertEquals("Bob Charlie", m("first_name doesnt_start_with 'a'"));
		assertEquals("", m("FIRST_NAME starts_with_cs 'alice'"));
		assertEquals("Alice Charlie", m("FIRST_NAME contains 'LI'"));
		// in is true when the literal contains the field value: 'Bruce Lee' contains Lee.
		assertEquals("Charlie", m("LAST_NAME in 'Bruce Lee'"));
		// like takes a regular expression; only Miller fits M.*r.
		assertEquals("Alice", m("LAST_NAME like 'M.*r'"));
	}

	@Test
	public void groupMembership() throws Exception {
		// Group names also match regardless of case.
		assertEquals("Alice Charlie", m("CONTACT in_group 'friends'"));
		assertEquals("Bob", m("CONTACT not_in_group 'FRIENDS'"));
	}

	@Test
	public void andBindsTighterThanOrAndBracketsNest() throws Exception {
		// && binds first, so this reads bob OR (alice AND miller). or and ||, and and, &&, & are
		// the same connectives.
		assertEquals("Alice Bob", m("FIRST_NAME is 'bob' or FIRST_NAME is 'alice' && LAST_NAME is 'miller'"));
		assertEquals("Bob", m("(FIRST_NAME is 'bob' || FIRST_NAME is 'alice') and LAST_NAME is 'smith'"));
		assertEquals("Bob", m("(LAST_NAME is 'lee' or (FIRST_NAME is 'bob' and LAST_NAME is 'smith')) & FIRST_NAME contains 'o'"));
		assertEquals("Alice", m(" (( FIRST_NAME is 'alice' )) "));
		// a bracket skipped after a connective ends at its own ')', so the OR after it is found
		assertEquals("Alice Bob", m("FIRST_NAME is 'bob' and (LAST_NAME is 'smith' or (TITLE is 'y')) or FIRST_NAME is 'alice'"));
	}

	@Test
	public void createFilterChoosesMetaFilterOnlyForConnectives() throws Exception {
		// A connective outside quotes gives a MetaFilter; inside quotes it stays part of the
		// value, so the filter is a plain ContactFilter.
		assertTrue(Filter.createFilter("(FIRST_NAME is 'a' or LAST_NAME is 'b') and TITLE is 'c'") instanceof MetaFilter);
		assertTrue(Filter.createFilter("FIRST_NAME is \"bob and alice\"") instanceof ContactFilter);
		// The quoted text is one value, and no first name equals it.
		assertEquals("", m("FIRST_NAME is \"bob or alice\""));
	}

	@Test
	public void labelsFromTheFieldsMenuSelectEntries() throws Exception {
		// The field keyword, a dot, and a label keyword restrict the test to entries with that
		// label: Alice's 0171 number is mobile, while Bob's is home.
		assertEquals("Alice", m(ContactProperty.PHONE.getDefaultRegex() + "." + MultiValueLabel.MOBILE.getDefaultRegex() + " starts_with '0171'"));
		// Without a label, every entry of the field is tested.
		assertEquals("Alice Bob", m("PHONE contains '0171'"));
		assertEquals("Bob", m("phone:$home$ starts_with '0171'"));
		// the filter reads keywords upper-cased, so every label's keyword must be found that way
		for (MultiValueLabel label : MultiValueLabel.values())
			assertSame(label, RegularExpressions.getMultiValueLabel(label.getDefaultRegex().toUpperCase()));
	}

	@Test
	public void datesAndEmptiness() throws Exception {
		// Dates compare as dates: 1980-02-26 is before 1990-01-01. Charlie has no birthday, so he
		// fails both comparisons and only matches "is empty".
		assertEquals("Alice", m("BIRTHDAY before '1990-01-01'"));
		assertEquals("Bob", m("BIRTHDAY >= \"1995-05-01\""));
		assertEquals("Charlie", m("BIRTHDAY is empty"));
	}

	@Test
	public void parseErrorsPointAtTheirPlace() {
		// Offsets are zero-based indices into the whole expression: an unknown field at 0, the
		// unknown operator at 11 just after "FIRST_NAME ", and a missing operator or value at the
		// end of the string (10 and 13).
		assertEquals(0, errorAt("NO_SUCH_FIELD is 'x'"));
		assertEquals(11, errorAt("FIRST_NAME resembles 'x'"));
		assertEquals(10, errorAt("FIRST_NAME"));
		assertEquals(13, errorAt("FIRST_NAME is"));
		// 37 is where 1x2 starts inside the brackets, so offsets in bracketed parts still count
		// from the start of the whole string.
		assertEquals(37, errorAt("LAST_NAME is 'x' and ( ADDRESS_ZIP > 1x2 )"));
		// a missing closing quote is reported at the opening one, a misplaced one where it is
		assertEquals(35, errorAt("LAST_NAME is 'x' and FIRST_NAME is \"bob"));
		// 18 is the closing quote, which is followed directly by x.
		assertEquals(18, errorAt("FIRST_NAME is \"bob\"x"));
		// The unclosed bracket is reported at 19, the start of the "or", not at the bracket at 0.
		assertEquals(19, errorAt("(FIRST_NAME is 'a' or LAST_NAME is 'b'"));
		errorAt("FIRST_NAME is 'x')"); // a stray bracket is a parse error too
	}
}
