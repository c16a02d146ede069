package dalnono.addressbook.gui.PropertyEditor;

import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A {@link PropertyEditor} for a {@link Contact}'s full name. It allows to
 * specify all the various name properties of a {@link Contact}.
 */
class FullNameEditor extends PropertyEditor {

	private static final long serialVersionUID = -4126048851182187477L;

	private final DescriptionTextField title;
	private final DescriptionTextField firstName;
	private final DescriptionTextField middleName;
	private final DescriptionTextField lastName;

	/**
	 * Creates a new {@link FullNameEditor} for the passed {@link Contact}'s
	 * properties.
	 * 
	 * @param contact
	 * @see PropertyEditor#createEditorFor(dalnono.addressbook.data.ContactProperty,
	 *      Object)
	 */
	public FullNameEditor(Contact contact) {
		setLayout(new GridBagLayout());
		// Fields are packed from the left in one row with no stretch. Only the last name takes the
		// extra width, through weightx below.
		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0);

		// The contact must not be null. All four fields read from it.
		this.title = (DescriptionTextField) PropertyEditor.createEditorFor(ContactProperty.TITLE,
				contact.getTitle());
		add(title, c);
		c.gridx++;

		this.firstName = (DescriptionTextField) PropertyEditor.createEditorFor(ContactProperty.FIRST_NAME,
				contact.getFirstName());
		add(firstName, c);
		c.gridx++;

		this.middleName = (DescriptionTextField) PropertyEditor.createEditorFor(ContactProperty.MIDDLE_NAME,
				contact.getMiddleName());
		add(middleName, c);
		c.gridx++;

		c.weightx = 1;
		this.lastName = (DescriptionTextField) PropertyEditor.createEditorFor(ContactProperty.LAST_NAME,
				contact.getLastName());
		add(lastName, c);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see dalnono.addressbook.gui.PropertyEditor.PropertyEditor#getEnteredValue()
	 */
	@Override
	public String[] getEnteredValue() {
		// The order is title, first, middle, last. Callers index the array by this order, and
		// empty fields give null entries.
		return new String[] { title.getEnteredValue(), firstName.getEnteredValue(), middleName.getEnteredValue(),
				lastName.getEnteredValue() };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see dalnono.addressbook.gui.PropertyEditor.PropertyEditor#clearValue()
	 */
	@Override
	public void clearValue() {
		// we keep the title
		firstName.clearValue();
		middleName.clearValue();
		lastName.clearValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#requestFocus()
	 */
	@Override
	public void requestFocus() {
		firstName.requestFocus();
	}

}
