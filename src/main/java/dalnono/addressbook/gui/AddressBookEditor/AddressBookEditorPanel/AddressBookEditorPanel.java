/*
 * Lays out the editor: a people picker on the left, a scrollable contact display on the right, and
 * below them a row with add-group and add-contact buttons, a status label and an Edit toggle.
 * Button clicks go to an AddressBookEditorPanelHandler, which treats the edit button's selected
 * state as the editing flag. Listeners on the picker's selection and its table model keep the edit
 * button and the status text in step with the selection and the number of contacts.
 */
package dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel;

import dalnono.Utils.gui.border.GrayBorder;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanel;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AddressBookEditorPanel extends JPanel {
	private static final long serialVersionUID = -6593976505717895417L;
	
	/**
	 * Created with this before the constructor body runs; the handler's constructor only stores
	 * the reference and reads the components later, when its methods are called.
	 */
	private AddressBookEditorPanelHandler handler = new AddressBookEditorPanelHandler( this);
	
	private PeoplePickerPanel peoplePicker;
	private ContactDisplayPanel contactDisplay;
	
	private JButton editButton;
	
	private JLabel statusLabel;

	public AddressBookEditorPanel() {
		
		// Shows only the name column and lets several ranges of contacts be selected at once;
		// editing is switched on in the picker itself.
		peoplePicker = new PeoplePickerPanel( PeoplePickerPanel.SHOW_ONLY_NAME_COLUMN, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		peoplePicker.getHandler().setEditingEnabled( true);
		contactDisplay = new ContactDisplayPanel( peoplePicker, 50, 10);
		
		// editButton and statusLabel are created in addComponents and used by the listeners below,
		// so it must come first.
		addComponents();
		
		peoplePicker.addContactListSelectionListener( new ListSelectionListener() {
			
			@Override
			public void valueChanged( ListSelectionEvent e) {
				// On each selection change the button's pressed look is re-synced with the
				// display's editing state, and editing is offered only while at least one contact
				// is selected.
				editButton.setSelected( contactDisplay.getHandler().isEditing());
				editButton.setEnabled( peoplePicker.getHandler().getSelectedContactsCount() > 0);
				
				updateStatusLabel();
			}
		});
		
		// Adding or removing contacts changes the table model without changing the selection, so
		// this listener keeps the total count in the status label current.
		peoplePicker.getContactTable().getModel().addTableModelListener( new TableModelListener() {

			@Override
			public void tableChanged( TableModelEvent e) {updateStatusLabel();}
		});
		
		updateStatusLabel();
	}
	
	private void addComponents() {
		setLayout( new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		//PeoplePickerPanel
		c.gridx = 0;
		// The grid has two columns and two rows: picker and display in row 0, the add buttons with
		// the status label and the edit button in row 1.
		c.gridy = 0;
		// Weight 0 keeps the picker at its preferred width, so the display in column 1 takes all
		// extra width, and row 0 takes all extra height.
		c.weightx = 0.;
		c.weighty = 1.;
		c.fill = GridBagConstraints.BOTH;
		
		peoplePicker.setPreferredSize( new Dimension( 500, 600));
		peoplePicker.setMinimumSize( new Dimension( 500, 300));
		add( peoplePicker, c);
		
		//Contact Display Panel
		c.gridx++;
		c.weightx = 1.;
		c.anchor = GridBagConstraints.NORTHWEST;
		
		JScrollPane contactDisplayScrollPane = new JScrollPane( contactDisplay, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		contactDisplayScrollPane.setBorder( new GrayBorder( 6));
		add( contactDisplayScrollPane, c);
		
		//Create + Buttons
		c.gridx = 0;
		c.gridy++;
		c.weighty = 0.;
		c.weightx = 0.;
		add( createAddRecordButtons(), c);
		
		//Create Edit Button
		c.gridx++;
		c.weightx = 1.;
		// NONE keeps the edit button at its natural size, placed by the NORTHWEST anchor set
		// earlier instead of stretching across the column.
		c.fill = GridBagConstraints.NONE;
		editButton = new JButton( Messages.getString("AddressBookEditorPanel.EditButton")){ //$NON-NLS-1$
			private static final long serialVersionUID = -6291177843935809224L;

			@Override
			public void setSelected( boolean b) {
				// The selected state doubles as the editing flag; the text turns white while
				// selected and back to black otherwise.
				super.setSelected( b);
				setForeground( b ? Color.WHITE : Color.BLACK);
			}
		};
		editButton.putClientProperty( "JButton.buttonType", "textured"); //$NON-NLS-1$ //$NON-NLS-2$
		editButton.putClientProperty( "JComponent.sizeVariant", "small"); //$NON-NLS-1$ //$NON-NLS-2$
		editButton.setFocusable( false);
		// Disabled until a contact is selected; the selection listener enables it.
		editButton.setEnabled( false);
		editButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( ActionEvent e) {handler.toggleEditing();}
		});
		
		add( editButton, c);
		
	}
	private JPanel createAddRecordButtons() {
		//add Buttons
		final JPanel addRecordsPanel = new JPanel();
		SpringLayout springLayout = new SpringLayout();
		addRecordsPanel.setLayout( springLayout);

		//plus button for groups
		JButton addGroupButton = new JButton("+");
		addGroupButton.setFocusable( false);
		addGroupButton.putClientProperty( "JButton.buttonType", "textured"); //$NON-NLS-1$ //$NON-NLS-2$
		addGroupButton.putClientProperty( "JComponent.sizeVariant", "small"); //$NON-NLS-1$ //$NON-NLS-2$
		addGroupButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( ActionEvent e) {handler.addGroup();}
		});
		addRecordsPanel.add( addGroupButton);
		//plus button for contacts
		JButton addContactButton = new JButton("+");
		addContactButton.setFocusable( false);
		addContactButton.putClientProperty( "JButton.buttonType", "textured"); //$NON-NLS-1$ //$NON-NLS-2$
		addContactButton.putClientProperty( "JComponent.sizeVariant", "small"); //$NON-NLS-1$ //$NON-NLS-2$
		addContactButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( ActionEvent e) {handler.addContact();}
		});
		addRecordsPanel.add( addContactButton);
		
		//StatusLabel
		statusLabel = new JLabel();
		addRecordsPanel.add( statusLabel);
		
		//Constraints
		springLayout.putConstraint(SpringLayout.WEST, addContactButton, new Spring() {
			
			// setValue is ignored, and the minimum, preferred, maximum and current value all
			// return the divider location, so SpringLayout keeps the contact button's left edge
			// exactly at the picker's divider, above the contact column.
			@Override
			public void setValue( int arg0) {}
			
			@Override
			public int getValue() {return peoplePicker.getSplitPane().getDividerLocation();}
			
			@Override
			public int getPreferredValue() {return peoplePicker.getSplitPane().getDividerLocation();}
			
			@Override
			public int getMinimumValue() {return peoplePicker.getSplitPane().getDividerLocation();}
			
			@Override
			public int getMaximumValue() {return peoplePicker.getSplitPane().getDividerLocation();}
		}, SpringLayout.WEST, addRecordsPanel);
		// The group button sits 5 pixels in from the left; the status label sits 15 pixels from
		// the right edge and 5 from the top.
		springLayout.putConstraint(SpringLayout.WEST, addGroupButton, 5, SpringLayout.WEST, addRecordsPanel);
		springLayout.putConstraint(SpringLayout.EAST, statusLabel, -15, SpringLayout.EAST, addRecordsPanel);
		springLayout.putConstraint(SpringLayout.NORTH, statusLabel, 5, SpringLayout.NORTH, addRecordsPanel);
		
		//Change layout when dividerLocation changes
		peoplePicker.getSplitPane().addPropertyChangeListener( JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {

			// The spring reads the divider only during layout, so each divider move revalidates
			// the panel to move the contact button.
			@Override
			public void propertyChange( PropertyChangeEvent evt) {addRecordsPanel.revalidate();}
		});
	
		return addRecordsPanel;
	}

	
	public PeoplePickerPanel getPeoplePicker() { return peoplePicker; }
	public ContactDisplayPanel getContactDisplay() { return contactDisplay; }
	

	/**
	 * Package-private so that the handler in this package can use the button's selected state as
	 * the editing flag.
	 */
	JButton getEditButton() { return editButton; }
	public AddressBookEditorPanelHandler getHandler() { return handler; }
	
	

	/**
	 * Builds, for example, 3 plus the contact prefix plus the plural suffix when none of 3
	 * contacts is selected, or 1 plus the prefix plus the selected suffix when one is selected; a
	 * total of zero also takes the plural suffix.
	 */
	private void updateStatusLabel() {
		
		int selectedContactsCount = peoplePicker.getHandler().getSelectedContactsCount();
		
		// The selected count only sets the builder's initial capacity, not its content.
		StringBuilder b = new StringBuilder( selectedContactsCount);
		
		if( selectedContactsCount == 0) {
			
			int allContactsCount = peoplePicker.getContactTable().getModel().getContacts().size();
			
			b.append( allContactsCount);
			b.append( Messages.getString("AddressBookEditorPanel.ContactPrefix")); //$NON-NLS-1$
			
			if( allContactsCount == 0 || allContactsCount > 1)
				b.append( Messages.getString("AddressBookEditorPanel.MultipleContactsSuffix")); //$NON-NLS-1$
			
		} else {
			
			b.append( selectedContactsCount);
			b.append( Messages.getString("AddressBookEditorPanel.ContactPrefix")); //$NON-NLS-1$
			
			if( selectedContactsCount > 1)
				b.append( Messages.getString("AddressBookEditorPanel.MultipleContactsSuffix")); //$NON-NLS-1$
			
			b.append( Messages.getString("AddressBookEditorPanel.selectedSuffix")); //$NON-NLS-1$
		}
		
		statusLabel.setText( b.toString());
	}
}
