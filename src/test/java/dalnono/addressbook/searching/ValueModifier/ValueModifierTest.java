/*
 * Checks each Modifier kind: which contact properties offer it and what getModifiedValue returns
 * for sample values. make sets the parameters by position and passes String.class as the type of
 * each one, numbers and booleans included. offeredFor asks each kind's modifier whether it applies
 * to a property, using that property's first class.
 */
package dalnono.addressbook.searching.ValueModifier;

import static dalnono.addressbook.searching.ValueModifier.ValueModifier.Modifier.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.searching.ValueModifier.ValueModifier.Modifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ValueModifierTest {

	private static ValueModifier make(Modifier kind, Object... parameters) {
		ValueModifier m = kind.getModifier();
		for (int i = 0; i < parameters.length; i++) m.setParameter(i, parameters[i], String.class);
		return m;
	}

	private static List<Modifier> offeredFor(ContactProperty p) {
		List<Modifier> ret = new ArrayList<Modifier>();
		// Modifier.values() follows declaration order, so the expected lists below are in that
		// order.
		for (Modifier kind : Modifier.values())
			if (kind.getModifier().appliesToProperty(p, p.getClasses().get(0))) ret.add(kind);
		return ret;
	}

	@Test
	public void modifiersOfferedPerProperty() {
		assertEquals(asList(SEARCH_AND_REPLACE, OVERRIDE_VALUE, APPEND_TO_END, INSERT_AT_POSITION, ADD_DIALING_CODE,
				REMOVE_DIALING_CODE), offeredFor(ContactProperty.PHONE));
		assertEquals(asList(SEARCH_AND_REPLACE, OVERRIDE_VALUE, APPEND_TO_END, INSERT_AT_POSITION),
				offeredFor(ContactProperty.LAST_NAME));
		assertEquals(asList(OVERRIDE_VALUE), offeredFor(ContactProperty.IS_PERSON));
		assertEquals(asList(ADD_TO_GROUP, REMOVE_FROM_GROUP), offeredFor(ContactProperty.GROUPS));
		// getModifier hands out a new instance on each call, so parameters set by one test do not
		// carry over to another.
		assertNotSame(APPEND_TO_END.getModifier(), APPEND_TO_END.getModifier());
	}

	@Test(timeout = 10000) // an empty search once looped forever
	public void searchAndReplace() {
		// search, where (anywhere/beginning/end), replacement, which (all/first/last), case sensitive, regex
		ValueModifier plain = make(SEARCH_AND_REPLACE, "mill", 0, "X", 0, false, false);
		// The match ignores case and replaces every occurrence: "Miller-mill" becomes "Xer-X".
		assertEquals("Xer-X", plain.getModifiedValue("Miller-mill", String.class));
		assertEquals("Smith", plain.getModifiedValue("Smith", String.class));
		ValueModifier regexAtEnd = make(SEARCH_AND_REPLACE, "[0-9]+", 2, "#", 2, true, true);
		// Only a digit run at the end is replaced, so the inner 1 stays and "22" becomes "#";
		// "a1b" ends in no digit and is returned unchanged.
		assertEquals("a1b#", regexAtEnd.getModifiedValue("a1b22", String.class));
		assertEquals("a1b", regexAtEnd.getModifiedValue("a1b", String.class));
		// Position 1 means at the beginning: 123 starts with 1, giving 923, and the value goes in
		// and out as an Integer.
		assertEquals(923, make(SEARCH_AND_REPLACE, "1", 1, "9", 0, false, false).getModifiedValue(123, Integer.class));
		// An empty search string leaves the value as it is; the timeout above covers this case.
		assertEquals("0171 1", make(SEARCH_AND_REPLACE, "", 0, "X", 0, false, false).getModifiedValue("0171 1", String.class));
		// The regular expression \D with an empty replacement deletes the space.
		assertEquals("01711", make(SEARCH_AND_REPLACE, "\\D", 0, "", 0, false, true).getModifiedValue("0171 1", String.class));
	}

	@Test
	public void overrideAppendAndInsert() {
		ValueModifier set = make(OVERRIDE_VALUE, "New");
		assertEquals("New", set.getModifiedValue("Old", String.class));
		// A null value counts as empty for both override and append.
		assertEquals("New", set.getModifiedValue(null, String.class));
		ValueModifier append = make(APPEND_TO_END, "x");
		assertEquals("abcx", append.getModifiedValue("abc", String.class));
		assertEquals("x", append.getModifiedValue(null, String.class));
		// Append works on the text of the number: 12 followed by "3" is read back as 123.
		assertEquals(123, make(APPEND_TO_END, "3").getModifiedValue(12, Integer.class));
		ValueModifier insert = make(INSERT_AT_POSITION, "x", 1);
		assertEquals("axbc", insert.getModifiedValue("abc", String.class));
		// Position 1 is past the end of an empty string, yet the result is still "x".
		assertEquals("x", insert.getModifiedValue("", String.class));
	}

	@Test
	public void dialingCodes() {
		ValueModifier add = make(ADD_DIALING_CODE, "49");
		// The leading 0 is replaced by +49.
		assertEquals("+49171 123", add.getModifiedValue("0171 123", String.class));
		String international = "+44 20 7946";
		// Numbers already starting with + or 00 are kept; the + case returns the very same object.
		assertSame(international, add.getModifiedValue(international, String.class));
		assertEquals("0049 30", add.getModifiedValue("0049 30", String.class));
		ValueModifier remove = make(REMOVE_DIALING_CODE, "+49");
		assertEquals("0171 123", remove.getModifiedValue("+49171 123", String.class));
		// The code and the space after it give way to a single 0.
		assertEquals("030 12", remove.getModifiedValue("+49 30 12", String.class));
		assertSame(international, remove.getModifiedValue(international, String.class));
	}

	@Test
	public void addToAndRemoveFromGroupGiveNewSets() {
		Group friends = new Group("Friends", "F:ABGroup"), work = new Group("Work", "W:ABGroup");
		Set<Group> groups = new HashSet<Group>(asList(friends));
		// Adding returns a new set with both groups; adding a group already present returns the
		// original set.
		assertEquals(new HashSet<Group>(asList(friends, work)), make(ADD_TO_GROUP, work).getModifiedValue(groups, Set.class));
		assertSame(groups, make(ADD_TO_GROUP, friends).getModifiedValue(groups, Set.class));
		assertEquals(new HashSet<Group>(), make(REMOVE_FROM_GROUP, friends).getModifiedValue(groups, Set.class));
		assertSame(groups, make(REMOVE_FROM_GROUP, work).getModifiedValue(groups, Set.class));
		// After both calls, the original set still holds only friends.
		assertEquals(1, groups.size());
	}
}
