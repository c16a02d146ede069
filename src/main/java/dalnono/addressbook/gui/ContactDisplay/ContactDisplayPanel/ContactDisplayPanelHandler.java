/*
 * Keeps a contact display panel in step with its data source and runs an edit session on the shown
 * contact. When the parent panel's contact list selection changes, any open edit is ended (which
 * commits it) and the first selected contact becomes the data source, or null when nothing is
 * selected. setEditing(true) creates an editor map that addEditor fills; setEditing(false) copies
 * the entered values into the contact inside an address book modification session, then drops the
 * map. Both transitions rebuild the panel through createDisplay.
 */
package dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MutableMultiValue;
import dalnono.addressbook.gui.ContactDisplay.LabelCombo.LabelCombo;
import dalnono.addressbook.gui.PropertyEditor.PropertyEditor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ContactDisplayPanelHandler {
	private ContactDisplayPanel panel;
	private ContactDisplayPanelDataSource dataSource = null;
	private ChangeListener changeListener;
	private boolean editing = false;
	/**
	 * Holds a PropertyEditor for single-value properties and a List of EditorTuple for multi-value
	 * ones; it is null outside an edit session.
	 */
	private Map<ContactProperty,Object> editors;
	
	ContactDisplayPanelHandler(ContactDisplayPanel contactDisplayPanel, ContactDisplayPanelDataSource dataSource) {
		panel = contactDisplayPanel;
		this.dataSource = dataSource;
		
		if ( panel.getParentPanel() != null ) {
			panel.getParentPanel().addContactListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Ending the edit first writes pending values to the contact that was shown,
					// before the source is replaced.
					if ( editing ) setEditing(false);
					Contact[] selected = panel.getParentPanel().getHandler().getSelectedContacts();
					if ( selected.length > 0 ) {
						// Keeping the same selected contact skips the display rebuild and the
						// change notification.
						if ( selected[0] != ContactDisplayPanelHandler.this.dataSource ) setDataSource(selected[0]);
					}
					else {
						setDataSource(null);
					}
				}
			});
		}
	}
	
	@SuppressWarnings("unchecked")
	void addEditor(ContactProperty prop, Object editor) {
		// Outside an edit session the map is null, so registrations are ignored.
		if ( editing ) editors.put(prop, editor);
	}
	
	public void setDataSource(ContactDisplayPanelDataSource dataSource) {
		this.dataSource = dataSource;
		// Rebuilds the panel with no editor map, then notifies the change listener.
		panel.createDisplay(null);
		fireChangeListener();
	}
	
	void addAdditionalKeyValuePair(ContactProperty prop) {
		@SuppressWarnings("unchecked")
		List<EditorTuple> list = (List<EditorTuple>)editors.get(prop);
		// The new row starts with no value, and its label combo defaults to the HOME label because
		// the key is null.
		PropertyEditor newEditor = PropertyEditor.createEditorFor(prop, null);
		list.add(new EditorTuple(newEditor, new LabelCombo(prop, null)));	
		panel.createDisplay(editors);
		// Focus is requested after the rebuild so the new editor is already part of the panel.
		newEditor.requestFocus();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void removeKeyValuePair( ContactProperty prop, JComponent editor ) {
		// Entries are cleared rather than removed; a multi-value row whose editor then reports a
		// null value is skipped on commit.
		Object value = editors.get(prop);
		if ( value instanceof PropertyEditor )
			((PropertyEditor)value).clearValue();
		else if ( value instanceof List ) {
			List<EditorTuple> list = (List<EditorTuple>)value;
			for ( EditorTuple tuple : list ) {
				// Matches the row by identity with the component passed in.
				if ( tuple.editor == editor )
					tuple.editor.clearValue();
			}
		}
	}
	
	public ContactDisplayPanelDataSource getDataSource() {
		return dataSource;
	}
	
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	
	public void setEditing(boolean editing) {
		// Only Contact sources can be edited; for any other source or null, the map is dropped and
		// the flag is left as it is.
		if ( dataSource != null && dataSource instanceof Contact ) {
			// Repeating the current state does nothing, so a commit cannot run twice.
			if ( this.editing != editing ) {
				if (editing) editors = new HashMap<ContactProperty,Object>();
				this.editing = editing;
				
				if (!editing) {
					Contact contact = (Contact)dataSource;
					boolean shouldEndModificationSession = false;
					// Opens a session only when none is active and closes only the one it opened,
					// so a caller's session stays open.
					if ( !NativeAddressBook.instance().isModificationSessionActive() ) {
						shouldEndModificationSession = true;
						NativeAddressBook.instance().beginModification();
					}
					for ( ContactProperty prop : editors.keySet() ) {
						if ( prop == ContactProperty.CONTACT ) {
							// The name editor returns four strings in the order title, first,
							// middle and last name.
							String[] newNames = (String[])((PropertyEditor)editors.get(prop)).getEnteredValue();
							contact.setTitle(newNames[0]);
							contact.setFirstName(newNames[1]);
							contact.setMiddleName(newNames[2]);
							contact.setLastName(newNames[3]);
						}
						else if ( !prop.isModifiable() ) continue;
						else {
							Object newValue = null;
							if ( !prop.isMultiValue() )
								newValue = ((PropertyEditor)editors.get(prop)).getEnteredValue();
							else {
								@SuppressWarnings("unchecked")
								List<EditorTuple> list = (List<EditorTuple>)editors.get(prop);
								@SuppressWarnings("rawtypes")
								MutableMultiValue multi = null;
								// Full addresses collect Address values; every other multi-value
								// property collects strings.
								switch ( prop ) {
								case FULL_ADDRESS:
									multi = new MutableMultiValue<Address>();
									break;
								default:
									multi = new MutableMultiValue<String>();
									break;
								}
								for ( EditorTuple tuple : list ) {
									// Rows without a value are left out of the new multi-value.
									if ( tuple.editor.getEnteredValue() == null ) continue;
									switch ( prop ) {
									case FULL_ADDRESS:
										// The row's key is the text of the label currently
										// selected in its combo.
										multi.addValue(new MultiValue.KeyValuePair<Address>(tuple.labelCombo.getSelectedItem().toString(),(Address)tuple.editor.getEnteredValue()));
										break;
									default:
										multi.addValue(new MultiValue.KeyValuePair<String>(tuple.labelCombo.getSelectedItem().toString(),(String)tuple.editor.getEnteredValue()));
										break;
									}
								}
								newValue = multi;
							}
							// The property writes the built value, or the single entered value,
							// onto the contact.
							prop.setValue(contact, newValue);
						}
					}
					if ( shouldEndModificationSession ) NativeAddressBook.instance().endModification();
					editors = null;
				}
				// Runs after both starting and ending an edit, so the panel matches the new mode.
				panel.createDisplay(null);
			}
		}
		else editors = null;
	}
	
	public boolean isEditing() {
		return editing;
	}
	
	private void fireChangeListener() {
		// Listeners get a null event and must read the state from this handler.
		if ( changeListener != null ) changeListener.stateChanged(null);
	}
	

	/**
	 * One row of a multi-value property: the value editor together with the combo that picks its
	 * label.
	 */
	static class EditorTuple {
		public PropertyEditor editor;
		public JComboBox labelCombo;
		
		@SuppressWarnings("rawtypes")
		public EditorTuple( PropertyEditor editor, JComboBox labelCombo ) {
			this.editor = editor;
			this.labelCombo = labelCombo;
		}
	}
}
