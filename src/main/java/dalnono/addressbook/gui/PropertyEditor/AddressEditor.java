/*
 * Lays out four text fields for an address: street on the first row across two columns, zip and
 * city side by side on the second, and country across two columns on the third. getEnteredValue
 * builds a new Address from whatever the fields hold.
 */
package dalnono.addressbook.gui.PropertyEditor;

import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.ContactProperty;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * {@link PropertyEditor} used as the editor for a {@link Address}.
 */
class AddressEditor extends PropertyEditor {

	private static final long serialVersionUID = -789011842337133572L;

	DescriptionTextField street, zip, city, country;

	private Address address;

	public AddressEditor(Address value) {
		address = value;
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;

		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		// A null address passes null, which createEditorFor turns into an empty field showing its
		// grey description.
		this.street = (DescriptionTextField) createEditorFor(ContactProperty.ADDRESS_STREET, address == null ? null : address.getStreet());
		add(street, c);

		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		// A stored zip of -1 is shown as an empty field rather than the text "-1".
		this.zip = (DescriptionTextField) createEditorFor(ContactProperty.ADDRESS_ZIP, address == null ? null : (address.getZip() == -1 ? null : value.getZip()));
		add(zip, c);

		c.gridx++;
		c.weightx = 1;
		this.city = (DescriptionTextField) createEditorFor(ContactProperty.ADDRESS_CITY, address == null ? null : address.getCity());
		add(city, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		this.country = (DescriptionTextField) createEditorFor(ContactProperty.ADDRESS_COUNTRY, address == null ? null : address.getCountry());
		add(country, c);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see dalnono.addressbook.gui.PropertyEditor.PropertyEditor#getEnteredValue()
	 */
	@Override
	public Object getEnteredValue() {
		// When all four fields are empty, there is no address at all, so null is returned instead
		// of an Address with empty parts.
		if (street.getEnteredValue() == null && city.getEnteredValue() == null && zip.getEnteredValue() == null
				&& country.getEnteredValue() == null) {
			return null;
		}

		Integer newZIP;
		try {
			// A blank zip (null) or a non-numeric one such as "12a" throws NumberFormatException
			// and becomes -1, the same value the constructor treats as no zip.
			newZIP = Integer.valueOf(zip.getEnteredValue());
		} catch (NumberFormatException e) {
			newZIP = -1;
		}

		// No field edits the country code, so it is carried over from the original address, or is
		// null when there was none.
		return new Address(street.getEnteredValue(), newZIP, city.getEnteredValue(), address == null ? null
				: address.getCountryCode(), country.getEnteredValue());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see dalnono.addressbook.gui.PropertyEditor.PropertyEditor#clearValue()
	 */
	@Override
	public void clearValue() {
		street.clearValue();
		zip.clearValue();
		city.clearValue();
		country.clearValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#requestFocus()
	 */
	@Override
	public void requestFocus() {
		street.requestFocus();
	}

}
