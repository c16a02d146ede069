package dalnono.addressbook.data;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * A group of the address book, or the synthetic group of all contacts. Groups and contacts are
 * compared by identity; member, subgroup and parent collections are live.
 */
public class Group extends Record implements Iterable<Contact> {

	// UID of the group of all contacts, which does not exist in the address book
	private static final String EVERYONE_UID = "EVERYONE:ABGroup"; //$NON-NLS-1$

	private String name;
	private boolean smart;
	private final Collection<Contact> members = new LinkedHashSet<Contact>();
	private final Collection<Group> subGroups = new LinkedHashSet<Group>();
	private final Collection<Group> parentGroups = new LinkedHashSet<Group>();

	/**
	 * Reads a native group record and links it both ways with its members and subgroups.
	 * @param raw [UID, name, smart flag, member UIDs, subgroup UIDs]
	 * @param uidMap Cached records; UIDs not found there are skipped
	 */
	public Group(List<?> raw, Map<String, Record> uidMap) {
		// The entry order is fixed: UID, name, smart flag, member UIDs, subgroup UIDs.
		uid = (String)raw.get(0);
		// A null name becomes "", so getName never returns null.
		name = raw.get(1) == null ? "" : raw.get(1).toString();
		// A null or non-Boolean flag counts as false.
		smart = Boolean.TRUE.equals(raw.get(2));
		// A missing or non-List entry gives no members rather than an exception.
		for (Object memberUID : uids(raw, 3)) {
			Record r = uidMap.get(memberUID);
			// UIDs not in the map (null) and records of the other kind both fail this check and
			// are skipped.
			if (r instanceof Contact) {
				members.add((Contact)r);
				((Contact)r).getParentGroups().add(this);
			}
		}
		for (Object subUID : uids(raw, 4)) {
			Record r = uidMap.get(subUID);
			if (r instanceof Group) {
				subGroups.add((Group)r);
				((Group)r).getParentGroups().add(this);
			}
		}
	}

	/**
	 * Builds the group of all contacts; the contacts' parent groups are left alone.
	 */
	public Group(List<Contact> everyone) {
		// Only this UID marks the group of all contacts; isEveryoneGroup tests it.
		uid = EVERYONE_UID;
		name = Messages.getString("Group.Everyone"); //$NON-NLS-1$
		members.addAll(everyone);
	}

	/**
	 * Builds a new empty, unlinked group.
	 */
	public Group(String name, String uid) {
		this.uid = uid;
		this.name = name == null ? "" : name;
	}

	private static List<?> uids(List<?> raw, int index) {
		return raw.size() > index && raw.get(index) instanceof List ? (List<?>)raw.get(index) : Collections.emptyList();
	}

	/**
	 * @return the name, never null
	 */
	public String getName() {
		return name;
	}

	/**
	 * Renames the group in the address book; the old name is kept if that fails.
	 */
	public void setName(String name) {
		String old = this.name;
		this.name = name == null ? "" : name;
		// The new name is already set when the address book is called, and is put back if the call
		// returns false.
		if (!NativeAddressBook.instance().renameGroup(this, this.name)) this.name = old;
	}

	public Collection<Contact> getMembers() {
		return members;
	}

	public Collection<Group> getParentGroups() {
		return parentGroups;
	}

	public Collection<Group> getSubGroups() {
		return subGroups;
	}

	public boolean isEveryoneGroup() {
		return EVERYONE_UID.equals(uid);
	}

	public boolean isSmartGroup() {
		return smart;
	}

	@Override
	public Iterator<Contact> iterator() {
		return members.iterator();
	}

	/**
	 * Takes over name, smart flag, members and subgroups of a fresh copy, relinks the departed and
	 * new members and subgroups, and unlinks the fresh copy from the records it linked.
	 */
	@Override
	public void initializeWith(Record fresh) {
		// Throws ClassCastException if the fresh record is not a Group.
		Group g = (Group)fresh;
		name = g.name;
		smart = g.smart;
		// The fresh copy linked itself into its records when it was built; without this they would
		// list both copies as parents.
		for (Contact c : g.members) c.getParentGroups().remove(g);
		for (Group sub : g.subGroups) sub.getParentGroups().remove(g);
		// Only records that leave lose this group; records that stay are added again below, which
		// the sets ignore.
		for (Contact c : members) if (!g.members.contains(c)) c.getParentGroups().remove(this);
		for (Group sub : subGroups) if (!g.subGroups.contains(sub)) sub.getParentGroups().remove(this);
		// The collections are cleared and refilled, not replaced, so callers holding them see the
		// new content.
		members.clear();
		members.addAll(g.members);
		subGroups.clear();
		subGroups.addAll(g.subGroups);
		for (Contact c : members) c.getParentGroups().add(this);
		for (Group sub : subGroups) sub.getParentGroups().add(this);
	}

	/**
	 * The name, so that sets of groups (the GROUPS property) read as names.
	 */
	@Override
	public String toString() {
		return name;
	}
}
