package dalnono.addressbook.gui.PropertyEditor;

import java.awt.GridLayout;

import javax.swing.JCheckBox;

/**
 * A {@link PropertyEditor} allowing to choose whether a contact is a
 * person or not. It returns either {@link Boolean#TRUE} or
 * {@link Boolean#FALSE}.
 */
class PersonFlagEditor extends PropertyEditor {

	private static final long serialVersionUID = -2311568310997316696L;

	/**
	 * The check box holding the flag.
	 */
	private JCheckBox box;

	/**
	 * @param value
	 *            The initial value.
	 * @param description
	 *            The property description.
	 * @see PropertyEditor#createEditorFor(dalnono.addressbook.data.ContactProperty,
	 *      Object)
	 */
	PersonFlagEditor(boolean value, String description) {
		setLayout(new GridLayout(1, 1));
		// The value is unboxed here, so a null Boolean from createEditorFor would throw.
		box = new JCheckBox(description, value);
		// A client property read by the macOS look and feel. Other look and feels ignore it.
		box.putClientProperty("JComponent.sizeVariant", "small");

		add(box);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see dalnono.addressbook.gui.PropertyEditor.PropertyEditor#getEnteredValue()
	 */
	@Override
	public Boolean getEnteredValue() {
		return box.isSelected();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see dalnono.addressbook.gui.PropertyEditor.PropertyEditor#clearValue()
	 */
	@Override
	public void clearValue() {
		// nothing
	}

}
