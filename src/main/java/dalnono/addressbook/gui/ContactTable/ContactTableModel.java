/*
 * Serves contacts to the contact table, one contact per row, with each column showing one contact
 * property. Rows come from the live contacts vector and columns from a map from model index to
 * ColumnContent (a property plus an optional label). The table's own row and column storage is
 * bypassed: the row count follows the vector's size and the column count is kept by hand. Index 0
 * is set up at construction as the contact column. The other columns are added, removed and moved
 * through the package methods, which keep the map and the count in step.
 */
package dalnono.addressbook.gui.ContactTable;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Model of the contact table.
 */
public class ContactTableModel extends DefaultTableModel {
  private static final long serialVersionUID = 9183851539032390002L;
  
  /**
   * Starts at 1 to count the contact column that the constructor puts at key 0. Every addColumn
   * and removeColumn changes it by one.
   */
  private int columnCount = 1;
  /**
   * Keys are model column indices, not a dense list. A removed key leaves a gap until setNewIndex
   * fills it.
   */
  private Map<Integer, ColumnContent> modelToColumnContent = new HashMap<Integer, ColumnContent>();
  private Vector<Contact> contacts = new Vector<Contact>();

  /** Constructs a new Model for <code>ContactTable</code> */
  public ContactTableModel() {
    super();
    
    modelToColumnContent.put(0, new ColumnContent(ContactProperty.CONTACT, null));
  }

  /* (non-Javadoc)
   * @see javax.swing.table.DefaultTableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return columnCount;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.table.DefaultTableModel#setColumnCount(int)
   */
  @Override
  public void setColumnCount(int count) {
    columnCount = count;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.DefaultTableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    if(contacts != null)
      return contacts.size();
    else
      return 0;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.table.DefaultTableModel#getColumnName(int)
   */
  @Override
  public String getColumnName(int col) {
    ColumnContent content = this.modelToColumnContent.get(col);
    // A column whose human-readable name is N and whose label is L is shown as "N (L)". With a
    // null label it is shown as plain "N".
    StringBuilder build = new StringBuilder(content.prop.getHumanReadableName());
    if(content.label != null) {
      build.append(" ("); //$NON-NLS-1$
      build.append(content.label);
      build.append(")"); //$NON-NLS-1$
    }
    return build.toString();
  }
  
  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int row, int col) {
    Contact person = this.contacts.get(row);
    
    ColumnContent columnContent = this.modelToColumnContent.get(col);
    // A multi-value property always ends as a String here, because getFirstValue turns a missing
    // value into "" before toString is called.
    if(columnContent.prop.isMultiValue()) {
      return this.getFirstValue(person, columnContent).toString();
    } else {
      Object value = columnContent.prop.getValue(person);
      // Boolean values are shown as localized yes/no text rather than as a check box.
      if(value instanceof Boolean)
        return ((Boolean) value).booleanValue() ? Messages.getString("ContactTableModel.Boolean.YES") : Messages.getString("ContactTableModel.Boolean.NO"); //$NON-NLS-1$ //$NON-NLS-2$
      return value;
    }
  }
  
  @SuppressWarnings("unchecked")
  private Object getFirstValue(Contact person, ContactTableModel.ColumnContent columnContent) {
    // The label picks which entry of the multi-value property is read. A null result or a null
    // first value gives an empty string.
    MultiValue<?> multi = (MultiValue<?>) columnContent.prop.getValue(person, columnContent.label);
    if(multi == null)
      return ""; //$NON-NLS-1$
    
    Object firstValue = multi.getFirstValue();
    return firstValue == null ? "" : firstValue; //$NON-NLS-1$
  }
  
  /* package */void addColumn(int index, ColumnContent content) {
    this.modelToColumnContent.put(index, content);
    this.columnCount++;
  }
  
  /* package */ void removeColumn(int index) {
    // Later indices are not shifted, so the map can hold a gap at the removed key.
    this.modelToColumnContent.remove(index);
    this.columnCount--;
  }
  
  /* package */boolean hasColumnWithContent(ContactProperty prop, String label) {
    Iterator<ColumnContent> it = this.modelToColumnContent.values().iterator();
    while(it.hasNext()) {
      ColumnContent content = it.next();
      // A label matches when both labels are null or when they are equal strings, the same rule
      // ColumnContent.equals uses.
      if(content.prop == prop && (content.label == label || (content.label != null && content.label.equals(label))))
        return true;
    }
    return false;
  }
  
  /* package */boolean hasColumnWithContent(ColumnContent content) {
    // Relies on ColumnContent.equals, so any content with the same property and an equal label
    // counts as present.
    return this.modelToColumnContent.values().contains(content);
  }
  
  /* package */int getIndexOfColumnContent(ColumnContent content) {
    Iterator<Entry<Integer, ColumnContent>> it = this.modelToColumnContent.entrySet().iterator();
    while(it.hasNext()) {
      Map.Entry<Integer, ColumnContent> entry = it.next();
      if(entry.getValue().equals(content))
        return entry.getKey();
    }
    
    // Returns -1 when no column holds equal content.
    return -1;
  }
  
  /**
   * Moves the ColumnContent at the index <code>oldIndex</code> to the index <code>newIndex</code>.
   * @param oldIndex the old index
   * @param newIndex the new index
   */
  /* package */void setNewIndex(int oldIndex, int newIndex) {
    // Refuses to overwrite a column. Because this check runs first, passing the same old and new
    // index also throws.
    if(this.modelToColumnContent.containsKey(newIndex))
      throw new RuntimeException("New Index already in use (oldIndex: " + oldIndex + ", newIndex: " + newIndex + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    ColumnContent content = this.modelToColumnContent.get(oldIndex);
    // The put comes before the remove, so the content is never absent from the map during the
    // move.
    this.modelToColumnContent.put(newIndex, content);
    this.modelToColumnContent.remove(oldIndex);
  }
  
  /* (non-Javadoc)
   * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
   */
  @Override
  public boolean isCellEditable(int row, int column) {
    // The table is read-only, whatever the property.
    return false;
  }
  
  /* package */ static class ColumnContent {
    /**
     * Properties are compared by identity (==) in equals and in hasColumnWithContent.
     */
    public ContactProperty prop;
    public String label;
    
    public ColumnContent(ContactProperty prop, String label) {
      this.prop = prop;
      this.label = label;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
      if(obj == this)
        return true;
      
      if(obj instanceof ColumnContent)
        return this.prop == ((ColumnContent) obj).prop && (((ColumnContent) obj).label == this.label || (((ColumnContent) obj).label != null && ((ColumnContent) obj).label.equals(this.label)));
      else
        return false;
    }
  }

  /**
   * @return the contacts
   */
  public Vector<Contact> getContacts() {
    // Returns the live vector, not a copy. Adding to it or removing from it changes what
    // getRowCount and getValueAt see.
    return this.contacts;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    // Column 0 holds the whole contact, so its class is Contact. Any other column takes the first
    // class its property reports.
    if(columnIndex == 0)
      return Contact.class;

    ColumnContent content = this.modelToColumnContent.get(columnIndex);
    return content.prop.getClasses().get(0);
  }
}
