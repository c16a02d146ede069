package dalnono.addressbook.gui.GroupTable;

import dalnono.addressbook.data.Group;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a group's name in place in a text field. The editor value is the new name, a String.
 */
class GroupNameCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = -5497151385580813011L;

	public GroupNameCellEditor() {
		// With a text field the editor value handed back is its text, a String, not a Group.
		super(new JTextField());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The field starts with the name, not with the Group's toString.
		Component c = super.getTableCellEditorComponent(table, value == null ? "" : ((Group)value).getName(), isSelected, row, column); //$NON-NLS-1$
		// Without this the field keeps its own default font rather than the table's.
		c.setFont(table.getFont());
		return c;
	}
}
