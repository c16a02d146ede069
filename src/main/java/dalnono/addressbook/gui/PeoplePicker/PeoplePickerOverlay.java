/*
 * A non-modal, always-on-top frame that holds a PeoplePickerPanel with a one-line status label
 * below it. The frame has no OK or Cancel buttons. Instead, it listens to the contact table's
 * selection and rewrites the label with the number of selected contacts once a selection change
 * settles. Outside code can subscribe to the same selection events through
 * addListSelectionListener and read the contacts with getSelection at any time.
 */
package dalnono.addressbook.gui.PeoplePicker;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;
import dalnono.addressbook.searching.Filter.Filter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class PeoplePickerOverlay extends JFrame {
	
	private static final long serialVersionUID = -3280291367382367445L;
	private PeoplePickerPanel peoplePicker;
	private JLabel statusLabel;

	// CONSTRUCTORS
	
	public PeoplePickerOverlay(String title, Filter filter, int columns, int listSelectionModel) {
		super();
		
		peoplePicker = new PeoplePickerPanel(filter, columns, listSelectionModel);
		
		// Sets a root-pane client property that the platform look and feel reads to style the
		// window frame.
		getRootPane().putClientProperty("Window.style", "small");
		
		setTitle(title);
		setLayout(new BorderLayout());
		add(peoplePicker, BorderLayout.CENTER);
		add(createBottomPanel(), BorderLayout.SOUTH);
		
		peoplePicker.addContactListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events fired while the user is still dragging a selection,
				// so the label is recomputed once per finished change.
				if (!e.getValueIsAdjusting()) {
					updateStatusLabel();
				}
			}
		});
		
		setAlwaysOnTop(true);
		setSize(500, 420);
	}
	
	public PeoplePickerOverlay(String title, int columns, int listSelectionModel) {
		this(title, null, columns, listSelectionModel);
	}
	
	
	// GUI METHODS
	
	private JPanel createBottomPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets.left = 5;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		statusLabel = new JLabel();
		panel.add(statusLabel, c);
		
		// BorderLayout stretches the south component to the full width and uses only its preferred
		// height, so the status strip stays 17 pixels tall.
		panel.setPreferredSize(new Dimension(50,17));
		
		return panel;
	}

	private void updateStatusLabel() {
		// Deferring the update to a later event-queue turn means the handler's selection count is
		// read after the current selection event has finished being delivered.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				int count = peoplePicker.getHandler().getSelectedContactsCount();
				// A count of 0 clears the label. A count of 1 gives the number, the contact text
				// and the selected text. A count of 3 also inserts the plural suffix after the
				// contact text.
				statusLabel.setText(count == 0 ? "" : String.valueOf(count) + Messages.getString("PeoplePickerOverlay.Contact") + (count > 1 ? Messages.getString("PeoplePickerOverlay.MultipleContactsSuffix") : "") + Messages.getString("PeoplePickerOverlay.Selected")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		});
	}
	
	
	// PUBLIC METHODS
	
	public void addListSelectionListener(ListSelectionListener l) {
		// Registers directly on the contact table's selection model, so the listener also receives
		// the adjusting events that the status label skips.
		peoplePicker.addContactListSelectionListener(l);
	}
	
	
	// RETURN METHODS
	
	public Contact[] getSelection() {
		return peoplePicker.getHandler().getSelectedContacts();
	}
	

}
