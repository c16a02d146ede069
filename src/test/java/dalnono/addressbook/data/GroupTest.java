/*
 * Checks how Group links itself to its members and subgroups. It looks their UIDs up in a shared
 * map and sets itself as parent on each record it finds. Also checks how initializeWith copies a
 * freshly read group into a cached one and moves the member links over to the cached one.
 */
package dalnono.addressbook.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class GroupTest {
	/**
	 * Each test gets a fresh map holding the two contacts. A group is added only when a later
	 * group must find it as a subgroup.
	 */
	private final Map<String, Record> uidMap = new HashMap<String, Record>();
	private final Contact ann = add(new Contact(ContactTest.person("A:ABPerson", "Ann", "")));
	private final Contact bob = add(new Contact(ContactTest.person("B:ABPerson", "Bob", "")));

	private <T extends Record> T add(T r) {
		uidMap.put(r.getUID(), r);
		return r;
	}

	private static List<Object> raw(String uid, String name, boolean smart, List<String> members, List<String> subGroups) {
		// A raw group is a list of UID, name, smart flag, member UIDs and subgroup UIDs, in that
		// order.
		return Arrays.<Object>asList(uid, name, smart, members, subGroups);
	}

	@Test
	public void linksMembersAndSubGroupsBothWays() {
		Group sub = add(new Group(raw("S:ABGroup", "Sub", false, Collections.<String>emptyList(), Collections.<String>emptyList()), uidMap));
		// The member UID not in the map is skipped, so only one member is found.
		Group g = new Group(raw("G:ABGroup", "Friends", false, Arrays.asList("A:ABPerson", "X:ABPerson"), Arrays.asList("S:ABGroup")), uidMap);

		assertEquals(Arrays.asList(ann), Arrays.asList(g.getMembers().toArray()));
		assertEquals(Arrays.asList(g), Arrays.asList(ann.getParentGroups().toArray()));
		assertTrue(g.getSubGroups().contains(sub) && sub.getParentGroups().contains(g));
		assertTrue(bob.getParentGroups().isEmpty());

		// Building the Everyone group from a contact list adds no parent link, so each contact's
		// parents stay as they were.
		Group everyone = new Group(Arrays.asList(ann, bob));
		assertTrue(everyone.isEveryoneGroup());
		assertEquals(2, everyone.getMembers().size());
		assertEquals(1, ann.getParentGroups().size());
		assertTrue(bob.getParentGroups().isEmpty());
	}

	@Test
	public void initializeWithRelinksMembersAndDropsFreshCopy() {
		Group cached = new Group(raw("G:ABGroup", "Old", false, Arrays.asList("A:ABPerson"), Collections.<String>emptyList()), uidMap);
		Group fresh = new Group(raw("G:ABGroup", "New", true, Arrays.asList("B:ABPerson"), Collections.<String>emptyList()), uidMap);
		cached.initializeWith(fresh);

		assertEquals("New", cached.getName());
		assertTrue(cached.isSmartGroup());
		assertEquals(Arrays.asList(bob), Arrays.asList(cached.getMembers().toArray()));
		assertTrue(ann.getParentGroups().isEmpty());
		assertEquals(Arrays.asList(cached), Arrays.asList(bob.getParentGroups().toArray()));
		// The fresh copy is dropped from the member's parents, so only the cached group stays
		// linked.
		assertFalse(bob.getParentGroups().contains(fresh));
	}
}
