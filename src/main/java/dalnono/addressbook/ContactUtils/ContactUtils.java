/*
 * Applies a value modifier to one property across a set of contacts and counts how many contacts
 * changed, and filters contacts by a filter. Both search-and-replace overloads wrap every edit
 * between beginModification and endModification on the native address book instance. The overload
 * that takes a parent window runs the same loop through a progress dialog once there are 50 or
 * more contacts. Its runnable writes the count into a small holder, which is read after start
 * returns.
 */
package dalnono.addressbook.ContactUtils;

import dalnono.Utils.gui.ProgressBarDialog.ProgressBarDialog;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;

import java.awt.Window;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ContactUtils {
	/**
	 * Counts only contacts for which modifyContactInfo returns true, so an empty collection gives
	 * 0.
	 */
	public static int searchAndReplace(Collection<Contact> contacts, ContactProperty property, String propertyLabel, ValueModifier modifier) {
		int ret = 0;

		NativeAddressBook.instance().beginModification();
		for(Contact c : contacts) {
			if(property.modifyContactInfo(c, propertyLabel, modifier)) {
				ret++;
			}
		}
		NativeAddressBook.instance().endModification();
		
		return ret;
	}
	
	public static int searchAndReplace(final Collection<Contact> contacts, final ContactProperty property, final String propertyLabel,
			final ValueModifier modifier, Window parent) {
		// Below 50 contacts no dialog is created, and the parent window is not used.
		if(contacts.size() < 50) {
			return searchAndReplace(contacts, property, propertyLabel, modifier);
		}
				
		final ProgressBarDialog progressDialog = new ProgressBarDialog(parent, 0, contacts.size(), 
				Messages.getString("ContactUtils.ProgressDialog.WindowTitle"), Messages.getString("ContactUtils.ProgressDialog.Description"));	 
		// The anonymous Runnable cannot assign a local variable of this method, so the count is
		// passed out through this holder.
		final IntegerCapsule ret = new IntegerCapsule();

		NativeAddressBook.instance().beginModification();
		progressDialog.start(new Runnable() {
			public void run() {
				int i = 0;
				for(Contact c : contacts) {
					if(property.modifyContactInfo(c, propertyLabel, modifier)) {
						i++;
					}
					// The bar advances once per contact, whether it changed or not, so it ends at
					// contacts.size(), the dialog's maximum.
					progressDialog.increase(1);
				}
				ret.setValue(i);
				progressDialog.setVisible(false);
			}
		});
		NativeAddressBook.instance().endModification();
		return ret.getValue();
	}
	
	/**
	 * Returns a new list in the collection's iteration order, or an empty list if nothing matches.
	 */
	public static List<Contact> filterContacts(Collection<Contact> coll, Filter filter) {
		List<Contact> ret = new LinkedList<Contact>();
		
		for(Contact c : coll) {
			if(filter.appliesToFilter(c)) {
				ret.add(c);
			}
		}
		
		return ret;
	}
	
	private static class IntegerCapsule {
		private int value;

		public void setValue(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
