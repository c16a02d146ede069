package dalnono.addressbook.listener;

import dalnono.addressbook.JNIHandler.AddressBookNotification;

/**
 * Listener for changes of the records in the Address Book.
 */
public interface AddressBookChangeListener {
	/**
	 * Called after records of the Address Book were inserted, updated or deleted.
	 * @param notification The UIDs of the changed records
	 */
	public void addressBookChanged(AddressBookNotification notification);
}
