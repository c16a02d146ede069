package dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel;

import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Supplies what the contact display shows: property values, with an overload also taking a key,
 * the picture, search strings for a property and name, and the matching Contact.
 */
public interface ContactDisplayPanelDataSource {
	
	public BufferedImage getPicture();
	public Object getValueForProperty(ContactProperty prop, String key);
	public Object getValueForProperty(ContactProperty prop);
	public List<Object> fetchSearchStrings(ContactProperty prop, String name);
	public Contact getCorrespondingContact();
}
