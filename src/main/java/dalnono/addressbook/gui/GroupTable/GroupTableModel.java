/*
 * Holds the group list behind the group table as a single column of Group objects, with renaming
 * allowed only while the handler has editing enabled. The handler changes the list through
 * getGroups and fires table events itself.
 */
package dalnono.addressbook.gui.GroupTable;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Group;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class GroupTableModel extends DefaultTableModel{
	private static final long serialVersionUID = 9183851539032390002L;
	private Vector<Group> groups = new Vector<Group>();
	private boolean editingEnabled = false;

	@Override
	public int getColumnCount(){
		return 1;
	}

	@Override
	public int getRowCount(){
		if (groups != null) {
			return groups.size();
		}

		return 0;
	}
	
	@Override
	public String getColumnName(int col){
		switch(col){
		case 0:
			return Messages.getString("GroupTableModel.columnTitle");
		}
		return "";

	}

	@Override
	public Group getValueAt(int row, int col){
		return groups.get(row);

	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return editingEnabled;
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		if (editingEnabled) {
			// Renames the group in place with the editor's value as text, and does nothing while
			// editing is off.
			getValueAt(row, column).setName(aValue.toString());
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Reporting Group as the column class makes JTable use the Group editor registered in
		// GroupTable.
		return Group.class;
	}

	/**
	 * Returns the live list rather than a copy, so callers must fire a table event after changing
	 * it.
	 */
	Vector<Group> getGroups() {
		return groups;
	}
	
	public int size(){
		return groups.size();
	}

	void setEditingEnabled(boolean editing) {
		editingEnabled = editing;
	}

}
