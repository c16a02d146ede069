package dalnono.addressbook.gui.AddressBookEditor;

import static dalnono.Utils.gui.DialogDriver.onEdt;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel.AddressBookEditorPanel;
import dalnono.addressbook.gui.ContactTable.ContactTable;
import dalnono.addressbook.gui.GroupTable.GroupTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.AddressBook;

/**
 * For tests on a real AddressBookEditorFrame over the Address Book stand-in: the window is opened
 * once before a test class's tests and closed after them. Records are added through the stand-in,
 * as another program would.
 */
public abstract class EditorWindow {
	protected static final NativeAddressBook ab = NativeAddressBook.instance();
	protected static AddressBookEditorFrame frame;
	protected static AddressBookEditorPanel panel;
	protected static ContactTable ct;
	protected static GroupTable gt;

	@BeforeClass
	public static void open() throws Throwable {
		ab.getEveryone();
		onEdt(() -> {
			frame = new AddressBookEditorFrame();
			frame.setVisible(true);
			// The editor panel must be the content pane's first component; anything else fails
			// this cast.
			panel = (AddressBookEditorPanel) frame.getContentPane().getComponent(0);
			ct = panel.getPeoplePicker().getContactTable();
			gt = panel.getPeoplePicker().getGroupTable();
		});
	}

	@AfterClass
	public static void close() throws Throwable {
		onEdt(() -> {
			// The contact display is disposed by itself, before the frame.
			panel.getPeoplePicker().getContactDisplay().dispose();
			frame.dispose();
		});
	}

	/** Adds the person or company with the stand-in's raw values. */
	protected static Contact contact(Map<String, Object> raw) {
		// A null first argument adds a new record. Raw values that make a group fail the cast to
		// Contact.
		return (Contact) ab.getRecord(AddressBook.changeRecord(null, raw));
	}

	/** Adds a group with the members. */
	protected static Group group(String name, Contact... members) {
		List<String> uids = new ArrayList<String>();
		for (Contact c : members) uids.add(c.getUID());
		// The values go by position: the name second and the member UIDs fourth, in the order
		// given. No members gives an empty group. The ArrayList copy is resizable, which
		// Arrays.asList is not.
		return (Group) ab.getRecord(AddressBook.changeRecord(null, new ArrayList<Object>(Arrays.asList(null, name, false, uids, new ArrayList<String>()))));
	}
}
