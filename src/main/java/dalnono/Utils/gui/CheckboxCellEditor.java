package dalnono.Utils.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * This class provides a specialized JTable editor which renders a checkbox for state editing purposes.
 */
public class CheckboxCellEditor extends AbstractCellEditor implements TableCellEditor {
	// #################################################################
	// Members
	/** Unique version required by Swing serialization */
	private static final long serialVersionUID = -8084060217911870656L;
	/** Background color for odd rows */
	private static Color oddBG = new Color(240, 246, 254);
	/** The cell editor check box */
	private final JCheckBox checkBox;
	
	
	// #################################################################
	// Construction/Destruction
	/**
	 * This class creation method takes no parameters
	 */
	public CheckboxCellEditor() {
		// One check box is reused for every cell this editor serves, so each call to
		// getTableCellEditorComponent must reset both its state and its background.
		checkBox = new JCheckBox();
		// A single click both toggles the box and ends the edit at once, so the table gets the new
		// value without a second click or a key press.
		checkBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				stopCellEditing();
			}
		});
		// Clicking the box does not pull keyboard focus away from the table.
		checkBox.setRequestFocusEnabled(false);
		// Needs to be opaque or the row background set below would not be painted.
		checkBox.setOpaque(true);
	}
	
	// #################################################################
	// Interface implementation
	@Override
	public Object getCellEditorValue() {
		// Boxed to a Boolean, so the column's model must accept Boolean values.
		return checkBox.isSelected();
	}
	
	@Override
	public boolean isCellEditable(final EventObject anEvent) {
		return true;
	}
	
	@Override
	public boolean shouldSelectCell(final EventObject anEvent) {
		// Clicking the box edits the value but leaves the table's row selection unchanged.
		return false;
	}
	
	@Override
	public boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}
	
	@Override
	public void cancelCellEditing() {
		fireEditingCanceled();
	}
	
	/**
	 * Overwrite to manipulate cell editor component as needed
	 * You can get more detailed information at the calling parameters through the JTable
	 *
	 * @param table the table
	 * @param value the value of the cell
	 * @param isSelected whether the cell is selected
	 * @param row the row of the cell to edit
	 * @param column the column of the cell to edit
	 *
	 * @return the fully configured cell editor component
	 */
	@Override
	public JCheckBox getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
		// Throws ClassCastException for a non-Boolean value and NullPointerException for null.
		checkBox.setSelected(((Boolean) value).booleanValue());
		if (isSelected) {
			checkBox.setBackground(table.getSelectionBackground());
		} else {
			// Odd rows get the pale stripe, so row 1 is tinted and rows 0 and 2 are white.
			if (row % 2 == 1) {
				checkBox.setBackground(oddBG);
			} else {
				checkBox.setBackground(Color.WHITE);
			}
		}
		return checkBox;
	}
}
