/*
 * Shows a description label above a scrollable group table and exposes that table and a handler
 * for reading the selection. The constructor builds the components, loads the groups into the
 * table and selects the first row. Key listeners added to the panel are also attached to the
 * table.
 */
package dalnono.addressbook.gui.GroupPicker.GroupPickerPanel;

import dalnono.Utils.gui.border.GrayBorder;
import dalnono.addressbook.gui.GroupTable.GroupTable;
import dalnono.addressbook.gui.GroupTable.GroupTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GroupPickerPanel extends JPanel {
  private static final long serialVersionUID = 5011766092220194393L;

  /**
   * Created at field initialization, before the table exists. The handler only stores the panel
   * reference at that point.
   */
  private GroupPickerPanelHandler handler = new GroupPickerPanelHandler(this);
  private GroupTable table;
  
  /**
   * Constructs a new GroupPickerPanel
   */
  public GroupPickerPanel(String desc, boolean allowMultipleSelection, boolean noSmartGroups) {
    super();

    this.addComponents(desc, allowMultipleSelection, noSmartGroups);
    
    // The table must already be built by addComponents before groups are fetched into it.
    this.table.getHandler().fetchGroups(false);
    // Preselects the first row so that a group is selected before the user clicks anything.
    this.table.getSelectionModel().setSelectionInterval(0, 0);
  }

  private void addComponents(String desc, boolean allowMultipleSelection, boolean noSmartGroups) {
    this.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    JScrollPane scrollPane;

    c.gridy = 0;
    c.gridx = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets.top = 3;
    c.insets.bottom = 3;
    c.insets.left = 3;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;
    this.add(new JLabel(desc), c);

    c.gridy++;
    // The table row gets all the vertical space, while the label row keeps its natural height.
    c.weighty = 1.0;
    c.insets.top = 0;
    c.insets.bottom = 0;
    c.insets.left = 0;
    c.fill = GridBagConstraints.BOTH;
    this.table = new GroupTable(new GroupTableModel(), allowMultipleSelection, noSmartGroups);
    scrollPane = new JScrollPane(this.table);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Only vertical scrolling is used, so the table is fitted to the panel's width.
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setBorder(new GrayBorder(1));
    this.add(scrollPane, c);
  }

  public GroupTable getTable() {
    return this.table;
  }

  /**
   * Returns the handler of this panel
   * @return The handler of this panel
   */
  public GroupPickerPanelHandler getHandler() {
    return this.handler;
  }
  
  /* (non-Javadoc)
   * @see java.awt.Component#addKeyListener(java.awt.event.KeyListener)
   */
  public synchronized void addKeyListener(KeyListener l) {
    super.addKeyListener(l);
    // Also registers the listener on the table, because keys typed while the table has focus go to
    // the table, not to the panel. This needs the table to exist, so it only works after
    // construction.
    this.table.addKeyListener(l);
  }
}
