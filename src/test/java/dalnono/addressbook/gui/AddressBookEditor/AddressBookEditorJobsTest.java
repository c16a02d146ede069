/*
 * Runs the jobs of the main window on the frame, panel, group table gt, contact table ct and book
 * ab inherited from EditorWindow. Checks each result both in the window and in the records stored
 * in AddressBook. Helpers find components by type or shown text, fire menu items through their
 * listeners and read stored records by UID. Each test builds and selects its own named group
 * through the inherited contact and group helpers, so the rows it compares are only its own
 * contacts.
 */
package dalnono.addressbook.gui.AddressBookEditor;

import static dalnono.Utils.gui.DialogDriver.answer;
import static dalnono.Utils.gui.DialogDriver.button;
import static dalnono.Utils.gui.DialogDriver.find;
import static dalnono.Utils.gui.DialogDriver.onEdt;
import static dalnono.Utils.gui.DialogDriver.press;
import static dalnono.Utils.gui.DialogDriver.rows;
import static dalnono.Utils.gui.DialogDriver.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue.MultiValueLabel;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayOverlay;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanel;
import dalnono.addressbook.gui.ContactDisplay.LabelCombo.LabelCombo;
import dalnono.addressbook.gui.PropertyEditor.PropertyEditor;

import java.awt.Component;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

import standin.AddressBook;

/**
 * The jobs of the main window, on a real AddressBookEditorFrame over the Address Book stand-in, each
 * started from its menu item, button or key. Test bodies run on the event thread; modal dialogs are
 * answered from a second thread.
 */
public class AddressBookEditorJobsTest extends EditorWindow {
	/**
	 * The texts of the option pane's yes and no buttons, passed to answer() to choose a button of
	 * a confirmation dialog.
	 */
	private static final String YES = UIManager.getString("OptionPane.yesButtonText"), NO = UIManager.getString("OptionPane.noButtonText");

	/** Chooses the item of the window's menu bar with the given AddressBookEditorFrame.MenuItem key. */
	private static void menu(String key) {
		MenuBar bar = frame.getMenuBar();
		// Walks every item of every menu and compares its label with the bundle text for the key,
		// so a changed bundle text or key fails here.
		for (int i = 0; i < bar.getMenuCount(); i++) for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
			MenuItem item = bar.getMenu(i).getItem(j);
			if (item.getLabel().equals(Messages.getString("AddressBookEditorFrame.MenuItem" + key))) {
				// Calls each listener directly with the key as the command, so the job runs at
				// once on the calling thread.
				for (ActionListener l : item.getActionListeners()) l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, key));
				return;
			}
		}
		throw new AssertionError("no menu item " + key);
	}

	private static ContactDisplayPanel card() {
		return panel.getContactDisplay();
	}

	/** The card's field that shows one of the texts (a value, or an empty field's hint). */
	private static JTextField field(String... shown) {
		// The first matching field in the order returned by find is used.
		for (JTextField f : find(card(), JTextField.class)) if (Arrays.asList(shown).contains(f.getText())) return f;
		throw new AssertionError("no field " + Arrays.asList(shown));
	}

	/** Types into the field, as after a click into it. */
	private static void type(String text, String... shown) {
		JTextField f = field(shown);
		// Only PropertyEditor listeners get the focus call, and they receive a null event.
		for (FocusListener l : f.getFocusListeners()) if (l instanceof PropertyEditor) l.focusGained(null);
		f.setText(text);
	}

	private static String hint(ContactProperty p) {
		// An empty field shows its property's name as a hint, so that name finds the field.
		return p.getHumanReadableName();
	}

	/** The +/- buttons of the card's rows, in order. */
	private static List<JButton> rowButtons() {
		List<JButton> buttons = new ArrayList<JButton>();
		// Only the card's direct children are examined, so buttons inside nested panels are not
		// included.
		for (Component c : card().getComponents()) if (c instanceof JButton) buttons.add((JButton) c);
		return buttons;
	}

	private static String shownText() {
		StringBuilder b = new StringBuilder();
		// Each text area's text ends with a bar, so a whole value can be matched as |value|.
		for (JTextArea a : find(card(), JTextArea.class)) b.append(a.getText()).append('|');
		return b.toString();
	}

	/** Adds a person with a mobile phone as another program would. */
	private static Contact person(String first, String last) {
		Map<String, Object> raw = new HashMap<String, Object>();
		raw.put("First", first);
		raw.put("Last", last);
		// The number is 0170 followed by the length of the first name, for example 01703 for a
		// three-letter name. The list sort below relies on these differing numbers.
		raw.put("Phone", new ArrayList<Object>(Arrays.asList(Collections.singletonMap("_$!<Mobile>!$_", "0170" + first.length()))));
		return contact(raw);
	}

	/** The stand-in's person Map, or group List, of the UID; null if it has none. */
	private static Object stored(String uid) {
		List<?> records = AddressBook.getRecordsByUIDs(Arrays.asList(uid));
		return records.isEmpty() ? null : records.get(0);
	}

	private static Object storedName(Group g) {
		// Index 1 of a stored group List is its name.
		return stored(g.getUID()) == null ? null : ((List<?>) stored(g.getUID())).get(1);
	}

	@Test
	public void listAndCardShowContactsAndColumns() throws Throwable {
		onEdt(() -> {
			Contact ida = person("Ida", "Quast"), jon = person("Jonas", "Pohl");
			Map<String, Object> raw = new HashMap<String, Object>();
			raw.put("Organization", "Quark AG");
			raw.put("IsPerson", false);
			raw.put("Birthday", "1970-01-31");
			raw.put("Email", new ArrayList<Object>(Arrays.asList(Collections.singletonMap("_$!<Work>!$_", "q@quark.de"))));
			Contact quark = contact(raw);
			Group g = group("ListGroup", ida, jon, quark);
			select(gt, g);
			// The list sorts by last name, and the company sorts by its organization between the
			// two people.
			assertEquals(Arrays.asList(jon, quark, ida), rows(ct));
			JLabel jonCell = (JLabel) ct.prepareRenderer(ct.getCellRenderer(0, 0), 0, 0);
			assertEquals("Pohl Jonas", jonCell.getText());
			assertNotSame(jonCell.getIcon(), ((JLabel) ct.prepareRenderer(ct.getCellRenderer(1, 0), 1, 0)).getIcon()); // person, company
			button(frame, Messages.getString("PeoplePickerPanel.SortByFirstNameButton")).doClick();
			assertEquals(Arrays.asList(ida, jon, quark), rows(ct));
			// Restores sorting by last name for the steps that follow.
			button(frame, Messages.getString("PeoplePickerPanel.SortByLastNameButton")).doClick();

			select(ct, quark);
			// The card shows the organization first and the birthday in DEFAULT_DATE_FORMAT.
			assertTrue(shownText(), shownText().startsWith("Quark AG|") && shownText().contains("|q@quark.de|")
					&& shownText().contains("|" + DateFactory.DEFAULT_DATE_FORMAT.format(quark.getBirthday()) + "|"));
			select(ct, ida);
			assertTrue(shownText(), shownText().startsWith("Ida Quast|") && shownText().contains("|01703|"));

			// the column chooser: a right click on the header, then Is person and Phone > mobile
			ct.getTableHeader().dispatchEvent(new MouseEvent(ct.getTableHeader(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			JPopupMenu popup = null;
			for (Window w : Window.getWindows()) for (JPopupMenu p : find(w, JPopupMenu.class)) if (p.isShowing()) popup = p;
			button(popup, hint(ContactProperty.IS_PERSON)).doClick();
			// Phone is a submenu with one entry per label, and the mobile entry is clicked.
			for (JMenu m : find(popup, JMenu.class)) if (m.getText().equals(hint(ContactProperty.PHONE))) button(m.getPopupMenu(), MultiValueLabel.MOBILE.getHumanReadableName()).doClick();
			popup.setVisible(false);
			// The name column plus the two added columns.
			assertEquals(3, ct.getColumnCount());
			// Row 2 is the third person in last-name order; column 2 holds the mobile number.
			assertEquals("01703", ct.getValueAt(2, 2));
			// The company has no phone, so its cell is empty text.
			assertEquals("", ct.getValueAt(1, 2));
			// A false flag is shown as the bundle's No text.
			assertEquals(Messages.getString("ContactTableModel.Boolean.NO"), ((JLabel) ct.prepareRenderer(ct.getCellRenderer(1, 1), 1, 1)).getText());

			// sorted by the phone column, a column before it is removed and the list fetched again
			ct.getRowSorter().toggleSortOrder(2);
			// After column 1 is removed, the phone column moves to index 1. The order asserted
			// below shows the rows still follow the phone values.
			ct.getHandler().removeColumn(ContactProperty.IS_PERSON, null);
			// Switching to another group and back is what makes the list fetch its contacts again.
			select(gt, rows(gt).get(0));
			select(gt, g);
			assertEquals(Arrays.asList(quark, ida, jon), rows(ct)); // "", 01703, 01705
			ct.getHandler().removeColumn(ContactProperty.PHONE, MultiValueLabel.MOBILE.getHumanReadableName());
			// Leaves only the name column, sorted by it.
			ct.getRowSorter().toggleSortOrder(0);
		});
	}

	private static JButton plus(int i) {
		List<JButton> plus = new ArrayList<JButton>();
		// Collects the + buttons of the whole panel in the order returned by find. Index 0 is used
		// for groups and index 1 for contacts below.
		for (JButton b : find(panel, JButton.class)) if ("+".equals(b.getText())) plus.add(b);
		return plus.get(i);
	}

	@Test
	public void newContactAppearsInGroupAndEveryoneForEditing() throws Throwable {
		onEdt(() -> {
			Group g = group("NewContactGroup");
			select(gt, g);
			menu("NewContact");
			// The new contact is selected in the list as soon as it is made.
			Contact first = panel.getPeoplePicker().getHandler().getSelectedContacts()[0];
			// The contact + adds a second contact while the first is still being edited.
			plus(1).doClick();
			Contact second = panel.getPeoplePicker().getHandler().getSelectedContacts()[0];
			// Both new contacts join the selected group as well as Everyone.
			assertEquals(2, g.getMembers().size());
			assertTrue(ab.getEveryone().containsAll(g.getMembers()) && g.getMembers().contains(first) && g.getMembers().contains(second));
			assertEquals(2, ct.getRowCount());
			assertTrue(panel.getHandler().isEditing());
			assertSame(second, card().getHandler().getDataSource());
			// Ends editing, so the window is left not editing.
			panel.getHandler().toggleEditing();
		});
	}

	@Test
	public void editorsSaveTypedAndClearedValues() throws Throwable {
		onEdt(() -> {
			Contact kim = person("Kim", "Rabe"), lea = person("Lea", "Rabe");
			select(gt, group("EditGroup", kim, lea));
			select(ct, kim);
			button(panel, Messages.getString("AddressBookEditorPanel.EditButton")).doClick();
			// This field is found by its current value; the empty fields after it are found by
			// their hints.
			type("Kira", "Kim");
			type("Dr.", hint(ContactProperty.TITLE));
			type("Rabe AG", hint(ContactProperty.ORGANIZATION));
			// The first check box is the person flag, and clicking it makes the contact a company,
			// stored as IsPerson false.
			find(card(), JCheckBox.class).get(0).doClick();
			find(card(), JSpinner.class).get(0).setValue(DateFactory.TRANSFER_DATE_FORMAT.parse("1990-05-20"));
			rowButtons().get(1).doClick(); // + on the phone row: a new row, the input above kept
			// The new row's field may show the phone hint or nothing, so both texts are accepted.
			type("0999", hint(ContactProperty.PHONE), "");
			// Combo 1 is the new row's label; the work label is stored with the Work key.
			find(card(), LabelCombo.class).get(1).setSelectedItem(MultiValueLabel.WORK.getHumanReadableName());
			rowButtons().get(0).doClick(); // - on the mobile row
			type("kira@rabe.de", hint(ContactProperty.EMAIL));
			type("Elm 2", hint(ContactProperty.ADDRESS_STREET));
			type("80331", hint(ContactProperty.ADDRESS_ZIP));
			type("Munich", hint(ContactProperty.ADDRESS_CITY));
			type("kira@jabber", hint(ContactProperty.CHAT));
			// A typed value is drawn in NORMAL_FONT.
			assertEquals(ContactDisplayPanel.NORMAL_FONT, field("kira@rabe.de").getFont());
			select(ct, lea); // leaving editing saves

			Map<?, ?> raw = (Map<?, ?>) stored(kim.getUID());
			// The birthday is stored as year-month-day text.
			assertEquals(Arrays.asList("Kira", "Dr.", "Rabe AG", false, "1990-05-20"), Arrays.asList(raw.get("First"), raw.get("Title"), raw.get("Organization"), raw.get("IsPerson"), raw.get("Birthday")));
			// Only the new work phone remains, because the mobile row was removed.
			assertEquals("[{_$!<Work>!$_=0999}]", raw.get("Phone").toString());
			// Values typed into rows whose label was not changed are stored with the home label.
			assertEquals("[{_$!<Home>!$_=kira@rabe.de}]", raw.get("Email").toString());
			assertEquals("[{_$!<Home>!$_=kira@jabber}]", raw.get("InstantMessage").toString());
			assertEquals("Elm 2 80331 Munich", kim.getAddress().getFirstValue().getStreet() + " " + kim.getAddress().getFirstValue().getZip() + " " + kim.getAddress().getFirstValue().getCity());
			assertEquals(Arrays.asList(kim, lea), rows(ct)); // Rabe AG before Rabe Lea
			assertSame(lea, card().getHandler().getDataSource());
			assertFalse(panel.getHandler().isEditing());

			menu("EditContact");
			// Choosing the menu item a second time ends editing and saves the emptied first name.
			type("", "Lea");
			menu("EditContact");
			// An emptied field is stored as "", not removed from the map.
			assertEquals("", ((Map<?, ?>) stored(lea.getUID())).get("First"));
			assertEquals(Arrays.asList(lea, kim), rows(ct)); // Rabe before Rabe AG

			select(ct, kim, lea); // two selected: nothing to edit
			menu("EditContact");
			assertFalse(panel.getHandler().isEditing() || card().getHandler().isEditing());
		});
	}

	@Test
	public void customLabelIsAskedForAndKept() throws Throwable {
		onEdt(() -> {
			Contact max = person("Max", "Sand");
			select(gt, group("LabelGroup", max));
			select(ct, max);
			menu("EditContact");
			LabelCombo combo = find(card(), LabelCombo.class).get(0);
			String custom = Messages.getString("LabelCombo.CustomLabel");
			// Choosing the custom entry opens an input dialog. answer types the label, presses OK
			// from the other thread, and returns true because a dialog was answered.
			assertTrue(answer("cottage", dalnono.Utils.gui.Messages.getString("StringInputDialog.OKButton"), () -> combo.setSelectedItem(custom)));
			assertEquals("cottage", combo.getSelectedItem());
			// Cancel restores the label chosen before, rather than leaving the custom entry
			// selected.
			assertTrue(answer(null, dalnono.Utils.gui.Messages.getString("StringInputDialog.CancelButton"), () -> combo.setSelectedItem(custom)));
			assertEquals("cottage", combo.getSelectedItem());
			menu("EditContact");
			// A custom label is stored as typed, without the markers that wrap the standard label
			// keys.
			assertEquals("[{cottage=01703}]", ((Map<?, ?>) stored(max.getUID())).get("Phone").toString());
		});
	}

	@Test
	public void removeContactsAfterConfirmation() throws Throwable {
		onEdt(() -> {
			Contact ned = person("Ned", "Tal"), ola = person("Ola", "Tal"), pia = person("Pia", "Tal");
			Group g = group("RemoveContactsGroup", ned, ola, pia);
			select(gt, g);
			select(ct, ned, ola);
			// Delete on the list asks first, and No leaves all three rows.
			assertTrue(answer(null, NO, () -> press(ct, KeyEvent.VK_DELETE)));
			assertEquals(3, ct.getRowCount());
			// The menu item asks the same question. Yes removes both contacts from the group, from
			// Everyone and from the stored records.
			assertTrue(answer(null, YES, () -> menu("RemoveContacts")));
			assertEquals(Arrays.asList(pia), rows(ct));
			assertEquals(Arrays.asList(pia), new ArrayList<Contact>(g.getMembers()));
			assertFalse(ab.getEveryone().contains(ned) || ab.getEveryone().contains(ola));
			assertNull(stored(ned.getUID()));
			assertNull(stored(ola.getUID()));

			ct.clearSelection(); // nothing selected: no question, nothing removed
			// answer returns false because no dialog appeared.
			assertFalse(answer(null, YES, () -> menu("RemoveContacts")));
			assertEquals(1, ct.getRowCount());
		});
	}

	@Test
	public void newGroupsAreNamedInPlace() throws Throwable {
		onEdt(() -> {
			menu("NewGroup");
			nameNewGroup("Aaa first");
			// Plus button 0 belongs to the group list and starts a second new group.
			plus(0).doClick();
			nameNewGroup("Aab second");
		});
	}

	/** Names the group whose name is being edited, as typed into the field. */
	private static void nameNewGroup(String name) {
		// A new group goes straight into name editing in the group table, starting with an empty
		// name.
		assertTrue(gt.isEditing());
		Group g = (Group) gt.getValueAt(gt.getEditingRow(), 0);
		assertEquals("", g.getName());
		((JTextField) gt.getEditorComponent()).setText(name);
		// Stopping the editor commits the typed name to the Group and to its stored record.
		gt.getCellEditor().stopCellEditing();
		assertEquals(name, g.getName());
		assertEquals(name, storedName(g));
		assertSame(g, gt.getHandler().getSelectedGroup());
		assertTrue(ab.getGroups().contains(g));
	}

	@Test
	public void renameGroupInPlace() throws Throwable {
		onEdt(() -> {
			Group g = group("Old name");
			// editCellAt returns true only when the name cell can be edited.
			assertTrue(gt.editCellAt(rows(gt).indexOf(g), 0));
			((JTextField) gt.getEditorComponent()).setText("New name");
			gt.getCellEditor().stopCellEditing();
			assertEquals("New name", g.getName());
			assertEquals("New name", storedName(g));
		});
	}

	@Test
	public void removeGroupsKeepsMembersAndEveryone() throws Throwable {
		onEdt(() -> {
			Contact quy = person("Quy", "Ufer"), ron = person("Ron", "Ufer");
			Group g = group("RemoveGroupsGroup", quy, ron);
			select(gt, g);
			// Delete on the group table removes the group after Yes, but its members stay in
			// Everyone.
			assertTrue(answer(null, YES, () -> press(gt, KeyEvent.VK_DELETE)));
			assertFalse(rows(gt).contains(g) || ab.getGroups().contains(g));
			assertNull(storedName(g));
			assertTrue(ab.getEveryone().contains(quy) && ab.getEveryone().contains(ron));
			// Everyone is selected after the removal, so the list still shows the former members.
			assertTrue(gt.getHandler().getSelectedGroup().isEveryoneGroup());
			assertTrue(rows(ct).contains(quy) && rows(ct).contains(ron));

			int groups = gt.getRowCount(); // Everyone alone: no question, nothing removed
			assertFalse(answer(null, YES, () -> menu("RemoveGroups")));
			assertEquals(groups, gt.getRowCount());
		});
	}

	@Test
	public void houseButtonSelectsMe() throws Throwable {
		onEdt(() -> {
			Contact sam = person("Sam", "Vogt"), tia = person("Tia", "Vogt");
			select(gt, group("MeGroup", tia));
			// The me card is set to a contact that is not in the shown group, so the button must
			// switch to Everyone to select it.
			AddressBook.setMe(sam.getUID());
			button(frame, Messages.getString("PeoplePickerPanel.JumpToMyCardButtonToolTip")).doClick();
			assertTrue(gt.getHandler().getSelectedGroup().isEveryoneGroup());
			assertEquals(Arrays.asList(sam), Arrays.asList(panel.getPeoplePicker().getHandler().getSelectedContacts()));
			assertSame(sam, card().getHandler().getDataSource());
		});
	}

	@Test
	public void infoButtonShowsFloatingCard() throws Throwable {
		onEdt(() -> {
			Contact uwe = person("Uwe", "Wahl"), vea = person("Vea", "Wahl");
			select(gt, group("InfoGroup", uwe, vea));
			select(ct, uwe);
			AbstractButton info = button(frame, Messages.getString("PeoplePickerPanel.ShowContactDisplayButtonToolTip"));
			ContactDisplayOverlay overlay = panel.getPeoplePicker().getContactDisplay();
			info.doClick();
			// The info button is a toggle and stays selected while the floating card is visible.
			assertTrue(overlay.isVisible() && info.isSelected());
			assertSame(uwe, overlay.getContentPane().getHandler().getDataSource());
			select(ct, vea);
			// The floating card follows the list's selection.
			assertSame(vea, overlay.getContentPane().getHandler().getDataSource());
			info.doClick();
			assertFalse(overlay.isVisible());
			overlay.setContact(null); // a cleared card stays hidden when armed again
			info.doClick();
			assertFalse(overlay.isVisible());
			// The fourth click leaves the button unselected, as it was at the start.
			info.doClick();
		});
	}

	@Test
	public void changesFromOutsideShowWithoutRestart() throws Throwable {
		onEdt(() -> {
			Contact wim = person("Wim", "Xu");
			Group g = group("OutsideGroup", wim);
			select(gt, g);
			select(ct, wim);
			Contact xia = person("Xia", "Xu");
			// The stored group List is replaced from outside with a new name and a second member.
			// The table and the list must update without any action in the window.
			AddressBook.changeRecord(g.getUID(), new ArrayList<Object>(Arrays.asList(g.getUID(), "Outside renamed", false, Arrays.asList(wim.getUID(), xia.getUID()), new ArrayList<String>())));
			assertEquals("Outside renamed", ((Group) gt.getValueAt(gt.getSelectedRow(), 0)).getName());
			assertEquals(Arrays.asList(wim, xia), rows(ct));

			// A copy of the stored map is edited, so the stored record changes only through
			// changeRecord.
			Map<Object, Object> raw = new HashMap<Object, Object>((Map<?, ?>) stored(wim.getUID()));
			raw.put("First", "Willem");
			AddressBook.changeRecord(wim.getUID(), raw);
			assertTrue(shownText(), shownText().startsWith("Willem Xu|"));
			// The selection survives an outside change to the selected contact.
			assertEquals(Arrays.asList(wim), Arrays.asList(panel.getPeoplePicker().getHandler().getSelectedContacts()));

			// A null record deletes the contact, and the list drops it.
			AddressBook.changeRecord(xia.getUID(), null);
			assertEquals(Arrays.asList(wim), rows(ct));
			AddressBook.changeRecord(g.getUID(), null);
			assertFalse(rows(gt).contains(g));
			// Deleting the group from outside also clears the member's parent link.
			assertTrue(wim.getParentGroups().isEmpty());
		});
	}
}
