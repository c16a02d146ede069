/*
 * Builds a modal dialog in which the user picks one or more groups from a GroupPickerPanel, with
 * New Group, Cancel and OK buttons below. All button actions go through a GroupPickerDialogHandler
 * that is created with the dialog. OK marks the handler as not cancelled and then hides the
 * dialog. Cancel and the window close button only hide it, so the handler stays cancelled. The
 * dialog is application-modal, so setVisible(true) returns only after it is hidden. The caller
 * then reads isCanceled and the selected groups from getHandler.
 */
package dalnono.addressbook.gui.GroupPicker.GroupPickerDialog;

import dalnono.Utils.InteractionAdapters.CancelKeyListener;
import dalnono.Utils.gui.border.GrayBorder;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.gui.GroupPicker.GroupPickerPanel.GroupPickerPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class GroupPickerDialog extends JDialog {
  private static final long serialVersionUID = -5189573124337913378L;
  
  private GroupPickerPanel panel;
  /**
   * The handler is created before the constructor body runs, so at that point it only keeps the
   * dialog reference. Its queries reach the panel later, through getGroupPickerPanel.
   */
  private GroupPickerDialogHandler handler = new GroupPickerDialogHandler(this);
  
  /**
   * Constructs a new GroupPickerDialog
   */
  public GroupPickerDialog(String title, String desc, boolean allowMultipleSelection, boolean noSmartGroups) {
    super();
    
    this.panel = new GroupPickerPanel(desc, allowMultipleSelection, noSmartGroups);
    
    // Closing the window hides the dialog instead of disposing it, so the handler can still be
    // queried afterwards.
    this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    this.setLayout(new BorderLayout());
    this.setTitle(title);
    this.add(this.panel, BorderLayout.CENTER);
    
    JPanel bottomPanel = new JPanel();
    bottomPanel.setBorder(new GrayBorder(1));
    
    bottomPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // The New Group cell takes all the extra width. Anchored to the south-east, it pushes the
    // three buttons together at the right edge.
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets.top = 1;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.SOUTHEAST;
    JButton newGroup = new JButton(Messages.getString("GroupPickerDialog.newGroupButton")); //$NON-NLS-1$
    // None of the buttons can take focus, which leaves keyboard input with the panel and its
    // table.
    newGroup.setFocusable(false);
    newGroup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GroupPickerDialog.this.handler.createNewGroup();
      }
    });
    bottomPanel.add(newGroup, c);
    
    c.weightx = 0.0;
    c.gridx++;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.SOUTHEAST;
    JButton cancel = new JButton(Messages.getString("GroupPickerDialog.cancelButton")); //$NON-NLS-1$
    cancel.setFocusable(false);
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GroupPickerDialog.this.setVisible(false);
      }
    });
    bottomPanel.add(cancel, c);
    
    c.weightx = 0.0;
    c.gridx++;
    JButton ok = new JButton(Messages.getString("GroupPickerDialog.OKButton")); //$NON-NLS-1$
    ok.setFocusable(false);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // performOK must run before the dialog is hidden, because hiding releases the modal
        // setVisible call and the caller then checks isCanceled.
        GroupPickerDialog.this.handler.performOK();
        GroupPickerDialog.this.setVisible(false);
      }
    });
    bottomPanel.add(ok, c);
    
    this.add(bottomPanel, BorderLayout.SOUTH);
    
    // The panel forwards this listener to its group table as well.
    this.panel.addKeyListener(new CancelKeyListener(cancel));
    // Enter triggers OK through the default button.
    this.getRootPane().setDefaultButton(ok);
    
    this.setSize(250, 300);
  }
  
  /* package */GroupPickerPanel getGroupPickerPanel() {
    return this.panel;
  }
  
  /**
   * Returns the handler of this dialog
   * @return The handler of this dialog
   */
  public GroupPickerDialogHandler getHandler() {
    return this.handler;
  }
}
