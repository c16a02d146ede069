/*
 * Links a GroupPickerPanel to the native address book and answers selection queries by delegating
 * to the panel's group table handler. On construction it registers a change listener with the
 * address book instance. When a notification reports changed groups, the listener makes the table
 * fetch its groups again.
 */
package dalnono.addressbook.gui.GroupPicker.GroupPickerPanel;

import dalnono.addressbook.JNIHandler.AddressBookNotification;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.listener.AddressBookChangeListener;

public class GroupPickerPanelHandler {
  private GroupPickerPanel panel;
  
  /* package */GroupPickerPanelHandler(GroupPickerPanel p) {
    this.panel = p;
    
    // The listener reads the panel's table only when a notification arrives, so it can be
    // registered before that table is built.
    NativeAddressBook.instance().addAddressBookChangeListener(new AddressBookChangeListener() {      
      public void addressBookChanged(AddressBookNotification notification) {
        if(notification.hasChangedGroups()) {
          // Groups added with the dialog's New Group button appear in the table through this
          // refetch.
          GroupPickerPanelHandler.this.panel.getTable().getHandler().fetchGroups(true);
        }
      }
    });
  }
  
  /**
   * Returns the selected group
   * @return The selected group
   */
  public Group getSelectedGroup() {
    return this.panel.getTable().getHandler().getSelectedGroup();
  }
  
  /**
   * Returns the selected groups
   * @return The selected groups
   */
  public Group[] getSelectedGroups() {
    return this.panel.getTable().getHandler().getSelectedGroups();
  }
}
