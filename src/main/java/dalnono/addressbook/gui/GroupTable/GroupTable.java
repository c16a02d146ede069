/*
 * Shows address-book groups in a one-column sortable table whose cells hold Group objects and
 * render each group's name with an icon. The table, its GroupTableModel and a GroupTableHandler
 * work as a unit: the table owns the handler, the handler fills and edits the model's group list,
 * and the sorter reports each sort event back to the handler. Sorting keeps the Everyone group
 * first and plain groups before smart groups, in either direction. The constructor selects the
 * first row, so the table starts with a selection.
 */
package dalnono.addressbook.gui.GroupTable;

import dalnono.Utils.gui.ImageUtils;
import dalnono.addressbook.data.Group;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Comparator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class GroupTable extends JTable {
	private static final long serialVersionUID = -36400252486413721L;
	
	private GroupComparator groupComparator = new GroupComparator();
	private GroupNameCellRenderer groupNameRenderer = new GroupNameCellRenderer();
	
	private GroupTableHandler handler;
	
	public GroupTable(GroupTableModel model, final boolean allowMultipleSelection, boolean noSmartGroups, boolean editingEnabled) {
		super(model);

		handler = new GroupTableHandler(this, noSmartGroups);
		  
		// Ignores every deselect request unless multiple selection is allowed and more than one
		// row is selected, so a click on the only selected row can never leave the table with no
		// selection.
		this.setSelectionModel(new DefaultListSelectionModel(){
			private static final long serialVersionUID = 1194923072737777055L;

			@Override
			public void removeSelectionInterval(int index0, int index1) {
				if (allowMultipleSelection && GroupTable.this.getSelectedRowCount() > 1) {
					super.removeSelectionInterval(index0, index1);
				}
			}
		});

		setSelectionMode(allowMultipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);

		// Every column sorts with the group comparator, since there is only one column.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model){
			@Override
			public Comparator<?> getComparator(int column) {
				return groupComparator;
			}
		};

		sorter.addRowSorterListener(new RowSorterListener(){
			public void sorterChanged(RowSorterEvent e) {
				handler.sortOrderChanged(e);

			}});

		sorter.setSortsOnUpdates(true);
		// TableRowSorter looks only at a comparator set here, else it compares the groups as text.
		sorter.setComparator(0, groupComparator);
		sorter.toggleSortOrder(0);
		getTableHeader().putClientProperty("JTableHeader.selectedColumn", 0);
		getTableHeader().putClientProperty("JTableHeader.sortDirection", "ascending");
		setRowSorter(sorter);
		
		getTableHeader().setReorderingAllowed(false);

		Font currentFont = this.getFont();
		// One point smaller than the default font, for example 13.0 becomes 12.0.
		this.setFont(currentFont.deriveFont(currentFont.getSize2D() - 1));

		this.setShowGrid(false);
		this.setIntercellSpacing(new Dimension(0, 1));

        setRowHeight(17);
        
		setDefaultEditor(Group.class, new GroupNameCellEditor());
		
		// Starts with the first view row selected, which is the Everyone group after sorting, and
		// scrolls it into view.
		getSelectionModel().setSelectionInterval(0, 0);
		handler.ensureSelectionVisible();
		
		handler.setEditingEnabled(editingEnabled);
	}
	
	public GroupTable(GroupTableModel model, boolean allowMultipleSelection, boolean noSmartGroups){
		this(model, allowMultipleSelection, noSmartGroups, false);
	}

	/**
	 * The same renderer serves every cell, whatever the column class.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		return groupNameRenderer;
	}
	
	@Override
	public GroupTableModel getModel() {
		return (GroupTableModel)super.getModel();
	}

	private class GroupComparator implements Comparator<Group> {
		public int compare(Group o1, Group o2) {
			boolean invert = false;
			if (GroupTable.this.getRowSorter() != null) {
				invert = GroupTable.this.getRowSorter().getSortKeys().get(0).getSortOrder() == SortOrder.DESCENDING;
			}
			// A sorter negates the comparator's result for descending order, so the first two
			// cases pre-invert to cancel that out. When ascending, Everyone compared with X gives
			// -1. When descending, it gives 1, which the sorter negates to -1, so Everyone stays
			// first. A smart group against a plain group works the same way, so smart groups
			// always come after plain ones. Only names compared case-insensitively reverse with
			// the sort direction. The code assumes the sorter has at least one sort key.
			return	o1.isEveryoneGroup() ? (invert ? 1 : -1) : 
				    o2.isEveryoneGroup() ? (invert ? -1 : 1) : 
				    (o1.isSmartGroup() ^ o2.isSmartGroup()) ? (o1.isSmartGroup() ? (invert ? -1 : 1) : (invert ? 1 : -1)) : o1.getName().compareToIgnoreCase(o2.getName());
		}
	}

	private static class GroupNameCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = -8766332209625415602L;
	
		private ImageIcon abIcon;
		private ImageIcon smartGroupIcon;
		private ImageIcon groupIcon;

		Border indent = new EmptyBorder(0, 3, 0, 0);
		Group group = null;
		
		public GroupNameCellRenderer() {
			abIcon = ImageUtils.getImageIcon("AB16.png");
			smartGroupIcon = ImageUtils.getImageIcon("SmartGroup16.png");
			groupIcon = ImageUtils.getImageIcon("Group16.png");
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The group must be stored before the super call, because super calls setValue, and
			// setValue reads this field to show the group's name instead of toString.
			group = (Group)value;
			
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			
			// Set after super, so the 3-pixel left indent replaces the focus or no-focus border
			// that super just set.
			setBorder(indent);
			if (group.isEveryoneGroup()) {
				setIcon(abIcon);		
			}else 	if (group.isSmartGroup()) {
				setIcon(smartGroupIcon);
			}else{
				setIcon(groupIcon);
			}
			return c;
		}

		protected void setValue(Object value) {
			super.setValue(group.getName());
		}

	}

	/**
	 * JTable converts the view row to a model row, so this returns the group shown at that sorted
	 * position.
	 */
	public Group getValueAt(int row, int column) {
		return (Group)super.getValueAt(row, column);
	}

	public GroupTableHandler getHandler() {
		return handler;
	}
	

}
