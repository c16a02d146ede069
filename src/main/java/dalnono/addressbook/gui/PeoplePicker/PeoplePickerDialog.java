/*
 * A modal dialog that wraps a PeoplePickerPanel with Cancel and OK buttons underneath. Because of
 * APPLICATION_MODAL, showing the dialog blocks the caller until one of the buttons or the window's
 * close control hides it. Afterwards the caller reads isCanceled and getSelection. Both buttons go
 * through performClose, which records the outcome before hiding, and the flag stays true unless OK
 * was pressed.
 */
package dalnono.addressbook.gui.PeoplePicker;

import dalnono.Utils.InteractionAdapters.CancelKeyListener;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;
import dalnono.addressbook.searching.Filter.Filter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PeoplePickerDialog extends JDialog {
	
	private static final long serialVersionUID = -3280291367382367445L;
	/**
	 * Starts true, so closing through the window's close control, which only hides the dialog,
	 * reports a cancel; only the OK button leaves it false.
	 */
	private boolean cancelled = true;
	private PeoplePickerPanel peoplePicker;

	// CONSTRUCTORS
	
	public PeoplePickerDialog(Window owner, String title, Filter filter, int columns, int listSelectionModel) {
		super(owner);
		
		peoplePicker = new PeoplePickerPanel(filter, columns, listSelectionModel);
		
		setTitle(title);
		setLayout(new BorderLayout());
		add(peoplePicker, BorderLayout.CENTER);
		add(createBottomPanel(), BorderLayout.SOUTH);
		
		// With this modality, setVisible(true) does not return until the dialog is hidden, so the
		// caller can check isCanceled and getSelection on the very next line.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setSize(500, 420);
	}
	
	public PeoplePickerDialog(String title, Filter filter, int columns, int listSelectionModel) {
		// Delegates with a null owner, so the dialog has no parent window to center on or stay
		// above.
		this(null, title, filter, columns, listSelectionModel);
	}
	
	public PeoplePickerDialog(Window owner, String title, int columns, int listSelectionModel) {
		this(owner, title, null, columns, listSelectionModel);
	}
	
	public PeoplePickerDialog(String title, int columns, int listSelectionModel) {
		this(null, title, null, columns, listSelectionModel);
	}
	
	
	// GUI METHODS
	
	private JPanel createBottomPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		JButton cancelButton = new JButton(Messages.getString("PeoplePickerDialog.CancelButton")); //$NON-NLS-1$
		cancelButton.setFocusable(false);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				performClose(true);
			}
		});
		// Cancel takes all the spare horizontal weight and is anchored east, which pushes both
		// buttons to the right edge; OK then gets weight 0 and a 5-pixel right inset so it sits
		// just after Cancel.
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 1;
		c.insets.top = 5;
		c.insets.bottom = 5;
		c.fill = GridBagConstraints.NONE;
		panel.add(cancelButton, c);
		
		JButton okButton = new JButton(Messages.getString("PeoplePickerDialog.OKButton")); //$NON-NLS-1$
		okButton.setFocusable(false);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				performClose(false);
			}
		});
		c.weightx = 0;
		c.insets.right = 5;
		panel.add(okButton, c);
		
		// CancelKeyListener for peoplePicker
		CancelKeyListener cancelKeyListener = new CancelKeyListener(cancelButton);
		// The same listener, built around the cancel button, is attached to the search field and
		// both tables, because the buttons are not focusable and key events arrive at these
		// components instead.
		peoplePicker.getSearchField().addKeyListener(cancelKeyListener);
		peoplePicker.getContactTable().addKeyListener(cancelKeyListener);
		peoplePicker.getGroupTable().addKeyListener(cancelKeyListener);
		
		return panel;
	}

	
	// METHODS
	
	private void performClose(boolean cancel) {
		// The flag is set before hiding, so it already holds the outcome when the blocked
		// setVisible(true) call returns to the caller.
		cancelled = cancel;
		setVisible(false);
	}
	
	// RETURN METHODS
	
	public boolean isCanceled() {
		return cancelled;
	}
	
	/**
	 * Returns the panel's current selection even after a cancel, so callers must check isCanceled
	 * first.
	 */
	public Contact[] getSelection() {
		return peoplePicker.getHandler().getSelectedContacts();
	}
	
}
