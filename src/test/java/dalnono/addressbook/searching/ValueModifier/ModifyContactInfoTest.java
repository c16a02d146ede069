/*
 * Runs a dialing-code modifier through ContactUtils.searchAndReplace on two contacts added to
 * NativeAddressBook, each with one phone entry. A label name restricts the change to entries with
 * that label, null applies it to every entry, and the return value counts the changed contacts.
 */
package dalnono.addressbook.searching.ValueModifier;

import static dalnono.addressbook.searching.ValueModifier.ValueModifier.Modifier.*;
import static org.junit.Assert.assertEquals;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.ContactUtils.ContactUtils;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MultiValue.KeyValuePair;
import dalnono.addressbook.data.MultiValue.MultiValueLabel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Writes contacts through the native layer (needs the stand-in library).
 */
public class ModifyContactInfoTest {

	private static Contact add(String first, String phone, MultiValueLabel label) {
		return NativeAddressBook.instance().addContact(first, null, "Tester", null, null, null,
				new KeyValuePair<String>(label, phone), null, null, null, true, null);
	}

	@Test
	public void dialingCodeOnTheChosenLabelOnly() {
		Contact anna = add("Anna", "0171 1", MultiValueLabel.MOBILE), ben = add("Ben", "089 2", MultiValueLabel.HOME);
		List<Contact> both = Arrays.asList(anna, ben);
		ValueModifier code = ADD_DIALING_CODE.getModifier();
		// Parameter 0 is the dialing code, without the plus sign.
		code.setParameter(0, "49", String.class);
		// Only Anna's entry carries the mobile label, so one contact changes and her leading 0
		// becomes +49.
		assertEquals(1, ContactUtils.searchAndReplace(both, ContactProperty.PHONE, MultiValueLabel.MOBILE.getHumanReadableName(), code));
		assertEquals("+49171 1", ((MultiValue<?>) ContactProperty.PHONE.getValue(anna)).getFirstValue());
		assertEquals("089 2", ((MultiValue<?>) ContactProperty.PHONE.getValue(ben)).getFirstValue());
		// With no label both numbers are tried, but Anna's now starts with +, so it is left alone
		// and only Ben's changes, again a count of 1.
		assertEquals(1, ContactUtils.searchAndReplace(both, ContactProperty.PHONE, null, code));
		assertEquals("+4989 2", ((MultiValue<?>) ContactProperty.PHONE.getValue(ben)).getFirstValue());
	}
}
