/*
 * Carries out the editor's commands for both the menu bar and the panel's buttons. The editing
 * state lives in the panel's edit button: isEditing reads its selected flag, and toggleEditing
 * flips the contact display and then copies the display's state back to the button. The add and
 * remove commands leave editing first. Search and replace runs through one reused dialog whose
 * result is read after setVisible returns.
 */
package dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel;

import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.ContactUtils.ContactUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog.SearchAndReplaceDialog;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.JOptionPane;

public class AddressBookEditorPanelHandler {
	private AddressBookEditorPanel panel;
	
	private SearchAndReplaceDialog searchAndReplaceDialog;
	
	AddressBookEditorPanelHandler( AddressBookEditorPanel panel) {
		this.panel = panel;
	}
	
	public void addGroup() {
		
		if( isEditing())
			toggleEditing();
		
		panel.getPeoplePicker().getHandler().addGroup();
	}
	
	public void addContact() {
		
		//leaves editing mode, creates the contact and then starts editing it.
		if( isEditing())
			toggleEditing();
		
		panel.getPeoplePicker().getHandler().addContact();
		
		// Starts editing only if the new contact is then the single selected row; otherwise
		// toggleEditing does nothing.
		toggleEditing();
	}
	
	public void removeSelectedGroups() {
		
		if( isEditing())
			toggleEditing();
		
		panel.getPeoplePicker().getHandler().removeSelectedGroups();
	}
	
	public void removeSelectedContacts() {
		
		if( isEditing())
			toggleEditing();
		
		panel.getPeoplePicker().getHandler().removeSelectedContacts();
	}
	
	
	
	
	public void toggleEditing() {
		
		// Leaving editing is always allowed, but entering it needs exactly one selected row. The
		// new state is the inverse of the button's state, and the button is then set from the
		// display so the two stay in step.
		if( isEditing() || panel.getPeoplePicker().getContactTable().getSelectedRowCount() == 1) {
			panel.getContactDisplay().getHandler().setEditing( !panel.getEditButton().isSelected());
			panel.getEditButton().setSelected( panel.getContactDisplay().getHandler().isEditing());
		}
	}
	public boolean isEditing() { return panel.getEditButton().isSelected(); }


	
	private void searchAndReplace( Collection<Contact> contacts, String title) {
		
		// The dialog is built once with the panel's window as parent; later calls only change its
		// title.
		if( searchAndReplaceDialog == null)
			searchAndReplaceDialog = new SearchAndReplaceDialog( WindowUtils.getParentWindow( panel), title);
		else
			searchAndReplaceDialog.setTitle( title);
		
		searchAndReplaceDialog.setLocationRelativeTo( panel);
		searchAndReplaceDialog.setVisible( true);
		
		// The lines after setVisible read the dialog's result, so they depend on setVisible
		// blocking until the dialog closes.
		if( searchAndReplaceDialog.isCanceled())
			return;

		// With a null filter, every contact passed in is searched.
		if( searchAndReplaceDialog.getHandler().getFilter() != null) 
			contacts = ContactUtils.filterContacts( contacts, searchAndReplaceDialog.getHandler().getFilter());
		
		int modifiedCount = ContactUtils.searchAndReplace( contacts, 
				searchAndReplaceDialog.getHandler().getReplaceProperty(),
				searchAndReplaceDialog.getHandler().getReplacePropertyLabel(),
				searchAndReplaceDialog.getHandler().getModifier(),
				WindowUtils.getParentWindow( panel));
		
		JOptionPane.showMessageDialog( panel, 
				Messages.getString("AddressBookEditorPanelHandler.FinishedDialog.Description1") + modifiedCount + Messages.getString("AddressBookEditorPanelHandler.FinishedDialog.Description2"), //$NON-NLS-1$
				Messages.getString("AddressBookEditorPanelHandler.FinishedDialog.WindowTitle"), //$NON-NLS-1$
				JOptionPane.INFORMATION_MESSAGE);
	}
	
	public void searchAndReplaceAllContacts() {
		searchAndReplace( NativeAddressBook.instance().getEveryone(), 
				Messages.getString("AddressBookEditorPanelHandler.SearchAndReplaceDialog.WindowTitle"));  //$NON-NLS-1$
	}
	
	public void searchAndReplaceSelectedContacts() {
		Contact[] selection = panel.getPeoplePicker().getHandler().getSelectedContacts();
		
		// With no selection the dialog is not opened at all.
		if( selection.length == 0)
			return;
		
		searchAndReplace( Arrays.asList( selection), 
				Messages.getString("AddressBookEditorPanelHandler.SearchAndReplaceDialog_selection.WindowTitle"));  //$NON-NLS-1$
	}
}
