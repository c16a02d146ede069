package dalnono.addressbook.gui.ContactTable;

import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue.MultiValueLabel;
import dalnono.addressbook.gui.ContactTable.ContactTableModel.ColumnContent;
import dalnono.addressbook.searching.Filter.Filter;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * This Class handles user interaction with a ContactTable displaying a list of contacts.
 * It allows the addition and removal of predefined columns, specified by int bit flags.
 * 
 * It also allows columns to be sorted as requested by users when clicking on a specific
 * column header, and it takes care of the name format (names are by default shown in the
 * last-name-first format, but this can be changed).
 * 
 * When editing is enabled, the selected contacts can be deleted with the delete key.
 *     
 * @see ContactTableModel
 */
public class ContactTableHandler {
	private ContactTable table;
	private boolean lastNameFirst = true;
	private ContactComparator contactComparator = new ContactComparator();
	private TableRowSorter<TableModel> sorter;
	private boolean editingEnabled = false;
	private final KeyListener tableKeyListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_DELETE) {
				removeSelectedContacts();
			}
		}
	};
	
	/**
	 * Creates a handler that knows how to handle the table passed as parameter.
	 * 
	 * @param contactTable the table we handle.
	 * @param columns the bitwise flags specifying the columns to add by default.
	 * They can be added or removed at will by the user by clicking on the table header.
	 */
	ContactTableHandler(ContactTable contactTable, int columns, int selectionMode) {
		table = contactTable;
		table.setSelectionMode(selectionMode);
		sorter = new TableRowSorter<TableModel>(table.getModel()) {
			@Override
			public Comparator<?> getComparator(int column) {
				// Only model column 0, the contact column, sorts by displayed name ignoring case.
				// Every other column uses the sorter's default comparator.
				if(column == 0) {
					return contactComparator;
				} else {
					return super.getComparator(column);
				}
			}

			// TableRowSorter does not ask getComparator above, so it would compare the contacts as text.
			@Override
			protected boolean useToString(int column) {
				return column != 0 && super.useToString(column);
			}
		};
		sorter.addRowSorterListener(new RowSorterListener() {
			public void sorterChanged(RowSorterEvent e) {
				switch(e.getType()) {
				// These client properties are only hints to the look and feel for drawing the
				// header arrow. The view index is used so the arrow stays right after columns are
				// moved.
				case SORT_ORDER_CHANGED:
					if(table.getRowSorter() == null) {
						table.getTableHeader().putClientProperty("JTableHeader.selectedColumn", -1);
						table.getTableHeader().putClientProperty("JTableHeader.sortDirection", null);
						break;
					}
					if(table.getRowSorter().getSortKeys().size() > 0) {
						table.getTableHeader().putClientProperty("JTableHeader.selectedColumn",
								table.convertColumnIndexToView(table.getRowSorter().getSortKeys().get(0).getColumn()));
						table.getTableHeader().putClientProperty("JTableHeader.sortDirection",
								table.getRowSorter().getSortKeys().get(0).getSortOrder()
								== SortOrder.ASCENDING ? "ascending" : "descending");
					}
					break;
				case SORTED:
					// Sorting moves rows around, so the selection is scrolled back into view
					// afterwards.
					ensureSelectionVisible();
					break;
				}
			}
		});
		sorter.setSortsOnUpdates(true);
		// Sorting starts ascending by name, and the header hints are set by hand because the table
		// does not have the sorter yet when the listener runs.
		sorter.toggleSortOrder(0); // Sort with names, first
		table.getTableHeader().putClientProperty("JTableHeader.selectedColumn", 0);
		table.getTableHeader().putClientProperty("JTableHeader.sortDirection", "ascending");
		table.getTableHeader().setReorderingAllowed(true);
		table.setRowSorter(sorter);
		addColumns(columns);
	}

	/**
	 * Adds one column for each bit set in the given flags.
	 */
	private void addColumns(int columns) {
		int i = 1, tempColumns = columns;
		while(tempColumns != 0) {
			// This tests whether bit i is set. Example: columns = 6 adds column 2 (home phone) and
			// then column 4 (work phone). A value of 0 adds nothing, so the contact column has to
			// be among the columns the model already has.
			if((tempColumns | i) == tempColumns) {
				addColumn(i);
				tempColumns -= i;
			}
			i *= 2;
		}
	}
	
	/**
	 * @return <code>true</code> if the last names of the contacts are being shown first.
	 */
	public boolean isLastNameFirst() {
		return lastNameFirst;
	}

	/**
	 * Specifies whether the last name should be shown first when displaying the fulla names of the contacts.
	 * 
	 * @param lastNameFirst <code>true</code> is the last name should be shown first; <code>false</code> otherwise
	 */
	public void setLastNameFirst(boolean lastNameFirst) {
		this.lastNameFirst = lastNameFirst;
		// Names are shown in the new order and the comparator reads lastNameFirst, so every row is
		// re-sorted.
		table.getRowSorter().allRowsChanged();
	}

	/**
	 * Scrolls the enclosing scroll pane so that the first selected row is visible.
	 * If it is already visible, the table does not scroll.
	 */
	void ensureSelectionVisible() {
		int firstSelected = table.getSelectedRow();
		if(firstSelected == -1) {
			return;
		}
		Container cont;
		// Walks up the parents until it finds a JScrollPane or reaches the top. table.getParent()
		// must not be null, or this throws a NullPointerException.
		for(cont = table.getParent(); !(cont instanceof JScrollPane) && cont.getParent() != null; cont = cont.getParent());
		if(cont instanceof JScrollPane) {
			JScrollPane parentScrollPane = (JScrollPane)cont;
			// The pixel maths assumes every row is 17 pixels high, matching ContactTable's
			// setRowHeight. The first case scrolls down so the row's bottom edge sits at the bottom
			// of the viewport, and the second scrolls up so it sits at the top.
			if(parentScrollPane.getViewport().getViewPosition().y + parentScrollPane.getViewport().getHeight() < 17 * firstSelected + 17) {
				parentScrollPane.getViewport().setViewPosition(new Point(0,
						17 * firstSelected + 17 - parentScrollPane.getViewport().getHeight()));
			} else if(parentScrollPane.getViewport().getViewPosition().y > 17 * firstSelected) {
				parentScrollPane.getViewport().setViewPosition(new Point(0, 17 * firstSelected));
			}
		} else {
			System.err.println("Parent not JScrollPane.");
		}
	}

	/**
	 * Selects a contact in the table.
	 * Since a Contact can be a part of more than one group,
	 * it should be already be in the displayed contacts to get selected.
	 * This can be achieved by fetching contacts first.
	 * 
	 * @param c the contact to be selected
	 * 
	 * @see ContactTableHandler#fetchContacts
	 */
	public void selectContact(Contact c) {
		int modelIndex = table.getModel().getContacts().indexOf(c);
		// A contact not in the displayed list is ignored, and the current selection is kept.
		if(modelIndex == -1) return;
		int index = table.convertRowIndexToView(modelIndex);
		table.getSelectionModel().setSelectionInterval(index, index);
		ensureSelectionVisible();
	}

	/**
	 * Sets the currently displayed contacts and sorts them.
	 * If a filter is specified, shows only those matching the filter.
	 * 
	 * @param group The group to get contacts from.
	 * @param filter The filter to apply. It can be null.
	 * @param preserveSelection <code>true</code> if the existing selection should be preserved, if possible.
	 */
	public void fetchContacts(Group group, Filter filter, boolean preserveSelection) {
		// Save the current selections and their models
		int[] contactSelection = null;
		Contact[] selectedContacts = null;
		if(preserveSelection) {
			contactSelection = table.getSelectedRows();
			selectedContacts = new Contact[contactSelection.length];
			for(int i = 0; i < contactSelection.length; i++) {
				// Selected rows are saved as Contact objects, not indices, because the list is
				// refilled and re-sorted below.
				selectedContacts[i] = table.getModel().getContacts().get(
						table.convertRowIndexToModel(contactSelection[i]));
			}
		}
		
		table.getModel().getContacts().clear();
		
		if(filter == null) {
			// Without a filter the whole group is shown; with one, only the matches found by
			// NativeAddressBook.
			table.getModel().getContacts().addAll(group.getMembers());
		} else {
			table.getModel().getContacts().addAll(NativeAddressBook.instance().findContactsInGroup(filter, group));
		}
		
		table.getModel().fireTableDataChanged();
		
		if(preserveSelection) {
			// Contacts that are still present are packed at the front in their old order, and
			// contacts that are gone become -1 entries at the back. Example: 3 selected, the
			// middle one gone, gives [i0, i2, -1].
			int[] recoveredContactSelection = new int[contactSelection.length];
			int newIndex = 0;
			int lastIndex = contactSelection.length;
			for(int oldIndex = 0; oldIndex < contactSelection.length; oldIndex++) {
				int index = table.getModel().getContacts().indexOf(selectedContacts[oldIndex]);
				if(index > -1) {
					recoveredContactSelection[newIndex++] = index;
				} else {
					lastIndex--;
					recoveredContactSelection[lastIndex] = -1;
				}
			}
			for(int i = 0; i < recoveredContactSelection.length; i++) {
				if(recoveredContactSelection[i] == -1 || recoveredContactSelection[i] >
						table.getModel().getContacts().size()) continue;
				recoveredContactSelection[i] = table.convertRowIndexToView(recoveredContactSelection[i]);
				// Adding intervals on top of the selection already present, rather than replacing
				// it, means the previous selection is only extended.
				table.getSelectionModel().addSelectionInterval(recoveredContactSelection[i],
						recoveredContactSelection[i]);
			}
			ensureSelectionVisible();
		}
	}
	
	private boolean removeColumn(ColumnContent content) {
		int index = table.getModel().getIndexOfColumnContent(content);
		// A column that is not present counts as removed, so true is returned.
		if(index == -1) {
			return true;
		}
		TableColumn col = null;
		Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
		int viewIndex = 0;
		while(columns.hasMoreElements()) {
			TableColumn temp = columns.nextElement();
			if(temp.getModelIndex() == index) {
				col = temp;
				break;
			}
			viewIndex++;
		}
		if(col != null) {
			// If the table is sorted by this column, sorting is turned off, because that sort key
			// would otherwise name a column that no longer exists.
			if(!sorter.getSortKeys().isEmpty()
					&& sorter.getSortKeys().get(0).getColumn() == table.convertColumnIndexToModel(viewIndex)) {
				sorter.setSortKeys(null);
			}
			table.getModel().removeColumn(index);
			/* To avoid disasters, we need to have all column's model indices consistent with their view ones.
			 * This is why, for all columns with a model index greater than that of the one that is being removed,
			 * the index is decreased.
			 */
			columns = table.getColumnModel().getColumns();
			Vector<TableColumn> v = new Vector<TableColumn>(table.getColumnModel().getColumnCount());
			while(columns.hasMoreElements()) {
				v.add(columns.nextElement());
			}
			// Sorting by model index lets v.get(i) be read as "the column whose model index is i".
			// This holds as long as model indices run from 0 to count-1 with no gaps.
			Collections.sort(v, new Comparator<TableColumn>() {
				public int compare(TableColumn o1, TableColumn o2) {
					return Integer.valueOf(o1.getModelIndex()).compareTo(o2.getModelIndex());
				}
			});
			for(int i = index + 1; i < table.getColumnModel().getColumnCount(); i++) {
				TableColumn temp = v.get(i);
				if(temp.getModelIndex() > index) {
					// The model and the TableColumn are renumbered together, so every model index
					// after the removed one moves down by one. Example: removing 1 from 0..3 turns
					// 2 and 3 into 1 and 2.
					table.getModel().setNewIndex(temp.getModelIndex(), temp.getModelIndex() - 1);
					temp.setModelIndex(temp.getModelIndex() - 1);
				}
			}
			// The sort keys name model columns too, so they follow the renumbering.
			Vector<RowSorter.SortKey> keys = new Vector<RowSorter.SortKey>();
			for(RowSorter.SortKey key : sorter.getSortKeys()) {
				if(key.getColumn() != index) {
					keys.add(new RowSorter.SortKey(key.getColumn() > index ? key.getColumn() - 1 : key.getColumn(), key.getSortOrder()));
				}
			}
			sorter.setSortKeys(keys);
			table.removeColumn(col);
		}
		return true;
	}

	/**
	 * <p>Removes a column from the table and its model.</p>
	 * <p>If the default contact column is being removed with this method, nothing is removed and the method returns <code>false</code>.</p>
	 *
	 * @param columnContent one of the integer values specified in the documentations of
	 * {@link ContactTableHandler#addColumn(int)}, having value of a power of 2.
	 * @return <code>false</code> if columnContent is the contact column; <code>true</code> otherwise
	 * 
	 * @see ContactTableHandler#addColumn(int)
	 * @see ContactTableHandler#addColumn(ContactProperty, String)
	 */
	public boolean removeColumn(int columnContent) {
		// 0 is the contact column, which can never be removed.
		if(columnContent == 0) return false;
		return removeColumn(getColumnContent(columnContent));
	}

	/**
	 * <p>Removes a column from the table and its model.</p>
	 * 
	 * <p>If the specified {@link ContactProperty} is {@link ContactProperty#CONTACT}, nothing is removed and the method returns <code>false</code>.</p>
	 * 
	 * @param prop the property of the column to be removed
	 * @param label the label of the column to be removed, or null for the column without label
	 * @return <code>false</code> if prop is {@link ContactProperty#CONTACT}; <code>true</code> otherwise
	 */
	public boolean removeColumn(ContactProperty prop, String label) {
		if(prop == ContactProperty.CONTACT) return false;
		return removeColumn(new ColumnContent(prop, label));
	}
	
	private boolean addColumn(ColumnContent content) {
		if(!table.getModel().hasColumnWithContent(content)) {
			// New columns always go at the end, and their model index equals the current column
			// count. This relies on model indices having no gaps, which removeColumn keeps true.
			int index = table.getColumnModel().getColumnCount();
			table.getModel().addColumn(index, content);
			table.addColumn(new TableColumn(index));
		}
		return true;
	}

	/**
	 * <p>Adds a predefined column to the view, if the column does not already exist.</p>
	 * 
	 * <p>The values are: 0 contact, 1 any phone, 2 home phone, 4 work phone, 8 mobile phone,
	 * 16 any e-mail, 32 home e-mail, 64 work e-mail, 128 birthday, 256 any address,
	 * 512 home address, 1024 work address.</p>
	 * 
	 * @param columnContent one of the integer values listed above
	 * @return <code>true</code>
	 * 
	 * @see ContactTableHandler#addColumn(ContactProperty, String)
	 */
	public boolean addColumn(int columnContent) {
		return addColumn(getColumnContent(columnContent));
	}
	
	/**
	 * <p>Adds a column to the view, if the column does not already exist.</p>
	 * 
	 * @param prop the {@link ContactProperty} corresponding to the column to be added
	 * @param label the label corresponding to the column to be added (or null for the
	 * column without label)
	 * @return <code>true</code>
	 */
	public boolean addColumn(ContactProperty prop, String label) {
		return addColumn(new ColumnContent(prop, label));
	}
	
	/**
	 * Only 0 and the listed powers of two are recognised. Any other value, including a combination
	 * of bits, gives null.
	 */
	private static ColumnContent getColumnContent(int columnContent) {
		switch(columnContent) {
		case 0:
			return new ColumnContent(ContactProperty.CONTACT, null);
		case 1:
			return new ColumnContent(ContactProperty.PHONE, null);
		case 2:
			return new ColumnContent(ContactProperty.PHONE, MultiValueLabel.HOME.getHumanReadableName());
		case 4:
			return new ColumnContent(ContactProperty.PHONE, MultiValueLabel.WORK.getHumanReadableName());
		case 8:
			return new ColumnContent(ContactProperty.PHONE, MultiValueLabel.MOBILE.getHumanReadableName());
		case 16:
			return new ColumnContent(ContactProperty.EMAIL, null);
		case 32:
			return new ColumnContent(ContactProperty.EMAIL, MultiValueLabel.HOME.getHumanReadableName());
		case 64:
			return new ColumnContent(ContactProperty.EMAIL, MultiValueLabel.WORK.getHumanReadableName());
		case 128:
			return new ColumnContent(ContactProperty.BIRTHDAY, null);
		case 256:
			return new ColumnContent(ContactProperty.FULL_ADDRESS, null);
		case 512:
			return new ColumnContent(ContactProperty.FULL_ADDRESS, MultiValueLabel.HOME.getHumanReadableName());
		case 1024:
			return new ColumnContent(ContactProperty.FULL_ADDRESS, MultiValueLabel.WORK.getHumanReadableName());
		}
		return null;
	}
	
	private class ContactComparator implements Comparator<Contact> {
		public int compare(Contact o1, Contact o2) {
			return o1.getDisplayedName(lastNameFirst).compareToIgnoreCase(o2.getDisplayedName(lastNameFirst));
		}
	}
	
	private Contact getModelContact(int viewIndex) {
		return table.getModel().getContacts().get(table.convertRowIndexToModel(viewIndex));
	}

	/**
	 * @return the selected contacts, or an empty array of Contact's if there are no selected contacts
	 */
	public Contact[] getSelectedContacts() {
		int[] viewIndices = table.getSelectedRows();
		Contact[] ret = new Contact[viewIndices.length];
		for(int i = 0; i < viewIndices.length; i++) {
			ret[i] = getModelContact(viewIndices[i]);
		}
		return ret;
	}

	/**
	 * Does nothing unless editing is enabled and at least one row is selected. All removals happen
	 * inside a single begin/endModification pair, and only after the user confirms.
	 */
	public void removeSelectedContacts() {
		if(!editingEnabled) return;
		Contact[] selectedContacts = getSelectedContacts();
		if(selectedContacts.length == 0) return;
		if(JOptionPane.showConfirmDialog(WindowUtils.getParentWindow(table),
				Messages.getString("ContactTableHandler.DeleteContactsConfirmationDialogText"),
				Messages.getString("ContactTableHandler.DeleteContactsConfirmationDialogTitle"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			NativeAddressBook.instance().beginModification();
			for(Contact c : selectedContacts) {
				NativeAddressBook.instance().removeContact(c);
			}
			NativeAddressBook.instance().endModification();
		}
	}

	public void setEditingEnabled(boolean editing) {
		// Returning early when nothing changes keeps the key listener from being added twice,
		// which would run the delete confirmation twice.
		if(editing == editingEnabled) return;
		editingEnabled = editing;
		if(editingEnabled) {
			table.addKeyListener(tableKeyListener);
		} else {
			table.removeKeyListener(tableKeyListener);
		}
	}
}
