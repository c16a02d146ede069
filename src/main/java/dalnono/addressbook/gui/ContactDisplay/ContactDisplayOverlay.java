/*
 * Wraps a ContactDisplayPanel in a small, always-on-top, non-resizable frame. An overlay built
 * from a PeoplePickerPanel listens to the panel handler's change events and hides or repacks as
 * the data source clears or changes. For such a bound overlay, showing also needs the armed flag,
 * and the first show places it against the right edge of the picker on screen.
 */
package dalnono.addressbook.gui.ContactDisplay;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanel;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanelDataSource;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ContactDisplayOverlay extends JFrame implements ChangeListener{

	private static final long serialVersionUID = -7733175471426600345L;

	
	private ContactDisplayPanel displayPanel;
	
	private boolean isArmed = false;
	
	private boolean isBoundToPeoplePickerPanel;
	
	private boolean locationSet = false;
	
	public ContactDisplayOverlay(ContactDisplayPanel contactDisplayPanel, boolean canClose){
		displayPanel = contactDisplayPanel;
		isBoundToPeoplePickerPanel = false;
		this.setContentPane(displayPanel);
		
		this.setTitle(Messages.getString("ContactDisplay.windowTitle"));
		// Client property read by the macOS look and feel for a small-style title bar.
		getRootPane().putClientProperty("Window.style", "small");
		this.setResizable(false);
		this.setAlwaysOnTop(true);
		
		setBackground(Color.WHITE);
		// Closing is ignored unless canClose adds the listener below, which only hides the frame.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setSize(250, 350);
		
		if(canClose)
			addWindowListener(new WindowAdapter(){
				@Override
				public void windowClosing(WindowEvent e) {
					setVisible(false);
				}
			});
	}
	public ContactDisplayOverlay(PeoplePickerPanel panel) {
		this(new ContactDisplayPanel(panel), false);
		isBoundToPeoplePickerPanel = true;
		
		displayPanel.getHandler().setChangeListener(this);
	}
	@Override
	public ContactDisplayPanel getContentPane(){
		// The cast holds because the constructor installs the ContactDisplayPanel as content pane.
		return (ContactDisplayPanel) super.getContentPane();
	}
	private void createDisplay(){
		pack();
		
		if(!isVisible())
			setVisible(true);
	}
	public void setContact(ContactDisplayPanelDataSource dataSource){
		if(dataSource == null){
			displayPanel.getHandler().setDataSource(null);
			setVisible(false);
			return;
		}

		displayPanel.getHandler().setDataSource(dataSource);
		createDisplay();
	}
	public boolean isArmed(){
		return isArmed;
	}
	public void setArmed(boolean armed){
		this.isArmed = armed;
		
		// Disarming hides at once; arming shows only when a contact is present.
		if(!isArmed && isVisible())
			setVisible(false);
		else if(isArmed && displayPanel.getHandler().getDataSource() != null)
			setVisible(true);
	}
	@Override
	public void setVisible(boolean b) {
	
		if(!isBoundToPeoplePickerPanel)
			super.setVisible(b);
		
		// An unarmed bound overlay returns here without ever calling super.setVisible, so it stays
		// hidden.
		if(b && !isArmed)
			return;
		
		if(b && !locationSet){
			// Example: picker at screen x 100 and width 300 puts the overlay's left edge at x 400,
			// top aligned with the picker.
			setLocation(displayPanel.getParentPanel().getLocationOnScreen().x + displayPanel.getParentPanel().getWidth(), 
					displayPanel.getParentPanel().getLocationOnScreen().y);
			locationSet = true;
		}
		
		// Non-focusable while shown, so the overlay does not take keyboard focus; focusability is
		// restored afterwards.
		setFocusableWindowState(false);
		super.setVisible(b);
		setFocusableWindowState(true);
	}
	@Override
	public void stateChanged(ChangeEvent e) {
		if(displayPanel.getHandler().getDataSource() == null)
			setVisible(false);
		else
			createDisplay();
	}
}
