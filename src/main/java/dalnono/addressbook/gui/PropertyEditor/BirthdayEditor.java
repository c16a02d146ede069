package dalnono.addressbook.gui.PropertyEditor;

import dalnono.Utils.text.DateFactory;

import java.awt.Font;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a birthday with a date spinner that steps by day. It returns null for an absent birthday
 * unless the user has touched the spinner.
 */
class BirthdayEditor extends PropertyEditor {

	private static final long serialVersionUID = -8298639986058648001L;

	private JSpinner spinner;

	/**
	 * Is <code>true</code> when the {@link Date} given to the constructor is
	 * <code>null</code>. In this case the value will only be returned when
	 * {@link #valueChanged} is <code>true</code>.
	 */
	private boolean wasNull = false;

	/**
	 * Will be <code>true</code>, when the user has changed the date of this
	 * editor's {@link JSpinner}.
	 */
	private boolean valueChanged = false;

	/**
	 * The default {@link Date} shown if the value given by the constructor is
	 * <code>null</code>.
	 */
	private static Date DEFAULT_DATE = new Date();

	/**
	 * @see PropertyEditor#createEditorFor
	 */
	public BirthdayEditor(Date date) {
		if (date == null) {
			date = DEFAULT_DATE;
			wasNull = true;
		}
		this.spinner = new JSpinner();

		// No minimum or maximum is set, so any date can be chosen.
		spinner.setModel(new SpinnerDateModel(date, null, null, Calendar.DAY_OF_YEAR));

		spinner.setEditor(new JSpinner.DateEditor(spinner, DateFactory.DEFAULT_DATE_FORMAT_STRING));
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFont(getFont());

		spinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				valueChanged = true;
			}
		});
		setLayout(new GridLayout(1, 1));
		add(spinner);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#setFont(java.awt.Font)
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// setFont may be called by the super constructor before the spinner exists, so this guard
		// is needed.
		if (spinner != null) {
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFont(font);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see dalnono.addressbook.gui.PropertyEditor.PropertyEditor#getEnteredValue()
	 */
	@Override
	public Date getEnteredValue() {
		// Without this check, opening the editor on a contact with no birthday and saving would
		// store the placeholder date.
		if (wasNull && !valueChanged) {
			return null;
		}
		return (Date) spinner.getValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see dalnono.addressbook.gui.PropertyEditor.PropertyEditor#clearValue()
	 */
	@Override
	public void clearValue() {
		// Returns to the placeholder state. The listener sets valueChanged during setValue, so the
		// flags must be reset afterwards.
		spinner.setValue(DEFAULT_DATE);
		this.wasNull = true;
		this.valueChanged = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#requestFocus()
	 */
	@Override
	public void requestFocus() {
		spinner.requestFocus();
	}

}
