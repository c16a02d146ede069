package dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel;

import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.JNIHandler.AddressBookNotification;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.gui.SearchDialog.FilterCreatorDialog.FilterCreatorDialog;
import dalnono.addressbook.gui.SearchDialog.SearchDialog;
import dalnono.addressbook.listener.AddressBookChangeListener;
import dalnono.addressbook.searching.Filter.ContactFilter;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.Filter.MetaFilter;

/**
 * Keeps the contact list in step with the group selection, the search field and an optional
 * advanced filter. All three filters are combined into actualFilter, and every refetch uses it.
 */
public class PeoplePickerPanelHandler {

	/**
	 * The {@link PeoplePickerPanel} this handler logic is used in.
	 */
	private PeoplePickerPanel panel;

	/**
	 * The filter for the left predefined list itself.
	 */
	private final Filter filter;

	/**
	 * A filter searching for something typed into the search field.
	 */
	private Filter searchFilter;

	/**
	 * An additional filter created by the user using advanced search.
	 */
	private Filter additionalFilter;

	/**
	 * The filter which is actually used when searching.
	 */
	private Filter actualFilter;

	/**
	 * Whether we performing a search or not.
	 */
	private boolean searching = false;

	/**
	 * The property of the advanced search or the full text property, depending
	 * on what the user typed in.
	 */
	private ContactProperty searchProperty = ContactProperty.FULL_TEXT;

	/**
	 * The label of the custom property, or null if {@link #searchProperty} is a
	 * standard property.
	 * 
	 * @see dalnono.addressbook.data.ContactProperty#isCustom()
	 */
	private String searchLabel = null;

	/**
	 * The index of the currently selected group row.
	 */
	private int selectedGroupIndex = 0;

	/**
	 * The {@link Runnable} which periodically checks whether the user typed
	 * into our search field and performs the search then.
	 */
	private SearchRunnable searchRunnable = new SearchRunnable(this);

	/**
	 * Creates a new {@link PeoplePickerPanel} handler and sets up the panel.
	 * 
	 * @param panel
	 *            The {@link PeoplePickerPanel} containing all elements of the
	 *            Address Book.
	 * @param filter
	 *            The filter which should be used for fetching contacts.
	 */
	PeoplePickerPanelHandler(PeoplePickerPanel panel, Filter filter) {
		this.panel = panel;
		this.filter = filter;
		// Builds actualFilter without fetching, because the contact table is filled only once the
		// listeners and the search thread are set up (see fetchAllContacts below).
		updateFilter(false);

		/* Setting up the search field. */
		// Setting up the document listener. The seach will be performed
		// automatically now.
		panel.getSearchField().getDocument().addDocumentListener(searchRunnable);

		/* The thread always running fetch contacts requests. */
		new Thread(searchRunnable).start();

		// The first fetch loads the groups and does not preserve a selection, since nothing is
		// selected yet.
		fetchAllContacts(true, false);

		// now, we need to add the other stuff. so we will add a listener to let
		// each of our components know when changes arise...
		NativeAddressBook.instance().addAddressBookChangeListener(new AddressBookChangeListener() {

			@Override
			public void addressBookChanged(AddressBookNotification n) {
				// Groups are refetched only when the notification reports group changes. Contacts
				// are always refetched, and the current selection is kept.
				fetchAllContacts(n.hasChangedGroups(), true);
			}
		});

		// Row 0 is treated as the everyone group by fetchSelectedGroup, so this starts the panel
		// on the full list.
		panel.getGroupTable().getSelectionModel().setSelectionInterval(0, 0);

	}

	private void fetchAllContacts(boolean fetchGroups, boolean preserveSelection) {
		if (fetchGroups) {
			panel.getGroupTable().getHandler().fetchGroups(preserveSelection);
		}
		fetchSelectedGroup(preserveSelection);
	}

	/**
	 * Updates the list of contacts shown according to the currently selected
	 * group.
	 */
	private void fetchSelectedGroup(boolean preserveSelection) {
		Group group = null;

		// Row 0 and no selection (-1) both fall through to the everyone group. The size check
		// guards against a model row that no longer exists after the groups were refetched.
		if (panel.getGroupTable() != null
				&& panel.getGroupTable().getSelectedRow() > 0
				&& panel.getGroupTable().convertRowIndexToModel(panel.getGroupTable().getSelectedRow()) < panel
						.getGroupTable().getModel().size()) {
			group = panel.getGroupTable().getModel()
					.getValueAt(panel.getGroupTable().convertRowIndexToModel(panel.getGroupTable().getSelectedRow()), 0);
		} else {
			// Falls back to the group containing everyone.
			group = NativeAddressBook.instance().getEveryoneGroup();
		}

		panel.getContactTable().getHandler().fetchContacts(group, actualFilter, preserveSelection);
	}

	/**
	 * To be called when the the group selection changes.
	 */
	void groupSelectionChanged() {
		// Skips deselection (-1) and reselection of the same row, so a repeated event does not
		// trigger a refetch.
		if (panel.getGroupTable().getSelectedRow() != -1
				&& panel.getGroupTable().getSelectedRow() != selectedGroupIndex) {
			selectedGroupIndex = panel.getGroupTable().getSelectedRow();
			fetchSelectedGroup(true);
		}
	}

	/**
	 * Runs on the event thread, through SearchRunnable. An empty field only drops the search
	 * filter if a search was active, so repeated empty checks cause no refetch.
	 */
	void updateContacts() {
		String searchString = panel.getSearchField().getText();
		boolean searchStringEmpty = searchString.equals("");

		/* Check if we are searching something now. */
		if (searchStringEmpty && searching) {
			searching = false;

			// Now we will remove the filter created to search for contacts
			// containing the text in the search field.
			searchFilter = null;

			updateFilter();
		} else if (!searchStringEmpty) {
			// Search string is not empty, so we need to search for it.
			searching = true;

			// We will create the filter.
			searchFilter = new ContactFilter(searchProperty, searchLabel, ContactFilter.CONTAINS_SUBSTRING, searchString);

			updateFilter();
		}
	}

	void createNewFilter() {
		// The dialog is expected to be modal: its result is read right after setVisible returns.
		SearchDialog dialog = new FilterCreatorDialog(WindowUtils.getParentWindow(panel));
		dialog.setLocationRelativeTo(panel);
		dialog.setVisible(true);

		if (!dialog.getHandler().isCanceled()) {
			this.additionalFilter = dialog.getHandler().getFilter();
			updateFilter();
		}
	}

	/**
	 * Sets the full filter to be {@code this.filter && this.searchFilter &&
	 * this.additionalFilter}. Refetches the contacts if {@code fetch} is true.
	 */
	private void updateFilter(boolean fetch) {
		// Stays null only when no filter is set at all. Otherwise the MetaFilter receives all
		// three filters, and any of them may be null.
		if (filter == null && searchFilter == null && additionalFilter == null) {
			this.actualFilter = null;
		} else {
			this.actualFilter = new MetaFilter(MetaFilter.AND, new Filter[] { filter, searchFilter, additionalFilter });
		}
		if (fetch)
			fetchSelectedGroup(true);
	}

	private void updateFilter() {
		updateFilter(true);
	}

	/**
	 * Selects the "me" card in the currently displayed people list.
	 */
	public void selectMe() {
		if (NativeAddressBook.instance().getMe() != null) {
			// Switches to the everyone group first, so that the me card is in the list before it
			// is selected.
			panel.getGroupTable().getSelectionModel().setSelectionInterval(0, 0);
			fetchSelectedGroup(false);
			panel.getContactTable().getModel().fireTableDataChanged();
			panel.getContactTable().getHandler().selectContact(NativeAddressBook.instance().getMe());
		}
	}

	/**
	 * Toggles whether the contact info pane should be visible or not and
	 * returns its new state.
	 */
	public boolean toggleContactInfo() {
		panel.getContactDisplay().setArmed(!panel.getContactDisplay().isArmed());
		return panel.getContactDisplay().isArmed();
	}

	/**
	 * Sets whether the contact table shows the last name first.
	 */
	public void setLastNameFirst(boolean lastNameFirst) {
		panel.getContactTable().getHandler().setLastNameFirst(lastNameFirst);
	}

	/**
	 * Set the property the search should search through (like a first name). By
	 * default it is {@link ContactProperty#FULL_TEXT}.
	 * 
	 * @param prop
	 *            ...
	 * @param label
	 *            The label of the property, or {@code null} if it is not a
	 *            custom property.
	 * @see #setSearchProperty(ContactProperty)
	 */
	void setSearchProperty(ContactProperty prop, String label) {
		this.searchProperty = prop;
		this.searchLabel = label;
		updateContacts();
	}

	/**
	 * Set the property the search should search through (like a first name). By
	 * default it is {@link ContactProperty#FULL_TEXT}.
	 * 
	 * @param prop
	 *            ...
	 */
	void setSearchProperty(ContactProperty prop) {
		setSearchProperty(prop, null);
	}

	public void revealSelectionInAddressBook() {
		// Converts the view row to a model row, because the table may be sorted. With no
		// selection, getSelectedRow is -1 and the conversion or get fails.
		NativeAddressBook.instance().revealInAddressBook(panel.getContactTable().getModel().getContacts()
				.get(panel.getContactTable().convertRowIndexToModel(panel.getContactTable().getSelectedRow())), false);
	}

	public int getSelectedContactsCount() {
		return panel.getContactTable().getSelectedRows().length;
	}

	/**
	 * @return the {@link Contact}s selected in the contact table. Might
	 *         also return the empty array, if none are selected (depending on
	 *         the table implementation).
	 */
	public final Contact[] getSelectedContacts() {
		int[] selectedRows = panel.getContactTable().getSelectedRows();
		Contact[] ret = new Contact[selectedRows.length];
		int i = 0;
		// Each selected view row is mapped to its model row, so sorting does not return the wrong
		// contacts.
		for (int index : selectedRows) {
			ret[i++] = panel.getContactTable().getModel().getContacts()
					.get(panel.getContactTable().convertRowIndexToModel(index));
		}

		return ret;
	}

	public void setEditingEnabled(boolean enable) {
		panel.getGroupTable().getHandler().setEditingEnabled(enable);
		panel.getContactTable().getHandler().setEditingEnabled(enable);
	}

	public void addGroup() {
		panel.getGroupTable().getHandler().addGroup();
	}

	public void addContact() {
		// The new contact goes into the selected group, or into whatever getSelectedGroup returns
		// when nothing is selected.
		Group parentGroup = panel.getGroupTable().getHandler().getSelectedGroup();
		Contact c = NativeAddressBook.instance().addContact(parentGroup);
		panel.getContactTable().getHandler().selectContact(c);
	}

	public void removeSelectedGroups() {
		panel.getGroupTable().getHandler().removeSelectedGroups();
	}

	public void removeSelectedContacts() {
		panel.getContactTable().getHandler().removeSelectedContacts();
	}

}
