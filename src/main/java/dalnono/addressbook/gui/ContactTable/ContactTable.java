package dalnono.addressbook.gui.ContactTable;

import dalnono.Utils.gui.ImageUtils;
import dalnono.Utils.gui.StandardCellRenderer;
import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.data.MultiValue.MultiValueLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * This class displays a list of contacts in the specified columns in a tabular way.
 * The list can be sorted by clicking on a specific column header.
 * The name column shows with an icon whether a contact is the current user, a person or a company,
 * and indents the name.
 * This class needs a ContactTableModel to show anything.
 * 
 * Most of the work is done in the ContactTableModel and the ContactTableHandler classes.
 * The former organises the contents in columns, the latter organises user interaction.
 */
public class ContactTable extends JTable {
	private static final long serialVersionUID = 458867069790744468L;
	/**
	 * This is the object that handles user interaction with focus on the table.
	 */
	private ContactTableHandler handler;
	/**
	 * Index of the contact focused with the popup menu.
	 */
	private int focusedContact;
	/**
	 * The popup menu for right clicks.
	 */
	private JPopupMenu rightClickMenu = null;
	/**
	 * The popup menu used to add or remove columns.
	 */
	private JPopupMenu columnsPopup = null;
	/**
	 * The cell renderer to be used by cells for which no renderer has been explicitly set.
	 */
	private StandardCellRenderer defaultRenderer;
	
	/**
	 * Creates a new contact table with the specified model and the specified columns, having the
	 * specified selection policy. Selection policies are the familiar JTable selection policies,
	 * as found for example in {@link ListSelectionModel}.
	 * 
	 * @param columns an int made of bitwords as specified in the documentation of
	 * {@link ContactTableHandler#addColumn(int)}.
	 * 
	 * @param model the model to be used in this table. This will be the super class's model.
	 * Note that this must be specified in the constructor, thus immediately initialising the rows.
	 * 
	 * @see ContactTableHandler#addColumn(int)
	 */
	public ContactTable(int columns, ContactTableModel model, int listSelectionMode) {
		super(model);
		handler = new ContactTableHandler(this, columns, listSelectionMode);
		
		Font currentFont = getFont();
		// The font is made one point smaller than the look-and-feel default; together with the
		// zero horizontal spacing this is what the fixed 17-pixel row height is sized for.
		setFont(currentFont.deriveFont(currentFont.getSize2D() - 1));
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 1));
		// ContactTableHandler.ensureSelectionVisible assumes this exact row height when it works
		// out scroll positions, so change both together.
		setRowHeight(17);
		// Column 0 holds Contact objects, so this renderer draws the name column with its icon and
		// indent.
		setDefaultRenderer(Contact.class, new ContactNameCellRenderer(this));
		defaultRenderer = new StandardCellRenderer(this, false);
		setDefaultRenderer(String.class, defaultRenderer);
		// Boolean columns hold yes/no text (ContactTableModel.getValueAt), not Booleans.
		setDefaultRenderer(Boolean.class, defaultRenderer);
		setDefaultRenderer(Integer.class, new StandardCellRenderer(this, false) {
			private static final long serialVersionUID = -6075555278571082098L;

			// A value of -1 counts as empty and renders blank, just like null.
			public String getDefaultRepresentation(Object value) {
				Integer i = (Integer)value;
				return i == null || i == -1 ? null : String.valueOf(i);
			}
		});
		setDefaultRenderer(Date.class, new StandardCellRenderer(this, false) {
			private static final long serialVersionUID = -4904091017579797439L;

			public String getDefaultRepresentation(Object value) {
				Date d = (Date)value;
				return d == null ? null : DateFactory.DEFAULT_DATE_FORMAT.format(d);
			}
		});
		setDefaultRenderer(Group.class, new StandardCellRenderer(this, false) {
			private static final long serialVersionUID = -4904091017579797439L;

			public String getDefaultRepresentation(Object value) {
				Group g = (Group)value;
				return g == null ? null : g.getName();
			}
		});
		
		// Only the right button (BUTTON3) opens the row menu; the row under the pointer is
		// remembered when the menu is shown.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON3) {
					showRightClickMenu(e.getPoint());
				}
			}
		});
		// Both menus are built once, here; the column checkboxes get their initial ticks from the
		// columns the model has at this point.
		createRightClickMenu();
		createColumnPopup(columns);
	}

	/**
	 * Creates a new contact table with the specified model and the specified columns, having the
	 * default selection model of {@link ListSelectionModel#MULTIPLE_INTERVAL_SELECTION}.
	 * 
	 * @param columns an int made of bitwords as specified in the documentation of
	 * {@link ContactTableHandler#addColumn(int)}.
	 * 
	 * @param model the model to be used in this table. This will be the super class's model.
	 * Note that this must be specified in the constructor, thus immediately initialising the rows.
	 * 
	 * @see ContactTableHandler#addColumn(int)
	 */
	public ContactTable(int columns, ContactTableModel model) {
		this(columns, model, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	/**
	 * Falls back to the shared String renderer for any column class with no registered renderer,
	 * so that no cell is left without one.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer cellRenderer = super.getCellRenderer(row, column);
		return cellRenderer == null ? defaultRenderer : cellRenderer;
	}
	
	private void createRightClickMenu() {
		rightClickMenu = new JPopupMenu();
		JMenuItem item = new JMenuItem(Messages.getString("ContactTable.revealInAddressBook"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// focusedContact is a view row, so it has to be converted to a model index before
				// the model list is read. If the right click was below the last row, rowAtPoint
				// gave -1.
				NativeAddressBook.instance().revealInAddressBook(getModel().getContacts().get(
						convertRowIndexToModel(focusedContact)), false);
			}
		});
		rightClickMenu.add(item);
		item = new JMenuItem(Messages.getString("ContactTable.editInAddressBook"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NativeAddressBook.instance().revealInAddressBook(getModel().getContacts().get(
						convertRowIndexToModel(focusedContact)), true);
			}
		});
		rightClickMenu.add(item);
	}
	
	private void showRightClickMenu(Point p) {
		// The row is recorded before the menu appears because the menu actions read it only later,
		// once an item is chosen.
		focusedContact = rowAtPoint(p);
		rightClickMenu.show(this, p.x, p.y);
	}
	
	private void createColumnPopup(int columns) {
		columnsPopup = new JPopupMenu();
		// Every single-valued property gets one checkbox. Every multi-valued property gets a
		// submenu whose first item is the label-less column (null label), followed by one item for
		// each label that applies to that property.
		for(ContactProperty property : ContactProperty.values()) {
			JCheckBoxMenuItem menuItem;
			if(!property.isMultiValue()) {
				menuItem = new JCheckBoxMenuItem(property.getHumanReadableName(),
						getModel().hasColumnWithContent(property, null));
				menuItem.addItemListener(new ColumnPopupItemListener(property, null));
				columnsPopup.add(menuItem);
			} else {
				JMenu menu = new JMenu(property.getHumanReadableName());
				menuItem = new JCheckBoxMenuItem(Messages.getString("PeoplePickerPanel.FullTextSearchMenuItem"),
						getModel().hasColumnWithContent(property, null));
				menuItem.addItemListener(new ColumnPopupItemListener(property, null));
				menu.add(menuItem);
				for(MultiValueLabel label : MultiValueLabel.values()) {
					if(label.appliesToProperty(property)) {
						menuItem = new JCheckBoxMenuItem(label.getHumanReadableName(),
								getModel().hasColumnWithContent(property, label.getHumanReadableName()));
						// Columns are identified by the label's human-readable name, so the same
						// string has to reach both hasColumnWithContent and addColumn.
						menuItem.addItemListener(new ColumnPopupItemListener(property, label.getHumanReadableName()));
						menu.add(menuItem);
					}
				}
				columnsPopup.add(menu);
			}
		}
		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON3) {
					// Without this, a right-button press on the header could start dragging a
					// column while the popup is open.
					getTableHeader().setDraggedColumn(null); // Stop a column from moving!
					columnsPopup.show(getTableHeader(), e.getX(), e.getY());
				}
			}
		});
	}
	
	/**
	 * @return this table's ContactTableModel
	 */
	@Override
	public ContactTableModel getModel() {
		return (ContactTableModel)super.getModel();
	}
	
	/**
	 * @return this table's handler
	 */
	public ContactTableHandler getHandler() {
		return handler;
	}
	
	/**
	 * Keeps one checkbox in step with whether its column (property plus label, null meaning no
	 * label) is present. If the handler refuses the change, the box is set back to the state the
	 * handler reports.
	 */
	private final class ColumnPopupItemListener implements ItemListener {
		private final ContactProperty property;
		private final String label;
		private boolean doNotListen = false;

		private ColumnPopupItemListener(ContactProperty property, String label) {
			this.property = property;
			this.label = label;
		}

		public void itemStateChanged(ItemEvent e) {
			if(doNotListen) {
				return;
			} else {
				// Guard against the events fired by setSelected below
				doNotListen = true;
				switch(e.getStateChange()) {
				case ItemEvent.SELECTED:
					((JCheckBoxMenuItem)e.getSource()).setSelected(handler.addColumn(property, label));
					break;
				case ItemEvent.DESELECTED:
					((JCheckBoxMenuItem)e.getSource()).setSelected(!handler.removeColumn(property, label));
					break;
				}
				// The flag is cleared only after setSelected has fired its own event. Removing the
				// guard would make that event call addColumn or removeColumn a second time.
				doNotListen = false;
			}
		}
	}

	/**
	 * An indented way to display the contact's name. Also paints alternating row backgrounds.
	 */
	private class ContactNameCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -8766332209625415602L;
		private Border indent = new EmptyBorder(0, 3, 0, 0);
		/**
		 * These UIManager entries may be missing, in which case current stays null and
		 * paintComponent skips the row background.
		 */
		private Border even = UIManager.getBorder("List.evenRowBackgroundPainter");
		private Border odd = UIManager.getBorder("List.oddRowBackgroundPainter");
		private ImageIcon
			meIcon, personIcon,
			companyIcon;
		/**
		 * Reset to even/odd in getTableCellRendererComponent.
		 */
		private Border current;
		/**
		 * Set to the rendered value in getTableCellRendererComponent.
		 */
		private Contact contact = null;
		private ContactTable parent;
		
		public ContactNameCellRenderer(ContactTable parent) {
			super();
			this.parent = parent;
			meIcon = ImageUtils.getImageIcon("Me16.png");
			personIcon = ImageUtils.getImageIcon("Person16.png");
			companyIcon = ImageUtils.getImageIcon("Company16.png");
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
			// contact has to be assigned before super is called, because super calls setValue,
			// which reads this field.
			contact = (Contact)value;
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(contact == null) {
				return c;
			}
			// Odd row numbers use the "even" painter and even row numbers the "odd" one, so row 0
			// is painted with odd.
			current = row % 2 == 1 ? even : odd;
			setBorder(indent);
			// The "me" card is matched by identity, not equals.
			if(NativeAddressBook.instance().getMe() == contact) {
				setIcon(meIcon);
			} else {
				setIcon(contact.isPerson() ? personIcon : companyIcon);
			}
			return c;
		}

		@Override
		protected void paintComponent(Graphics g) {
			if(current != null) {
				current.paintBorder(parent, g, 0, 0, getWidth(), getHeight());
			}
			super.paintComponent(g);
		}
		
		@Override
		protected void setValue(Object value) {
			// A null contact leaves the previous text unchanged, since setValue is not called with
			// the null value here.
			if(contact != null) {
				super.setValue(contact.getDisplayedName(handler.isLastNameFirst()));
			}
		}
	}
}
