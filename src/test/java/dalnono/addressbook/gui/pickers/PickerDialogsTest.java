/*
 * Exercises the people and group picker dialogs against the NativeAddressBook instance. Each test
 * inserts records through AddressBook.changeRecord or addGroup and builds the dialog on the event
 * thread. It then passes showAndDo steps to run while the dialog is up, and reads the outcome from
 * the dialog or its handler once it has closed. Each test removes the records it added at its end,
 * because the address book keeps them in memory for the rest of the run.
 */
package dalnono.addressbook.gui.pickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static dalnono.Utils.gui.DialogDriver.button;
import static dalnono.Utils.gui.DialogDriver.find;
import static dalnono.Utils.gui.DialogDriver.onEdt;
import static dalnono.Utils.gui.DialogDriver.press;
import static dalnono.Utils.gui.DialogDriver.rows;
import static dalnono.Utils.gui.DialogDriver.select;
import static dalnono.Utils.gui.DialogDriver.showAndDo;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.gui.ContactTable.ContactTable;
import dalnono.addressbook.gui.GroupPicker.GroupPickerDialog.GroupPickerDialog;
import dalnono.addressbook.gui.GroupTable.GroupTable;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerDialog;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.AddressBook;

/**
 * The people and group picker dialogs, shown modally and driven from a second thread.
 */
public class PickerDialogsTest {
	/**
	 * One instance serves every test, so records added in one test are visible to the others until
	 * they are removed.
	 */
	private final NativeAddressBook ab = NativeAddressBook.instance();

	/**
	 * A person's name goes under "First" and an organization's under "Organization". changeRecord
	 * with a null UID inserts the map under a fresh UID and reports it to NativeAddressBook, and
	 * getRecord turns that UID into the Contact object the dialogs list.
	 */
	private Contact person(String name, boolean isPerson) {
		Map<String, Object> raw = new HashMap<String, Object>();
		raw.put(isPerson ? "First" : "Organization", name);
		raw.put("IsPerson", isPerson);
		return (Contact) ab.getRecord(AddressBook.changeRecord(null, raw));
	}

	@Test
	public void peoplePickerHandsBackTheChosenPersons() throws Exception {
		ab.getEveryone();
		Contact ann = person("Ann", true), bob = person("Bob", true), acme = person("Picker Inc", false);
		// A one-element array lets the lambda run by invokeAndWait hand the dialog back, since
		// captured locals must be effectively final.
		final PeoplePickerDialog[] d = new PeoplePickerDialog[1];
		// invokeAndWait blocks until the dialog exists. Multiple-interval selection is what lets
		// ann and bob be chosen together.
		SwingUtilities.invokeAndWait(() -> d[0] = new PeoplePickerDialog("Pick", NativeAddressBook.personsFilter, 0, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION));
		// The table is looked up before showing, so the steps below can use it directly.
		final ContactTable table = find(d[0].getContentPane(), ContactTable.class).get(0);
		showAndDo(d[0], () -> {
			List<Contact> shown = table.getModel().getContacts();
			assertTrue(shown.contains(ann) && shown.contains(bob));
			// acme was built with IsPerson false under "Organization".
			assertFalse(shown.contains(acme)); // the persons filter leaves the organization out
			select(table, ann, bob);
			// Clicking OK closes the modal dialog, which ends this showAndDo call.
			button(d[0], "OK").doClick();
		});
		assertFalse(d[0].isCanceled());
		// Compared as sets because the test does not depend on the order getSelection returns.
		assertEquals(new HashSet<Contact>(Arrays.asList(ann, bob)), new HashSet<Contact>(Arrays.asList(d[0].getSelection())));

		// The same dialog is shown a second time, and Escape in its first text field closes it as
		// a cancel, so isCanceled turns true.
		showAndDo(d[0], () -> press(find(d[0].getContentPane(), JTextField.class).get(0), KeyEvent.VK_ESCAPE));
		assertTrue(d[0].isCanceled());
		for (Contact c : new Contact[] {ann, bob, acme}) ab.removeContact(c);
	}

	@Test
	public void groupPickerHandsBackTheChosenGroupAndMakesNewOnes() throws Exception {
		ab.getEveryone();
		// A null parent makes a top-level group.
		Group friends = ab.addGroup("Picker friends", null);
		// The list follows the group layout [UID, name, smart flag, member UIDs, subgroup UIDs];
		// changeRecord fills in a fresh UID and returns it.
		String smartUID = AddressBook.changeRecord(null, Arrays.asList(null, "Picker smart", true, new ArrayList<String>(), new ArrayList<String>()));
		final GroupPickerDialog[] d = new GroupPickerDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new GroupPickerDialog("Groups", "Choose:", false, true));
		final GroupTable table = find(d[0].getContentPane(), GroupTable.class).get(0);
		showAndDo(d[0], () -> {
			List<Object> shown = rows(table);
			assertTrue(shown.contains(friends));
			assertFalse(shown.contains(ab.getRecord(smartUID))); // no smart groups asked for
			// invokeLater keeps this step from blocking on the modal input dialog the button
			// opens; the next step finds that dialog while it is showing.
			SwingUtilities.invokeLater(() -> button(d[0], "New Group").doClick()); // opens a modal input dialog
		}, () -> {
			JDialog input = null;
			// The input dialog is recognised as a showing window whose owner is the picker.
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w.getOwner() == d[0]) input = (JDialog) w;
			}
			find(input.getContentPane(), JTextField.class).get(0).setText("Picker new");
			// OK on the input dialog creates the group named "Picker new", which the next step
			// expects among the table rows.
			button(input, "OK").doClick();
		}, () -> {
			Group created = null;
			// The new group's UID is not known to the test, so it is found by name.
			for (Object g : rows(table)) {
				if (((Group) g).getName().equals("Picker new")) created = (Group) g;
			}
			select(table, created);
			button(d[0], "OK").doClick();
		});
		assertFalse(d[0].getHandler().isCanceled());
		Group created = d[0].getHandler().getSelectedGroup();
		assertEquals("Picker new", created.getName());
		assertTrue(ab.getGroups().contains(created));
		// The selection array holds exactly the created group.
		assertArrayEquals(new Group[] {created}, d[0].getHandler().getSelectedGroups());

		GroupPickerDialog d2 = new GroupPickerDialog("Groups", "Choose:", true, false);
		// Escape on the group table cancels the second dialog.
		showAndDo(d2, () -> press(find(d2.getContentPane(), GroupTable.class).get(0), KeyEvent.VK_ESCAPE));
		assertTrue(d2.getHandler().isCanceled());
		// The smart group is fetched again by its UID so that it is removed along with the others.
		for (Group g : new Group[] {friends, created, (Group) ab.getRecord(smartUID)}) ab.removeGroup(g);
	}

	@Test
	public void groupAddedWithoutSelectingItKeepsTheSelection() throws Throwable {
		Group kept = ab.addGroup("Picker kept", null);
		// onEdt runs the whole block on the event thread; the dialog is never shown, only its
		// table is used.
		onEdt(() -> {
			GroupTable table = find(new GroupPickerDialog("Groups", "Choose:", true, false).getContentPane(), GroupTable.class).get(0);
			select(table, kept);
			// The check below shows that adding a group with false as the second argument leaves
			// the earlier selection unchanged.
			table.getHandler().addGroup(new Group("Added aside", "ASIDE:ABGroup"), false);
			assertEquals(Arrays.asList(kept), Arrays.asList(table.getHandler().getSelectedGroups()));
		});
		ab.removeGroup(kept);
	}
}
