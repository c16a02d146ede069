package dalnono.Utils.gui;

import java.awt.CheckboxMenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Array;

/**
 * A class that groups CheckboxMenuItems together so that only one item can be active at a time.
 */
public final class CheckboxMenuItemGroup implements ItemListener {
	// #################################################################
	// ATTRIBUTES
	/** is the index of the selected menu item */
	private int selectedIndex;
	/** the CheckboxMenuItems */
	private CheckboxMenuItem[] checks;
	/** the ActionListener that will be notified if the selected Item changes */
	private ActionListener action;
	
	// #################################################################
	// CONSTRUCTOR
	/**
	 * Wraps a number of CheckboxMenuItems up so that only one item can be selected at a time.
	 * The indices will be inferred by the Strings of the name Property of the CheckboxMenuItems
	 *
	 * @param items the CheckboxMenuItems to group
	 */
	public CheckboxMenuItemGroup(final CheckboxMenuItem[] items) {
		// The caller's array is kept rather than copied. Every item's name must parse as an int
		// that equals its position in this array, because setSelected uses the name as the index.
		checks = items;
		// -1 means nothing is selected until the first change of state.
		selectedIndex = -1;
		final int size = Array.getLength(checks);
		for (int i = 0; i < size; i++) {
			checks[i].addItemListener(this);
		}
	}
	
	// #################################################################
	// INSTANCE METHODS
	/**
	 * Adds the specified ActionListener.
	 *
	 * @param listener The ActionListener to add
	 */
	public void addActionListener(final ActionListener listener) {
		// Holds only one listener: a second call replaces the first.
		action = listener;
	}
	
	/**
	 * Accesses the CheckboxMenuItem at the given index
	 *
	 * @param i the desired index
	 *
	 * @return the CheckboxMenuItem at this index
	 */
	public CheckboxMenuItem get(final int i) {
		return checks[i];
	}
	
	/**
	 * Returns the index of the selected item
	 * Be aware that this will be <code>-1</code> if no item is selected
	 *
	 * @return the index of the selected item
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * Sets the selected index. An error will occur if the given index is invalid.
	 *
	 * @param i the index
	 */
	public void setSelectedIndex(final int i) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to size()-1. Calling it
		// does not notify the listener.
		setSelected(checks[i]);
	}
	
	/**
	 * Returns the size of the Checkboxes
	 *
	 * @return the amount of checkboxes
	 */
	public int size() {
		return Array.getLength(checks);
	}
	
	/**
	 * En- or Disables the CheckboxMenuItems in this group
	 *
	 * @param enable true for enabling the checkboxes, false for disabling them
	 */
	public void setEnabled(final boolean enable) {
		for (int i = 0; i < Array.getLength(checks); i++) {
			checks[i].setEnabled(enable);
		}
	}
	
	/**
	 * Selects the given CheckboxMenuItem and deselects the previously selected one
	 *
	 * @param item the specified CheckboxMenuItem
	 */
	private void setSelected(final CheckboxMenuItem item) {
		// The old item is cleared before the new one is set, so at most one item ends up checked.
		if (selectedIndex != -1) {
			checks[selectedIndex].setState(false);
		}
		item.setState(true);
		// Throws NumberFormatException if the item's name is not an integer.
		selectedIndex = Integer.valueOf(item.getName());
	}
	
	// #################################################################
	// OVERWRITTEN ItemListener METHODS
	/**
	 * Is called when some other item changes state.
	 */
	@Override
	public void itemStateChanged(final ItemEvent e) {
		// This runs for every change of state, including unchecking. Clicking the checked item
		// again therefore re-checks it rather than leaving the group empty.
		final CheckboxMenuItem eventItem = (CheckboxMenuItem) e.getSource();
		final int eventItemIndex = Integer.valueOf(eventItem.getName());
		setSelected(eventItem);
		if (action != null) {
			// The listener gets the item's index as the event ID and its label as the command
			// string.
			action.actionPerformed(new ActionEvent(this, eventItemIndex, eventItem.getLabel()));
		}
	}
}
