package dalnono.addressbook.gui.PropertyEditor;

import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;

import java.util.Date;

/**
 * A {@link PropertyEditor} allows to change one or several
 * {@link ContactProperty}s an specific {@link Contact}. The edited properties
 * might be directly written back to the {@link Contact} depending on the
 * implementation.
 */
public abstract class PropertyEditor extends FontPanel {

	private static final long serialVersionUID = -240169412892245697L;

	/**
	 * Creates an approriate {@link PropertyEditor} depending on the given
	 * {@link ContactProperty} and value. The value given might be <code>null</code> if no
	 * value is available in which case a grey empty description will be shown.
	 * 
	 * @param prop
	 *            one of the defined properties.
	 * @param value
	 *            the value of the property; must be of the appropriate type
	 *            for the property type (e.g. a {@link Date} for a birthday).
	 * @return a {@link PropertyEditor} appropriate for the
	 *         {@link ContactProperty}; never <code>null</code>.
	 */
	public static PropertyEditor createEditorFor(ContactProperty prop, Object value) {
		// The case of prop decides the runtime type of value. A mismatch throws ClassCastException
		// at the cast.
		switch (prop) {
		case CONTACT:
			return new FullNameEditor((Contact) value);
		case IS_PERSON:
			return new PersonFlagEditor((Boolean) value, prop.getHumanReadableName());
		case BIRTHDAY:
			return new BirthdayEditor((Date) value);
		case FULL_ADDRESS:
			return new AddressEditor((Address) value);

		case ADDRESS_ZIP:
			// The reference strings size these fields for their usual content. Other text
			// properties fall back to the wider eight-glyph default.
			return new DescriptionTextField((value != null ? String.valueOf(value) : ""), prop.getHumanReadableName(),
					"123456");

		case TITLE:
			return new DescriptionTextField((value != null ? String.valueOf(value) : ""), prop.getHumanReadableName(),
					"Title");

		default:
			break;
		}
		return new DescriptionTextField((value != null ? String.valueOf(value) : ""), prop.getHumanReadableName());
	}

	/**
	 * @return The entered value of this property; corresponds to the
	 *         appropriate type, depending on the {@link ContactProperty} for
	 *         which this {@link PropertyEditor} was created for; can be
	 *         <code>null</code> if a property is not set. The returned value has not
	 *         been verified by this {@link PropertyEditor}.
	 */
	public abstract Object getEnteredValue();

	/**
	 * Optional method. Clears the value displayed in this
	 * {@link PropertyEditor}, so a new one can be entered.
	 */
	public abstract void clearValue();
}
