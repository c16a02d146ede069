package dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dalnono.Utils.gui.ProgressBarDialog.ProgressBarDialog;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MultiValue.MultiValueLabel;
import dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorFrame;
import dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel.AddressBookEditorPanel;
import dalnono.addressbook.gui.ContactTable.ContactTable;
import dalnono.addressbook.gui.GroupTable.GroupTable;
import dalnono.addressbook.gui.SearchDialog.FilterCreatorDialog.FilterCreatorDialog;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.Filter.FilterParseException;
import dalnono.addressbook.searching.ValueModifier.ValueModifier.Modifier;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.AddressBook;

/**
 * Quick search, search scope, custom filter and search and replace on a real AddressBookEditorFrame
 * over the Address Book stand-in. The program's modal dialogs are answered step by step from a
 * second thread.
 */
public class SearchJobsTest {
	private static final NativeAddressBook ab = NativeAddressBook.instance();
	private static AddressBookEditorFrame frame;
	private static AddressBookEditorPanel panel;
	private static ContactTable ct;
	private static GroupTable gt;
	private static JTextField searchField;

	private interface Body {
		void run() throws Exception;
	}

	@BeforeClass
	public static void open() throws Throwable {
		ab.getEveryone();
		onEdt(() -> {
			frame = new AddressBookEditorFrame();
			frame.setVisible(true);
			panel = (AddressBookEditorPanel) frame.getContentPane().getComponent(0);
			ct = panel.getPeoplePicker().getContactTable();
			gt = panel.getPeoplePicker().getGroupTable();
			for (JTextField f : find(panel, JTextField.class)) if (f.getClientProperty("JTextField.Search.FindPopup") != null) searchField = f;
		});
	}

	@AfterClass
	public static void close() throws Throwable {
		onEdt(() -> {
			panel.getPeoplePicker().getContactDisplay().dispose();
			frame.dispose();
		});
	}

	private static void onEdt(final Body body) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					body.run();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof IllegalStateException && e.getCause().getCause() != null ? e.getCause().getCause() : e.getCause();
		}
	}

	/**
	 * Runs the action on the event thread; meanwhile a second thread runs the steps there, each
	 * tried again for up to 5 s while it throws (so it must throw before it acts, e.g. while its
	 * dialog is not showing yet). If one fails, dialogs are closed until the action returns.
	 */
	private static void drive(Body action, final Body... steps) throws Throwable {
		final Throwable[] failure = new Throwable[1];
		final boolean[] done = new boolean[1];
		Thread driver = new Thread(() -> {
			try {
				for (Body step : steps) for (long end = System.currentTimeMillis() + 5000;; Thread.sleep(50)) {
					try {
						onEdt(step);
						break;
					} catch (Throwable e) {
						if (System.currentTimeMillis() > end) throw e;
					}
				}
			} catch (Throwable e) {
				failure[0] = e;
				try {
					for (; !done[0]; Thread.sleep(100)) for (Window w : Window.getWindows()) if (w instanceof JDialog) SwingUtilities.invokeLater(() -> w.setVisible(false));
				} catch (InterruptedException i) {
				}
			}
		});
		driver.start();
		try {
			onEdt(action);
		} finally {
			done[0] = true;
		}
		driver.join();
		if (failure[0] != null) throw failure[0];
	}

	private static <T extends Window> T shown(Class<T> type) {
		for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	private static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}

	/** The button or menu item with the text, or, with more texts, the item down that path of submenus. */
	private static AbstractButton button(Container c, String... path) {
		for (AbstractButton b : find(c, AbstractButton.class)) if (path[0].equals(b.getText()) && (path.length == 1 || b instanceof JMenu)) {
			return path.length == 1 ? b : button(b, Arrays.copyOfRange(path, 1, path.length));
		}
		throw new AssertionError("no button " + path[0]);
	}

	/** Opens the pop-under button's menu, as a press on it does, and clicks the item down the path. */
	private static void choose(AbstractButton popUnder, String... path) {
		popUnder.dispatchEvent(new MouseEvent(popUnder, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		for (Window w : Window.getWindows()) for (JPopupMenu p : find(w, JPopupMenu.class)) if (p.isShowing()) {
			button(p, path).doClick();
			p.setVisible(false);
			return;
		}
		throw new AssertionError("no menu showing");
	}

	private static Contact person(String first, String last, MultiValueLabel phoneLabel, String phone) {
		Map<String, Object> raw = new HashMap<String, Object>();
		raw.put("First", first);
		raw.put("Last", last);
		raw.put("Phone", Arrays.asList(Collections.singletonMap(phoneLabel.getInternalRepresentation(), phone)));
		raw.put("Email", Arrays.asList(Collections.singletonMap(MultiValueLabel.HOME.getInternalRepresentation(), first + "@x.org")));
		raw.put("Address", Arrays.asList(Collections.singletonMap(MultiValueLabel.HOME.getInternalRepresentation(), Collections.singletonMap("Street", first + " Str. 1"))));
		return (Contact) ab.getRecord(AddressBook.changeRecord(null, raw));
	}

	private static Group group(String name, Contact... members) {
		List<String> uids = new ArrayList<String>();
		for (Contact c : members) uids.add(c.getUID());
		return (Group) ab.getRecord(AddressBook.changeRecord(null, new ArrayList<Object>(Arrays.asList(null, name, false, uids, new ArrayList<String>()))));
	}

	private static List<Object> rows(JTable t) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < t.getRowCount(); i++) rows.add(t.getValueAt(i, 0));
		return rows;
	}

	private static void select(JTable t, Object... values) {
		t.clearSelection();
		for (Object v : values) t.getSelectionModel().addSelectionInterval(rows(t).indexOf(v), rows(t).indexOf(v));
	}

	/** Waits (off the event thread) until the contact list shows these contacts, in this order. */
	private static void listShows(Contact... contacts) throws Throwable {
		final List<Object>[] shown = new List[1];
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			onEdt(() -> shown[0] = rows(ct));
			if (shown[0].equals(Arrays.asList(contacts))) return;
		}
		assertEquals(Arrays.asList(contacts), shown[0]);
	}

	private static String first(ContactProperty p, Contact c) {
		return String.valueOf(((MultiValue<?>) p.getValue(c)).getFirstValue());
	}

	private static String cardText() {
		StringBuilder b = new StringBuilder();
		for (JTextArea a : find(panel.getContactDisplay(), JTextArea.class)) b.append(a.getText()).append('|');
		return b.toString();
	}

	@Test
	public void quickSearchNarrowsTheSelectedGroup() throws Throwable {
		final Contact[] c = new Contact[3];
		onEdt(() -> {
			c[0] = person("Ann", "Lind", MultiValueLabel.HOME, "1");
			c[1] = person("Dan", "Lind", MultiValueLabel.HOME, "2");
			c[2] = person("Ida", "Kant", MultiValueLabel.HOME, "3");
			person("Jan", "Lind", MultiValueLabel.HOME, "4");
			select(gt, group("QuickGroup", c));
			searchField.setText("lind");
		});
		listShows(c[0], c[1]); // Jan Lind is not in the group
		onEdt(() -> searchField.setText(""));
		listShows(c[2], c[0], c[1]);
	}

	@Test
	public void searchScopeChoosesTheFieldAndLabel() throws Throwable {
		final Contact[] c = new Contact[3];
		final JPopupMenu popup = (JPopupMenu) searchField.getClientProperty("JTextField.Search.FindPopup");
		onEdt(() -> {
			c[0] = person("Jana", "Moss", MultiValueLabel.MOBILE, "0171 1");
			c[1] = person("Olaf", "Jahn", MultiValueLabel.MOBILE, "089 2");
			c[2] = person("Ute", "Berg", MultiValueLabel.HOME, "0171 3");
			select(gt, group("ScopeGroup", c));
			searchField.setText("ja");
		});
		listShows(c[1], c[0]);
		onEdt(() -> button(popup, "  " + ContactProperty.FIRST_NAME.getHumanReadableName()).doClick());
		listShows(c[0]);
		onEdt(() -> {
			button(popup, "  " + ContactProperty.PHONE.getHumanReadableName(), MultiValueLabel.MOBILE.getHumanReadableName()).doClick();
			searchField.setText("0171");
		});
		listShows(c[0]);
		onEdt(() -> {
			button(popup, "  " + ContactProperty.FULL_TEXT.getHumanReadableName()).doClick();
			searchField.setText("");
		});
		listShows(c[2], c[1], c[0]);
	}

	/** Answers the filter dialog the custom filter item opens: the steps get its text area. */
	private static void customFilter(final Body... steps) throws Throwable {
		final JPopupMenu popup = (JPopupMenu) searchField.getClientProperty("JTextField.Search.FindPopup");
		drive(() -> button(popup, Messages.getString("PeoplePickerPanel.CustomFilterMenuItem")).doClick(), steps);
	}

	private static TextArea text() {
		return find(shown(FilterCreatorDialog.class), TextArea.class).get(0);
	}

	/** Clicks OK once the filter dialog has checked its text and shows the status. */
	private static final Body okWhenChecked(final String status) {
		return () -> {
			FilterCreatorDialog d = shown(FilterCreatorDialog.class);
			assertEquals(1, find(d, JLabel.class).stream().filter(l -> status.equals(l.getText())).count());
			AbstractButton ok = button(d, Messages.getString("FilterCreatorDialog.OKButton"));
			assertTrue(ok.isEnabled());
			ok.doClick();
		};
	}

	@Test
	public void customFilterIsCheckedWhileTypedAndFiltersTheList() throws Throwable {
		final Contact[] c = new Contact[4];
		onEdt(() -> {
			c[0] = person("Hana", "Smith", MultiValueLabel.HOME, "1");
			c[1] = person("Jana", "Kurz", MultiValueLabel.HOME, "2");
			c[2] = person("Olaf", "Kurz", MultiValueLabel.HOME, "3");
			c[3] = person("Pia", "Zorn", MultiValueLabel.HOME, "4");
			group("FilterGroup", c[0], c[1], c[2]);
			select(gt, rows(gt).get(0));
		});
		final String missingQuote = "FIRST_NAME contains \"an";
		FilterParseException error = null;
		try {
			Filter.createFilter(missingQuote);
		} catch (FilterParseException e) {
			error = e;
		}
		final FilterParseException e = error;
		customFilter(() -> text().setText(missingQuote),
				() -> { // the status shows the error; a double click on it puts the caret there
					FilterCreatorDialog d = shown(FilterCreatorDialog.class);
					JLabel status = find(d, JLabel.class).stream().filter(l -> e.getShortMessage().equals(l.getText())).findFirst().get();
					assertFalse(button(d, Messages.getString("FilterCreatorDialog.OKButton")).isEnabled());
					status.dispatchEvent(new MouseEvent(status, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false, MouseEvent.BUTTON1));
					assertEquals(e.getOffset(), text().getCaretPosition());
					text().setText("FIRST_NAME contains \"an\" and LAST_NAME != \"Smith\"");
				},
				okWhenChecked(Messages.getString("FilterCreatorDialogHandler.SyntaxValid")));
		listShows(c[1]);
		customFilter(() -> choose(button(shown(FilterCreatorDialog.class), Messages.getString("FilterCreatorDialog.SearchFieldsButton")), ContactProperty.CONTACT.getHumanReadableName()),
				() -> choose(button(shown(FilterCreatorDialog.class), Messages.getString("FilterCreatorDialog.ComparisonsButton")), Messages.getString("FilterCreatorDialogHandler.Comparison.InGroup")),
				() -> { // the Fields and Comparisons menus inserted their keywords
					text().append("\"FilterGroup\"");
					assertEquals("CONTACT IN_GROUP \"FilterGroup\"", text().getText());
				}, okWhenChecked(Messages.getString("FilterCreatorDialogHandler.SyntaxValid")));
		listShows(c[1], c[2], c[0]);
		customFilter(okWhenChecked(Messages.getString("FilterCreatorDialog.NoFilterStatus")));
		onEdt(() -> assertTrue(rows(ct).containsAll(Arrays.asList(c))));
	}

	/**
	 * Runs search and replace in all contacts or the selection, answers its dialog with the filter,
	 * the property (path in its menu), the modifier and its parameters, and returns the message.
	 */
	private static String replace(final boolean selection, final String filter, final String[] property, final Modifier modifier,
			final Object... parameters) throws Throwable {
		final String[] message = new String[1];
		drive(() -> {
			if (selection) panel.getHandler().searchAndReplaceSelectedContacts();
			else panel.getHandler().searchAndReplaceAllContacts();
		}, () -> {
			TextArea text = find(shown(SearchAndReplaceDialog.class), TextArea.class).get(0);
			if (!text.getText().equals(filter)) text.setText(filter);
		}, () -> {
			SearchAndReplaceDialog d = shown(SearchAndReplaceDialog.class);
			AbstractButton ok = button(d, Messages.getString("FilterCreatorDialog.OKButton"));
			assertTrue(ok.isEnabled()); // the filter was checked
			choose(d.getReplacePopUnderButton(), property);
			find(d, JComboBox.class).get(0).setSelectedItem(modifier.getModifier().getModifierName(d.getHandler().getReplacePropertyClass()));
			for (int i = 0; i < parameters.length; i++) {
				JComponent field = d.getParameterFields()[i];
				if (field instanceof JTextField) ((JTextField) field).setText((String) parameters[i]);
				else if (field instanceof JSpinner) ((JSpinner) field).setValue(parameters[i]);
				else if (parameters[i] instanceof Integer) ((JComboBox<?>) field).setSelectedIndex((Integer) parameters[i]);
				else if (field instanceof JComboBox) ((JComboBox<?>) field).setSelectedItem(parameters[i]);
				else ((AbstractButton) field).setSelected((Boolean) parameters[i]);
			}
			ok.doClick();
		}, () -> {
			JOptionPane pane = null;
			for (Window w : Window.getWindows()) if (w.isShowing() && !find((Container) w, JOptionPane.class).isEmpty()) pane = find((Container) w, JOptionPane.class).get(0);
			message[0] = (String) pane.getMessage();
			pane.setValue(JOptionPane.OK_OPTION);
		});
		return message[0];
	}

	private static String changed(int count) {
		return Messages.getString("AddressBookEditorPanelHandler.FinishedDialog.Description1") + count
				+ Messages.getString("AddressBookEditorPanelHandler.FinishedDialog.Description2");
	}

	private static final String[] STREET = { ContactProperty.ADDRESS_STREET.getHumanReadableName() };

	@Test
	public void searchAndReplaceInAllContactsShowsProgressFrom50() throws Throwable {
		final List<Contact> bulk = new ArrayList<Contact>();
		final Contact[] other = new Contact[1];
		onEdt(() -> {
			for (int i = 0; i < 50; i++) bulk.add(person("B" + i, "Bulk", MultiValueLabel.HOME, "1"));
			other[0] = person("Cora", "Unbulk", MultiValueLabel.HOME, "1");
			select(gt, rows(gt).get(0));
			select(ct, bulk.get(7));
		});
		assertEquals(changed(50), replace(false, "LAST_NAME is \"Bulk\"", STREET, Modifier.SEARCH_AND_REPLACE, "Str.", 0, "Street", 0, false, false));
		for (int i = 0; i < 50; i++) assertEquals("B" + i + " Street 1", ContactProperty.ADDRESS_STREET.getValue(bulk.get(i)));
		assertEquals("Cora Str. 1", ContactProperty.ADDRESS_STREET.getValue(other[0]));
		boolean progressShown = false;
		for (Window w : Window.getWindows()) progressShown |= w instanceof ProgressBarDialog && w.isDisplayable();
		assertTrue(progressShown);
		onEdt(() -> assertTrue(cardText(), cardText().contains("B7 Street 1")));
		// a mistake: an invalid regular expression changes nothing
		assertEquals(changed(0), replace(false, "LAST_NAME is \"Bulk\"", STREET, Modifier.SEARCH_AND_REPLACE, "(", 0, "", 0, false, true));
	}

	@Test
	public void searchAndReplaceInTheSelectionTwice() throws Throwable {
		final Contact[] c = new Contact[3];
		onEdt(() -> {
			c[0] = person("Eva", "Sel", MultiValueLabel.HOME, "1");
			c[1] = person("Finn", "Sel", MultiValueLabel.HOME, "2");
			c[2] = person("Gero", "Sel", MultiValueLabel.HOME, "3");
			select(gt, group("SelectionGroup", c));
			select(ct, c[0], c[1]);
		});
		String[] organization = { ContactProperty.ORGANIZATION.getHumanReadableName() };
		assertEquals(changed(2), replace(true, "", organization, Modifier.OVERRIDE_VALUE, "Acme"));
		// the dialog is reused: the new value is read again
		assertEquals(changed(2), replace(true, "", organization, Modifier.OVERRIDE_VALUE, "Acme Ltd"));
		assertEquals(Arrays.asList("Acme Ltd", "Acme Ltd", ""), Arrays.asList(c[0].getOrganization(), c[1].getOrganization(), c[2].getOrganization()));
		onEdt(() -> assertTrue(cardText(), cardText().contains("|Acme Ltd|")));
	}

	@Test
	public void eachModifierChangesEveryMatchingContact() throws Throwable {
		final Contact[] c = new Contact[2];
		final Group[] club = new Group[1];
		onEdt(() -> {
			c[0] = person("Hal", "Mod", MultiValueLabel.MOBILE, "0171 1");
			c[1] = person("Ina", "Mod", MultiValueLabel.HOME, "030 2");
			select(gt, group("ModifierGroup", c));
			club[0] = group("ModifierClub");
			select(ct, c);
		});
		String filter = "LAST_NAME is \"Mod\"", all = Messages.getString("PeoplePickerPanel.FullTextSearchMenuItem");
		String[] email = { ContactProperty.EMAIL.getHumanReadableName(), all }, phone = { ContactProperty.PHONE.getHumanReadableName(), all };
		String[] groups = { ContactProperty.GROUPS.getHumanReadableName() };
		assertEquals(changed(2), replace(true, filter, email, Modifier.APPEND_TO_END, ".uk"));
		assertEquals(Arrays.asList("Hal@x.org.uk", "Ina@x.org.uk"), Arrays.asList(first(ContactProperty.EMAIL, c[0]), first(ContactProperty.EMAIL, c[1])));
		assertEquals(changed(2), replace(true, filter, new String[] { ContactProperty.FIRST_NAME.getHumanReadableName() }, Modifier.INSERT_AT_POSITION, "-", 1));
		assertEquals(Arrays.asList("H-al", "I-na"), Arrays.asList(c[0].getFirstName(), c[1].getFirstName()));
		assertEquals(changed(2), replace(true, filter, phone, Modifier.ADD_DIALING_CODE, "49"));
		assertEquals(Arrays.asList("+49171 1", "+4930 2"), Arrays.asList(first(ContactProperty.PHONE, c[0]), first(ContactProperty.PHONE, c[1])));
		assertEquals(changed(2), replace(true, filter, phone, Modifier.REMOVE_DIALING_CODE, "+49"));
		assertEquals(Arrays.asList("0171 1", "030 2"), Arrays.asList(first(ContactProperty.PHONE, c[0]), first(ContactProperty.PHONE, c[1])));
		assertEquals(changed(2), replace(true, filter, groups, Modifier.ADD_TO_GROUP, "ModifierClub"));
		assertEquals(Arrays.asList(c), new ArrayList<Contact>(club[0].getMembers()));
		assertEquals(changed(2), replace(true, filter, groups, Modifier.REMOVE_FROM_GROUP, "ModifierClub"));
		assertTrue(club[0].getMembers().isEmpty());
	}
}
