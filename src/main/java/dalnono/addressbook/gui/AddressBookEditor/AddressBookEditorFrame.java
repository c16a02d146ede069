/*
 * Builds the editor's main window. A single AddressBookEditorPanel fills the frame, and an AWT
 * menu bar with File and Edit menus passes each chosen item to the panel's handler, so menu items
 * and the panel's own buttons run the same handler methods. Closing the window exits the
 * application, and main creates and shows it on the Swing event thread.
 */
package dalnono.addressbook.gui.AddressBookEditor;

import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel.AddressBookEditorPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AddressBookEditorFrame extends JFrame {
	private static final long serialVersionUID = -4110173977436681424L;
	
	/**
	 * Created during field initialisation, before the constructor body runs, so buildMenus can
	 * already reach the panel and its handler.
	 */
	private AddressBookEditorPanel panel = new AddressBookEditorPanel();

	public AddressBookEditorFrame() {
		super( Messages.getString("AddressBookEditorFrame.WindowTitle")); //$NON-NLS-1$
		
		setLayout( new BorderLayout());
		add( panel, BorderLayout.CENTER);
		
		buildMenus();
		
		setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE);
		
		setSize(800, 600);
		setMinimumSize( new Dimension( 700, 400));
	}
	
	private void buildMenus() {
		Menu mFile = new Menu( Messages.getString("AddressBookEditorFrame.MenuFile")); //$NON-NLS-1$
		WindowUtils.addMenuItem( mFile, new MenuItem( Messages.getString("AddressBookEditorFrame.MenuItemNewContact")), //$NON-NLS-1$
				new ActionListener(){
					@Override
					public void actionPerformed( ActionEvent e) {panel.getHandler().addContact();}

				}, new MenuShortcut( KeyEvent.VK_N));
		// Same key as New Contact, but the second MenuShortcut argument true is AWT's use-shift
		// flag, so New Group is the New Contact shortcut plus Shift.
		WindowUtils.addMenuItem( mFile, new MenuItem( Messages.getString("AddressBookEditorFrame.MenuItemNewGroup")), //$NON-NLS-1$
				new ActionListener(){
					@Override
					public void actionPerformed( ActionEvent e) {panel.getHandler().addGroup();}

				}, new MenuShortcut( KeyEvent.VK_N, true));
		
		Menu mEdit = new Menu( Messages.getString("AddressBookEditorFrame.MenuEdit")); //$NON-NLS-1$
		WindowUtils.addMenuItem(mEdit,
				new MenuItem( Messages.getString("AddressBookEditorFrame.MenuItemRemoveContacts")), new ActionListener(){ //$NON-NLS-1$
					@Override
					public void actionPerformed( ActionEvent e) {panel.getHandler().removeSelectedContacts();}

				}, null);
		WindowUtils.addMenuItem(mEdit,
				new MenuItem( Messages.getString("AddressBookEditorFrame.MenuItemRemoveGroups")), new ActionListener(){ //$NON-NLS-1$
					@Override
					public void actionPerformed( ActionEvent e) {panel.getHandler().removeSelectedGroups();}

				}, null);
		// Runs the handler's toggleEditing, which ends editing at any time but only starts it when
		// exactly one contact row is selected.
		WindowUtils.addMenuItem( mEdit, 
				new MenuItem( Messages.getString("AddressBookEditorFrame.MenuItemEditContact")), new ActionListener(){ //$NON-NLS-1$
					@Override
					public void actionPerformed( ActionEvent e) {panel.getHandler().toggleEditing();}
				}, null);
		mEdit.addSeparator();

		// The false argument means no Shift, so this is the plain H shortcut; the selection
		// variant below gets none.
		WindowUtils.addMenuItem(mEdit, new MenuItem(Messages.getString("AddressBookEditorFrame.MenuItemSearchAndReplace")), new ActionListener(){ //$NON-NLS-1$
			@Override
			public void actionPerformed( ActionEvent e) {panel.getHandler().searchAndReplaceAllContacts();}
				}, new MenuShortcut( KeyEvent.VK_H, false));
		// Works on the current selection; the handler returns without opening the dialog when
		// nothing is selected.
		WindowUtils.addMenuItem(mEdit, new MenuItem(Messages.getString("AddressBookEditorFrame.MenuItemSearchAndReplaceSelection")), new ActionListener(){ //$NON-NLS-1$
			@Override
			public void actionPerformed( ActionEvent e) {panel.getHandler().searchAndReplaceSelectedContacts();}
				}, null);

		MenuBar menuBar = new MenuBar();
		menuBar.add( mFile);
		menuBar.add( mEdit);
		
		setMenuBar( menuBar);
	}
	
	public static void main(String[] args) {
		// The frame is created and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				AddressBookEditorFrame frame = new AddressBookEditorFrame();
				// Centering before setVisible lets the window first appear at its final position.
				WindowUtils.centerOnDisplay(frame);
				frame.setVisible(true);
			}
		});
	}
}
