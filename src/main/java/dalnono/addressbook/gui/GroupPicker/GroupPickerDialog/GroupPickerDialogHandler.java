package dalnono.addressbook.gui.GroupPicker.GroupPickerDialog;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Group;

import javax.swing.JOptionPane;

public class GroupPickerDialogHandler {
  private GroupPickerDialog dialog;
  /**
   * Starts as cancelled, so closing the window or pressing cancel both count as cancel; only OK
   * clears it.
   */
  private boolean cancelled = true;

  /* package */GroupPickerDialogHandler(GroupPickerDialog dialog) {
    this.dialog = dialog;
  }

  /* package */void createNewGroup() {
    // A null name means the input dialog was cancelled; an empty name is still passed on.
    String newName = JOptionPane.showInputDialog(this.dialog, Messages.getString("GroupPickerDialogHandler.WindowTitle")); //$NON-NLS-1$

    if(newName != null) {
      NativeAddressBook.instance().addGroup(newName, null);
    }
  }

  /* package */void performOK() {
    this.cancelled = false;
  }

  /**
   * Returns true if the user pressed cancel while selecting a group
   * @return True if the user pressed cancel while selecting a group
   */
  public boolean isCanceled() {
    return (this.cancelled);
  }

  /**
   * Returns the group which the user selected
   * @return The group which the user selected
   */
  public Group getSelectedGroup() {
    // Goes through the table handler directly, while getSelectedGroups goes through the panel
    // handler.
    return this.dialog.getGroupPickerPanel().getTable().getHandler().getSelectedGroup();
  }

  /**
   * Returns the groups which the user selected
   * @return The groups which the user selected
   */
  public Group[] getSelectedGroups() {
    return this.dialog.getGroupPickerPanel().getHandler().getSelectedGroups();
  }
}
