/*
 * Manages the group table's behaviour: loading groups from NativeAddressBook into the model,
 * mapping sorted view rows back to model groups, keeping and restoring the selection, adding and
 * deleting groups, and switching editing on and off. The handler updates the model's list directly
 * and then fires table events, so the view resorts. It saves the selection by group UID and
 * reselects matching rows afterwards, so it does not depend on row positions. If nothing ends up
 * selected, it falls back to the Everyone group.
 */
package dalnono.addressbook.gui.GroupTable;

import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Group;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SortOrder;
import javax.swing.event.RowSorterEvent;

public class GroupTableHandler{
	private GroupTable table;

	private boolean noSmartGroups;
	
	private boolean editingEnabled = false;
	
	/**
	 * Only registered on the table while editing is enabled, so Delete does nothing in read-only
	 * tables.
	 */
	private final KeyListener tableKeyListener = new KeyAdapter(){
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				removeSelectedGroups();
			}
		}
	};

	
	GroupTableHandler(GroupTable table, boolean noSmartGroups) {
		this.table = table;
		this.noSmartGroups = noSmartGroups;
	}
	
	/**
	 * If no row is selected, the first view row is selected before scrolling.
	 */
	void ensureSelectionVisible() {
		int firstSelected = table.getSelectedRow();
		if (firstSelected == -1) {
			table.getSelectionModel().setSelectionInterval(0, 0);
			firstSelected = 0;
		}

		table.scrollRectToVisible(table.getCellRect(firstSelected, 0, true));
	}
	
	void sortOrderChanged(RowSorterEvent e) {
		switch (e.getType()) {
		case SORT_ORDER_CHANGED:
			if (table.getRowSorter() != null) {
				// Keeps the header's sort-direction property in step with the sorter's first sort
				// key, or clears it when no sorter is installed.
				table.getTableHeader().putClientProperty("JTableHeader.sortDirection", table.getRowSorter().getSortKeys().get(0).getSortOrder() == SortOrder.ASCENDING ? "ascending" : "descending");
			}else{
				table.getTableHeader().putClientProperty("JTableHeader.sortDirection", null);
			}
			break;
		case SORTED:
			ensureSelectionVisible();
			break;
		}		
	}

	public Group getSelectedGroup() {
		return getModelGroup(table.getSelectedRow());
	}

	public Group[] getSelectedGroups() {
		int[] viewIndices = table.getSelectedRows();
		Group[] ret = new Group[viewIndices.length];
		for (int i = 0; i < viewIndices.length; i++) {
			ret[i] = getModelGroup(viewIndices[i]);
		}
		
		return ret;
	}


	
	/**
	 * View order differs from list order once sorted, so the view row is converted to a model
	 * index before it is looked up in the model's list.
	 */
	private Group getModelGroup(int viewIndex){
		return table.getModel().getGroups().get(table.convertRowIndexToModel(viewIndex));
	}

	
	public void fetchGroups(boolean restoreSelection) {
		Set<String> oldSelection = new HashSet<String>();
		
		if (restoreSelection) {
			saveSelection(oldSelection);
		}

		// The Everyone group is always added first, at model index 0, which selectGroup relies on
		// as its fallback.
		table.getModel().getGroups().clear();

		table.getModel().getGroups().add(NativeAddressBook.instance().getEveryoneGroup());
		
		if(noSmartGroups){
			
			for (Group g : NativeAddressBook.instance().getGroups()) {
				if(!g.isSmartGroup()){
					table.getModel().getGroups().add(g);
				}
			}

		}else{
			table.getModel().getGroups().addAll(NativeAddressBook.instance().getGroups());
		}
		
		// Fired before restoring, so the sorter has re-sorted and the view rows looked up by UID
		// are the current ones.
		table.getModel().fireTableDataChanged();
		
		if (restoreSelection) {
			restoreSelection(oldSelection);
		}

		if (table.getSelectedRowCount() == 0) {
			// A null argument is not found in the list, so selectGroup uses model index 0, which
			// is the Everyone group.
			selectGroup(null);//select everyone group
		}
	}
	
	private void saveSelection(Set<String> oldSelection) {
		int[] sel = table.getSelectedRows();
		for (int i = 0; i < sel.length; i++) {
			oldSelection.add(table.getValueAt(sel[i], 0).getUID());
		}		
	}

	/**
	 * Walks the view rows and stops once every saved UID has been matched. Each UID is removed
	 * when it is found, so it selects at most one row.
	 */
	private void restoreSelection(Set<String> oldSelection) {
		for (int i = 0; oldSelection.size() > 0 && i < table.getRowCount(); i++) {
			Group currentGroup = table.getValueAt(i, 0);
			if (oldSelection.contains(currentGroup.getUID())) {
				table.getSelectionModel().addSelectionInterval(i, i);
				oldSelection.remove(currentGroup.getUID());
			}
		}
	}
	
	 public void selectGroup(Group groupSelection) {
		int index = table.getModel().getGroups().indexOf(groupSelection);
		// A group that is not found, or a null group, falls back to model index 0. The resulting
		// view index is clamped to 0 if it reaches the list size.
		int modelIndex = index == -1 ? 0 : index;
		int viewIndex = table.convertRowIndexToView(modelIndex);
		if (viewIndex >= table.getModel().getGroups().size()) {
			viewIndex = 0;
		}
		table.getSelectionModel().setSelectionInterval(viewIndex, viewIndex);
		table.getHandler().ensureSelectionVisible();		
	}

     public void addGroup(Group g, boolean selectNewGroup) {
		Set<String> oldSelection = new HashSet<String>();
		if (!selectNewGroup) {
			saveSelection(oldSelection);
		}
		
		table.getModel().getGroups().add(g);
		table.getModel().fireTableDataChanged();
		// The new group is last in the model's list, but sorting can place it anywhere in the
		// view, hence the conversion.
		int newIndex = table.convertRowIndexToView(table.getModel().getGroups().size() - 1);
		if (selectNewGroup) table.getSelectionModel().addSelectionInterval(newIndex, newIndex);
		
		if (!selectNewGroup) {
			restoreSelection(oldSelection);
		}
	}

	public void addGroup(){
		// Creates an unnamed group, selects it and opens its name cell for editing. selectGroup
		// falls back to row 0 if the group is not in the model's list.
		Group g = NativeAddressBook.instance().addGroup("", null);
		selectGroup(g);
		table.editCellAt(table.getSelectedRow(), 0);
		table.getEditorComponent().requestFocus();
	}

	public void removeSelectedGroups() {
		if (!editingEnabled) {
			return;
		}
		
		Group[] selectedGroups = getSelectedGroups();
		if (selectedGroups.length == 0) {
			return;
		}
		// A selection containing only the Everyone group is ignored. In a mixed selection, the
		// loop below skips it.
		if (selectedGroups.length == 1 && selectedGroups[0].isEveryoneGroup()) {
			return;
		}
		
		if (JOptionPane.showConfirmDialog(WindowUtils.getParentWindow(table), Messages.getString("GroupTableHandler.DeleteGroupsConfirmationDialogText"), Messages.getString("GroupTableHandler.DeleteGroupsConfirmationDialogTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			
			// The removals are bracketed by beginModification and endModification, so the address
			// book sees them as one change.
			NativeAddressBook.instance().beginModification();
		
			for (Group g : selectedGroups) {
				if (!g.isEveryoneGroup()) {
					NativeAddressBook.instance().removeGroup(g);
				}
			}

			NativeAddressBook.instance().endModification();
		}

	}

	public void setEditingEnabled(boolean editing) {
		// Acting only on a change keeps the key listener from being added twice or removed when
		// absent.
		if (editing != editingEnabled) {
			this.editingEnabled = editing;
			table.getModel().setEditingEnabled(editingEnabled);
			if (editingEnabled) {
				table.addKeyListener(tableKeyListener);
			}else{
				table.removeKeyListener(tableKeyListener);
			}
		}
	}

}
