package dalnono.Utils.gui;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer showing each value as the text given by
 * {@link #getDefaultRepresentation(Object)}. Subclasses override that method for value types
 * whose toString is not fit for display.
 */
public class StandardCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 6021725006546437245L;

	/**
	 * @param table the table this renderer draws cells for
	 * @param flag not used; every caller passes false
	 */
	public StandardCellRenderer(JTable table, boolean flag) {
		super();
	}

	/**
	 * @param value the cell's value, may be null
	 * @return the text shown for the value; null shows a blank cell
	 */
	public String getDefaultRepresentation(Object value) {
		return value == null ? null : value.toString();
	}

	@Override
	protected void setValue(Object value) {
		// Texts go through the overridable method, so subclasses change only what is shown.
		String text = getDefaultRepresentation(value);
		// A null representation gives "", which paints a blank cell.
		setText(text == null ? "" : text); //$NON-NLS-1$
	}
}
