package dalnono.addressbook.data;

/**
 * A person or group record of the address book, identified by its UID.
 */
public abstract class Record {

	/**
	 * Set by the subclass constructors; Group.initializeWith leaves it unchanged.
	 */
	protected String uid;

	/**
	 * @return The Address Book UID of this record
	 */
	public String getUID() {
		return uid;
	}

	/**
	 * Takes over the data of a freshly fetched copy of this record (same UID), so references to
	 * this object stay valid.
	 * @param fresh The fresh copy
	 */
	public abstract void initializeWith(Record fresh);
}
