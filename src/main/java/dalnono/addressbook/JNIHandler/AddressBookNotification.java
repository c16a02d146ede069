package dalnono.addressbook.JNIHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The UIDs of the records that were inserted, updated and deleted in the Address Book.
 */
public class AddressBookNotification {
	/**
	 * A LinkedHashSet drops a UID reported twice and keeps the order in which UIDs first arrived.
	 */
	protected Set<String> inserted = new LinkedHashSet<String>();
	protected Set<String> updated = new LinkedHashSet<String>();
	protected Set<String> deleted = new LinkedHashSet<String>();
	
	protected AddressBookNotification() { }
	
	public Collection<String> getInsertedRecords() {
		return Collections.unmodifiableSet(inserted);
	}
	
	/**
	 * @return A modifiable copy of the updated UIDs
	 */
	public Set<String> getUpdatedRecords() {
		return new LinkedHashSet<String>(updated);
	}
	
	public Iterable<String> getDeletedRecords() {
		return Collections.unmodifiableSet(deleted);
	}
	
	/**
	 * Whether a group (a UID ending in "ABGroup") was inserted, updated or deleted.
	 * @return True if any group changed
	 */
	public boolean hasChangedGroups() {
		// This is a raw array because Java cannot create an array of Set<String>. Its elements
		// still hold only Strings.
		for (Set<String> uids : new Set[] { inserted, updated, deleted }) {
			for (String uid : uids) {
				if (uid.endsWith("ABGroup")) return true;
			}
		}
		return false;
	}
	
	/**
	 * Notification which collects changes until they are fired.
	 */
	public static class MutableAddressBookNotification extends AddressBookNotification {
		public MutableAddressBookNotification() { }
		
		/**
		 * @param inserted UID of an inserted record or null
		 * @param updated UID of an updated record or null
		 * @param deleted UID of a deleted record or null
		 */
		public MutableAddressBookNotification(String inserted, String updated, String deleted) {
			addData(inserted, updated, deleted);
		}
		
		public void addData(String inserted, String updated, String deleted) {
			// Null arguments are skipped, so one call can report a single kind of change.
			if (inserted != null) this.inserted.add(inserted);
			if (updated != null) this.updated.add(updated);
			if (deleted != null) this.deleted.add(deleted);
		}
		
		public void addDataFrom(AddressBookNotification n) {
			// The sets are merged, so a UID already collected is not added again.
			inserted.addAll(n.inserted);
			updated.addAll(n.updated);
			deleted.addAll(n.deleted);
		}
		
		public boolean hasChanges() {
			return !inserted.isEmpty() || !updated.isEmpty() || !deleted.isEmpty();
		}
		
		/**
		 * @return A copy that later changes of this notification leave alone
		 */
		public AddressBookNotification getImmutableNotification() {
			// The protected base constructor gives callers an instance without add or clear
			// methods.
			AddressBookNotification n = new AddressBookNotification();
			n.inserted.addAll(inserted);
			n.updated.addAll(updated);
			n.deleted.addAll(deleted);
			return n;
		}
		
		public void clear() {
			inserted.clear();
			updated.clear();
			deleted.clear();
		}
	}
}
