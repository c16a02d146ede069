package dalnono.addressbook.gui.PropertyEditor;

import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Displays a grey {@link String} in a field, after clearing the field it
 * reverts back...
 */
class DescriptionTextField extends PropertyEditor implements FocusListener {

	private static final long serialVersionUID = -2311568310997316696L;

	/**
	 * The {@link String} displayed inside the field when it is empty and does
	 * not have focus.
	 */
	private String description;

	/**
	 * The {@link JTextField} of this field.
	 */
	private JTextField tf;

	/**
	 * True if the description is currently being displayed.
	 */
	private boolean displayingDescription = false;

	/**
	 * Eight wide glyphs. This gives the default minimum width used in getPreferredWidth.
	 */
	private static final String DEFAULT_REFERENCE_STRING = "mmmmmmmm";

	/**
	 * The {@link String} used as reference for determining the preferred width
	 * of this field.
	 */
	private String referenceString;

	/**
	 * Creates a new {@link DescriptionTextField}.
	 * 
	 * @param value
	 * @param description
	 * @param referenceString
	 */
	DescriptionTextField(String value, String description, String referenceString) {
		this.description = description;
		this.referenceString = referenceString;

		setLayout(new GridLayout(1, 1));
		tf = new JTextField();

		// The value must not be null. createEditorFor passes "" for a missing value.
		if (value.equals("")) {
			displayDescription();
		} else {
			setText(value);
		}
		tf.addFocusListener(this);

		add(tf);
	}

	/**
	 * Creates a new {@link DescriptionTextField} with the reference {@link String} {@value #DEFAULT_REFERENCE_STRING}.
	 * @see #DescriptionTextField(String, String, String)
	 */
	DescriptionTextField(String value, String description) {
		this(value, description, DEFAULT_REFERENCE_STRING);
	}

	/**
	 * The wider of the current text (or the description) and the reference
	 * string, plus some padding.
	 */
	private int getPreferredWidth() {
		FontMetrics metrics = getFontMetrics(getFont());

		String text = getText();
		// An empty field is measured by its description, so the grey hint is never clipped.
		if (text == null || text.equals("")) {
			text = description;
		}

		// 15 pixels of padding. For example, text 40 px wide against a reference 60 px wide gives
		// max(55, 75) = 75.
		int textWidth = text == null ? 0 : (metrics.stringWidth(text) + 15);
		int referenceWidth = metrics.stringWidth(this.referenceString) + 15;

		return textWidth > referenceWidth ? textWidth : referenceWidth;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getPreferredWidth(), super.getPreferredSize().height);
	}

	private void displayDescription() {
		tf.setForeground(ContactDisplayPanel.GRAY_COLOR);
		setText(description);
		displayingDescription = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e) {
		if (displayingDescription) {
			tf.setForeground(Color.BLACK);
			// Clears the hint before the user types, so typed text never mixes with the
			// description.
			setText(null);
			displayingDescription = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e) {
		if (getText() == null || getText().equals("")) {
			displayDescription();
		}
	}

	void setText(String text) {
		tf.setText(text);
	}

	String getText() {
		// While the hint is shown, the field reports null rather than the description text.
		return displayingDescription ? null : tf.getText();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see dalnono.addressbook.gui.PropertyEditor.PropertyEditor#getEnteredValue()
	 */
	@Override
	public String getEnteredValue() {
		return this.getText();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see dalnono.addressbook.gui.PropertyEditor.PropertyEditor#clearValue()
	 */
	@Override
	public void clearValue() {
		// A focused field only empties. Showing the hint while the user is typing would mix the
		// hint with the input.
		if (tf.hasFocus()) {
			tf.setText(null);
		} else {
			displayDescription();
		}
	}

	@Override
	public void requestFocus() {
		tf.requestFocus();
	}

}
