/*
 * Drives the editor window's search features end to end: records are created through the address
 * book, Swing state is read and changed inside onEdt, and results are polled from the test thread.
 * The modal filter dialog and search and replace dialog are opened by an action given to drive,
 * and the Body steps that follow find the showing dialog with shown, fill its fields and click
 * through its menus with choose. searchField is looked up once per class and reused by every test.
 * The tests therefore share the frame, its selections and every record made earlier, which is why
 * list checks either name exact groups or use containsAll. Replacement results are checked against
 * the record values and against the finished message built by changed.
 */
package dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog;

import static dalnono.Utils.gui.DialogDriver.button;
import static dalnono.Utils.gui.DialogDriver.drive;
import static dalnono.Utils.gui.DialogDriver.find;
import static dalnono.Utils.gui.DialogDriver.onEdt;
import static dalnono.Utils.gui.DialogDriver.rows;
import static dalnono.Utils.gui.DialogDriver.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dalnono.Utils.gui.DialogDriver.Body;
import dalnono.Utils.gui.ProgressBarDialog.ProgressBarDialog;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MultiValue.MultiValueLabel;
import dalnono.addressbook.gui.AddressBookEditor.EditorWindow;
import dalnono.addressbook.gui.SearchDialog.SearchDialogHandler;
import dalnono.addressbook.gui.SearchDialog.FilterCreatorDialog.FilterCreatorDialog;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.Filter.FilterParseException;
import dalnono.addressbook.searching.ValueModifier.ValueModifier.Modifier;

import java.awt.Container;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Quick search, search scope, custom filter and search and replace on a real AddressBookEditorFrame
 * over the Address Book stand-in. The program's modal dialogs are answered step by step from a
 * second thread.
 */
public class SearchJobsTest extends EditorWindow {
	/**
	 * The text field whose "JTextField.Search.FindPopup" client property is set; that popup holds
	 * the scope items and the custom filter item. If several fields carry it, the last one found
	 * wins, and if none does this stays null.
	 */
	private static JTextField searchField;

	@BeforeClass
	public static void findSearchField() throws Throwable {
		onEdt(() -> {
			for (JTextField f : find(panel, JTextField.class)) if (f.getClientProperty("JTextField.Search.FindPopup") != null) searchField = f;
		});
	}

	/**
	 * Takes the first showing window of the type in Window.getWindows order and fails with an
	 * AssertionError instead of returning null, so a step that runs before its dialog is up fails
	 * with a clear message.
	 */
	private static <T extends Window> T shown(Class<T> type) {
		for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	/** Opens the pop-under button's menu, as a press on it does, and clicks the item down the path. */
	private static void choose(AbstractButton popUnder, String... path) {
		// A synthetic button-1 press at (2,2) is dispatched straight to the button, so its own
		// mouse handling opens the menu without a real mouse.
		popUnder.dispatchEvent(new MouseEvent(popUnder, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		// Takes the first showing popup menu in any window and hides it after the click, so a
		// later choose call cannot find it still showing and click in the wrong menu.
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
		return contact(raw);
	}

	/** Waits (off the event thread) until the contact list shows these contacts, in this order. */
	private static void listShows(Contact... contacts) throws Throwable {
		// A one-element array lets the lambda passed to onEdt hand the rows back, since a lambda
		// can only capture effectively final locals.
		final List<Object>[] shown = new List[1];
		// Polls every 50 ms for up to 3 s because the list can update after the text or filter
		// changes. On timeout, assertEquals reports the last rows seen. The expected orders follow
		// last names, for example Kant before Lind.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			onEdt(() -> shown[0] = rows(ct));
			if (shown[0].equals(Arrays.asList(contacts))) return;
		}
		assertEquals(Arrays.asList(contacts), shown[0]);
	}

	/**
	 * String.valueOf turns a null first value into "null" rather than throwing.
	 */
	private static String first(ContactProperty p, Contact c) {
		return String.valueOf(((MultiValue<?>) p.getValue(c)).getFirstValue());
	}

	/**
	 * A '|' follows each area's text, so a check for "|Acme Ltd|" matches only an area holding
	 * exactly that text, unless it is the first area.
	 */
	private static String cardText() {
		StringBuilder b = new StringBuilder();
		for (JTextArea a : find(panel.getContactDisplay(), JTextArea.class)) b.append(a.getText()).append('|');
		return b.toString();
	}

	/**
	 * "lind" matches Ann, Dan and Jan Lind in any case, but Jan is outside QuickGroup, so two rows
	 * show; clearing the text brings back all three members.
	 */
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

	/**
	 * "ja" first matches Olaf Jahn by last name and Jana Moss by first name; first-name scope
	 * leaves only Jana. With Phone/Mobile scope, "0171" matches Jana's mobile but not Ute's home
	 * number "0171 3".
	 */
	@Test
	public void searchScopeChoosesTheFieldAndLabel() throws Throwable {
		final Contact[] c = new Contact[3];
		// Scope items in this popup are labelled with two leading spaces before the property name,
		// so every path below includes them.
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
		// The click happens inside drive so that the steps can answer the modal dialog it opens.
		final JPopupMenu popup = (JPopupMenu) searchField.getClientProperty("JTextField.Search.FindPopup");
		drive(() -> button(popup, Messages.getString("PeoplePickerPanel.CustomFilterMenuItem")).doClick(), steps);
	}

	/**
	 * The filter text is an AWT TextArea, not a Swing JTextArea, so the first one in the showing
	 * filter dialog is taken.
	 */
	private static TextArea text() {
		return find(shown(FilterCreatorDialog.class), TextArea.class).get(0);
	}

	/** Clicks OK once the filter dialog has checked its text and shows the status. */
	private static final Body okWhenChecked(final String status) {
		// Exactly one label must carry the status, and OK must be enabled before it is clicked;
		// otherwise the step fails instead of closing the dialog.
		return () -> {
			FilterCreatorDialog d = shown(FilterCreatorDialog.class);
			assertEquals(1, find(d, JLabel.class).stream().filter(l -> status.equals(l.getText())).count());
			AbstractButton ok = button(d, Messages.getString("FilterCreatorDialog.OKButton"));
			assertTrue(ok.isEnabled());
			ok.doClick();
		};
	}

	/**
	 * The expected error's short message and offset come from parsing the same text with
	 * Filter.createFilter, so the test does not hard-code them.
	 */
	@Test
	public void customFilterIsCheckedWhileTypedAndFiltersTheList() throws Throwable {
		final Contact[] c = new Contact[4];
		onEdt(() -> {
			c[0] = person("Hana", "Smith", MultiValueLabel.HOME, "1");
			c[1] = person("Jana", "Kurz", MultiValueLabel.HOME, "2");
			c[2] = person("Olaf", "Kurz", MultiValueLabel.HOME, "3");
			c[3] = person("Pia", "Zorn", MultiValueLabel.HOME, "4");
			// The first group table row is selected rather than FilterGroup, so Pia, who is
			// outside the group, is in view and must be removed by the filters.
			group("FilterGroup", c[0], c[1], c[2]);
			select(gt, rows(gt).get(0));
		});
		// The closing quote is left out, so the text cannot parse.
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
					// A click event with a click count of 2 stands for the double click; the caret
					// must then sit at the parse error's offset.
					status.dispatchEvent(new MouseEvent(status, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false, MouseEvent.BUTTON1));
					assertEquals(e.getOffset(), text().getCaretPosition());
					// Hana and Jana contain "an" and Smith is excluded, so only Jana (c[1])
					// remains.
					text().setText("FIRST_NAME contains \"an\" and LAST_NAME != \"Smith\"");
				},
				okWhenChecked(Messages.getString("FilterCreatorDialogHandler.SyntaxValid")));
		listShows(c[1]);
		// Choosing CONTACT and then IN_GROUP inserts both keywords in order; the group name is
		// appended after them. The expected rows are Jana and Olaf Kurz, then Hana Smith, with Pia
		// left out.
		customFilter(() -> choose(button(shown(FilterCreatorDialog.class), Messages.getString("FilterCreatorDialog.SearchFieldsButton")), ContactProperty.CONTACT.getHumanReadableName()),
				() -> choose(button(shown(FilterCreatorDialog.class), Messages.getString("FilterCreatorDialog.ComparisonsButton")), Messages.getString("FilterCreatorDialogHandler.Comparison.InGroup")),
				() -> { // the Fields and Comparisons menus inserted their keywords
					text().append("\"FilterGroup\"");
					assertEquals("CONTACT IN_GROUP \"FilterGroup\"", text().getText());
				}, okWhenChecked(Messages.getString("FilterCreatorDialogHandler.SyntaxValid")));
		listShows(c[1], c[2], c[0]);
		// OK with the no-filter status clears the filter. containsAll is used because contacts
		// from other tests are listed too.
		customFilter(okWhenChecked(Messages.getString("FilterCreatorDialog.NoFilterStatus")));
		onEdt(() -> assertTrue(rows(ct).containsAll(Arrays.asList(c))));
	}

	@Test
	public void closedDialogsStopCheckingTheirText() throws Throwable {
		// the window events come late: wait until the shown dialog checks its text, and only it does
		customFilter(() -> assertEquals(1, pollers()), okWhenChecked(Messages.getString("FilterCreatorDialog.NoFilterStatus")));
		long left = pollers();
		// Polls every 50 ms for up to 3 s, stopping as soon as no thread is in the check loop.
		for (long end = System.currentTimeMillis() + 3000; left > 0 && System.currentTimeMillis() < end; left = pollers()) Thread.sleep(50);
		assertEquals(0, left);
	}

	/** Threads in a search dialog's check loop (the event thread, too, while it stops one). */
	private static long pollers() {
		// Matches frames whose class name starts with SearchDialogHandler's name plus "$", that
		// is, its nested and anonymous classes only.
		return Thread.getAllStackTraces().values().stream()
				.filter(s -> Arrays.stream(s).anyMatch(f -> f.getClassName().startsWith(SearchDialogHandler.class.getName() + "$"))).count();
	}

	/**
	 * Runs search and replace in all contacts or the selection, answers its dialog with the filter,
	 * the property (path in its menu), the modifier and its parameters, and returns the message.
	 */
	private static String replace(final boolean selection, final String filter, final String[] property, final Modifier modifier,
			final Object... parameters) throws Throwable {
		// The dialog is opened for the selection or for all contacts. The filter text is left
		// alone when it already matches, since a reused dialog may keep the last one. Then
		// property, modifier and parameters are set before OK, and the finished message is read
		// and answered.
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
			// The modifier is picked by the name it has for the chosen property's class, the text
			// the combo box lists.
			find(d, JComboBox.class).get(0).setSelectedItem(modifier.getModifier().getModifierName(d.getHandler().getReplacePropertyClass()));
			// Parameters fill the parameter fields by position, and each field's type picks how:
			// text, spinner value, combo index when an Integer is given, combo item, or otherwise
			// a toggle set from a Boolean. The bulk test's "Str.", 0, "Street", 0, false, false
			// fill six fields this way.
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
			// The last showing window holding a JOptionPane supplies the message, and setting its
			// value to OK_OPTION answers it.
			JOptionPane pane = null;
			for (Window w : Window.getWindows()) if (w.isShowing() && !find((Container) w, JOptionPane.class).isEmpty()) pane = find((Container) w, JOptionPane.class).get(0);
			message[0] = (String) pane.getMessage();
			pane.setValue(JOptionPane.OK_OPTION);
		});
		return message[0];
	}

	/**
	 * For example changed(50) is Description1 + "50" + Description2.
	 */
	private static String changed(int count) {
		return Messages.getString("AddressBookEditorPanelHandler.FinishedDialog.Description1") + count
				+ Messages.getString("AddressBookEditorPanelHandler.FinishedDialog.Description2");
	}

	private static final String[] STREET = { ContactProperty.ADDRESS_STREET.getHumanReadableName() };

	/**
	 * The LAST_NAME filter takes all 50 Bulk contacts, turning "B0 Str. 1" into "B0 Street 1", and
	 * leaves Cora Unbulk as she was. A ProgressBarDialog that is still displayable shows that
	 * progress was shown. Selecting B7 lets the card check that the display was refreshed.
	 */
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

	/**
	 * Only Eva and Finn are selected, so each run changes 2 contacts and Gero's organization stays
	 * "".
	 */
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
	public void nothingToApplyChangesNothing() throws Throwable {
		onEdt(() -> {
			// Groups are removed on the event thread. The tests that need a group create their
			// own, so they do not depend on this one.
			for (Group g : ab.getGroups()) ab.removeGroup(g);
		});
		// no group to add to: the group list is empty and OK changes no contact
		assertEquals(changed(0), replace(false, "", new String[] { ContactProperty.GROUPS.getHumanReadableName() }, Modifier.ADD_TO_GROUP));
		// no modifier changes a birthday: OK does nothing and the dialog stays open
		drive(() -> panel.getHandler().searchAndReplaceAllContacts(), () -> {
			SearchAndReplaceDialog d = shown(SearchAndReplaceDialog.class);
			choose(d.getReplacePopUnderButton(), ContactProperty.BIRTHDAY.getHumanReadableName());
			button(d, Messages.getString("FilterCreatorDialog.OKButton")).doClick();
			assertTrue(d.isShowing());
			button(d, Messages.getString("FilterCreatorDialog.CancelButton")).doClick();
		});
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
		// The full text item's label is used as the second menu step for Email and Phone. The
		// results show that both Hal's mobile and Ina's home number are changed through it.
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
