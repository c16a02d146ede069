package dalnono.Utils.gui;

import dalnono.Utils.InteractionAdapters.CancelKeyListener;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A dialog window for numeric input.
 */
public class NumberInputDialog extends JDialog {
	
	// #################################################################
	// MEMBERS
	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	/** the spinner */
	private JSpinner spinner;
	
	/** the ok-button */
	private JButton ok;
	
	/** the cancel-button */
	private JButton cancel;
	
	/** flag indicating that the operation was canceled */
	private boolean canceled;
	
	// #################################################################
	//  CONSTRUCTION/DESTRUCTION
	/**
	 * Create a new NumberInput dialog.
	 * 
	 * @param owner the dialogs owner
	 * @param title the dialogs title
	 * @param description description text or HTML
	 * @param minValue minimum value we're looking for
	 * @param maxValue maximum value we're looking for
	 * @param stepSize the size of single UI increase/decrease in the spinner UI  
	 * @param initialValue the initial value
	 * @param numberFormat the decimal format pattern for the spinner, or null for the default
	 */
	public NumberInputDialog(final Window owner, final String title, final String description, final Integer minValue, final Integer maxValue, final Integer stepSize, final Integer initialValue, final String numberFormat) {
		super(owner, title);
		createSpinner(minValue, maxValue, stepSize, initialValue, numberFormat);
		addComponents(description);
		((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().addKeyListener(new CancelKeyListener(cancel));
		// pack() runs before positioning so that the centering uses the real size.
		pack();
		if(owner != null) {
			setLocationRelativeTo(owner);
		} else {
			WindowUtils.centerOnDisplay(this);
		}
		setResizable(false);
		// The window close box does nothing, so the dialog can only be left through OK or Cancel.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		getRootPane().setDefaultButton(ok);
	}
	
	/**
	 * Create a new NumberInput dialog.
	 * 
	 * @param owner The dialogs owner
	 * @param title The dialogs title
	 * @param description The description text
	 * @param defaultString ignored
	 */
	public NumberInputDialog(final Window owner, final String title, final String description, final String defaultString) {
		// Uses the widest int range, a step of 1 and a start of 0. defaultString is not used.
		this(owner, title, description, Integer.MIN_VALUE, Integer.MAX_VALUE, 1, 0, null);
		// A second centering on the owner. For a null owner this centers on the screen.
		setLocationRelativeTo(owner);
	}
	
	/**
	 * Creates and parametrizes the spinner 
	 */
	private void createSpinner(final Integer minValue, final Integer maxValue, final Integer stepSize, final Integer initialValue, final String decimalFormat) {
		// A null bound means the range is open on that side. initialValue and stepSize are
		// unboxed, so either being null throws NullPointerException.
		int minimum = minValue == null ? Integer.MIN_VALUE : minValue;
		int maximum = maxValue == null ? Integer.MAX_VALUE : maxValue;
		// swapped bounds are put in order
		if(minimum > maximum) {
			final int temp = minimum;
			minimum = maximum;
			maximum = temp;
		}
		// The start value is clamped into the range, for example 15 in 0..10 gives 10.
		// SpinnerNumberModel would throw if the value were outside its bounds.
		final int value = (initialValue < minimum) ? minimum : ((initialValue > maximum) ? maximum : initialValue);
		final SpinnerNumberModel model =  new SpinnerNumberModel(value, minimum, maximum, stepSize.intValue()) {

			private static final long serialVersionUID = 4203729749078726289L;

			@Override
			public Object getNextValue() {
				// The superclass returns null when a step would go past a bound. Here the model
				// lands on the maximum instead, so the value stays at the upper bound.
				final Object nextValue = super.getNextValue();
				if(nextValue == null)
					return getMaximum();
				return nextValue;
			}

			@Override
			public Object getPreviousValue() {
				// Stepping below the minimum likewise lands on the minimum, so the value stays put
				// instead of becoming null.
				final Object previousValue = super.getPreviousValue();
				if(previousValue == null)
					return getMinimum();
				return previousValue;
			}
		};
		spinner = new JSpinner(model);
		if(decimalFormat != null) {
			final JSpinner.NumberEditor numberEditor = new JSpinner.NumberEditor(spinner,decimalFormat);
			spinner.setEditor(numberEditor);
		}
	}
	
	private void addComponents(final String description) {
		// first row: the description
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1D;
		c.weighty = 0D;
		c.insets = new Insets(5, 10, 0, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		final JLabel descLabel = new JLabel(description);
		getContentPane().add(descLabel, c);
		//second row: the spinner
		c.gridy = 1;
		c.gridwidth = 2;
		c.insets = new Insets(5, 8, 5, 8);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		getContentPane().add(spinner, c);
		// third row: the button
		c.gridy = 2;
		c.gridwidth = 1;
		c.insets = new Insets(5, 0, 0, 0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		cancel = new JButton(Messages.getString("StringInputDialog.CancelButton")); //$NON-NLS-1$
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				performCancel();
			}
		});
		cancel.setFocusable(false);
		getContentPane().add(cancel, c);
		c.gridx = 1;
		c.weightx = 0;
		c.insets.right = 5;
		ok = new JButton(Messages.getString("StringInputDialog.OKButton")); //$NON-NLS-1$
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// OK only hides the dialog. The caller reads the value after the modal show
				// returns.
				setVisible(false);
			}
		});
		ok.setFocusable(false);
		getContentPane().add(ok, c);
	}
	
	// #################################################################
	//  METHODS
	@Override
	public void setTitle(final String title) {
		super.setTitle(title);
	}
	
	/**
	 * Returns the entered number.
	 * 
	 * @return The entered number, or null if the action was canceled
	 */
	public Integer getValue() {
		if(canceled) {
			return null;
		}
		try {
			// Text still being typed is committed first, so the value matches what is shown. If
			// parsing fails, the last valid value is kept.
			spinner.commitEdit();
		} catch(ParseException e) {
			// ignore - we'll leave the value as it is then
		}
		return (Integer)spinner.getValue();
	}
	
	/**
	 * Returns whether the operation was canceled.
	 * 
	 * @return True if the user canceled the action
	 */
	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Performs the cancel action.
	 */
	private void performCancel() {
		canceled = true;
		setVisible(false);
	}
	
}
