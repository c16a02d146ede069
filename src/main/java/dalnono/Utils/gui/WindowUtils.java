package dalnono.Utils.gui;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

/**
 * Utilities for setting location, size, parent and other properties for windows.
 */
public final class WindowUtils {

	/** Sets the location of the given window in the geometric center of Display
	 *  (which is different from the Center of the Desktop Window)
	 * @param w the window of which to set the location
	 */
	public static void centerOnDisplay(Window w) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();
		// Uses the default toolkit's screen size, meaning the main display only. Set the window
		// size before calling this, or it is centered as 0x0.
		w.setLocation(dim.width / 2 - w.getWidth() / 2, dim.height / 2 - w.getHeight() / 2);
	}

	/** Sets the location of the given window relative to the component it is being spawned from. 
	 * The window appears to the right of the given component.
	 * @param comp the component on which to base the location
	 * @param windowToMove the window of which to set the location
	 */
	public static void moveRightOfComponent(final Component comp, Window windowToMove) {
		// getLocationOnScreen requires the component to be showing. Otherwise it throws
		// IllegalComponentStateException.
		windowToMove.setLocation(comp.getLocationOnScreen().x + comp.getWidth(), comp.getLocationOnScreen().y);
	}

	/** Sets the location of the given window relative to the component it is being spawned from. 
	 * The window appears to the left of the given component.
	 * @param comp the component on which to base the location
	 * @param windowToMove the window of which to set the location
	 */
	public static void moveLeftOfComponent(final Component comp, Window windowToMove) {
		windowToMove.setLocation(comp.getLocationOnScreen().x - windowToMove.getWidth(), comp.getLocationOnScreen().y);
	}

	/** Sets the location of the given window relative to the component it is being spawned from. 
	 * The window appears just under the given component.
	 * @param comp the component on which to base the location
	 * @param windowToMove the window of which to set the location
	 */
	public static void moveBelowComponent(final Component comp, Window windowToMove) {
		windowToMove.setLocation(comp.getLocationOnScreen().x, comp.getLocationOnScreen().y + comp.getHeight());
	}

	/** Sets the location of the given window relative to the component it is being spawned from. 
	 * The window appears just over the given component.
	 * @param comp the component on which to base the location
	 * @param windowToMove the window of which to set the location
	 */
	public static void moveAboveComponent(final Component comp, Window windowToMove) {
		windowToMove.setLocation(comp.getLocationOnScreen().x, comp.getLocationOnScreen().y - windowToMove.getHeight());
	}

	/** Sets the location of the given window relative to the component it is being spawned from.  
	 * By default, the window appears to the right of the given component (or to the left if preferred).
	 * If the window does not fit on the display on that side, it is placed below the component,
	 * or above it if it does not fit below either.
	 * @param comp the component on which to base the location
	 * @param windowToMove the window of which to set the location
	 * @param preferLeftSide true if the window should attempt to move left-side first
	 */
	public static void setLocationRelativeToComponent(final Component comp, Window windowToMove, boolean preferLeftSide) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		boolean tooWide;
		// Checks only the preferred side. If it doesn't fit, the window goes below or above the
		// component, never to the other side.
		if(preferLeftSide) tooWide = (comp.getLocationOnScreen().x - windowToMove.getWidth() < 0) ? true : false;
		else tooWide = (comp.getLocationOnScreen().x + comp.getWidth() + windowToMove.getWidth() > screenSize.width) ? true : false;
		if (!tooWide) { // move beside the component first if possible
			if(preferLeftSide) moveLeftOfComponent(comp, windowToMove);
			else moveRightOfComponent(comp, windowToMove);
		} else { // move below component if possible
			// Below is used if the window fits within the screen height. Otherwise it goes above,
			// even if that moves it past the top edge.
			boolean tooHigh = (comp.getLocationOnScreen().y + comp.getHeight() + windowToMove.getHeight() > screenSize.height) ? true : false;
			if (!tooHigh) {
				moveBelowComponent(comp, windowToMove);
			} else {
				moveAboveComponent(comp, windowToMove);
			}
		}
	}
	
	/** Sets the location of the given window relative to the component it is being spawned from.  
	 * By default, the window appears to the right of the given component, or below or above it if it does not fit there.
	 * @param comp the component on which to base the location
	 * @param windowToMove the window of which to set the location
	 */
	public static void setLocationRelativeToComponent(final Component comp, Window windowToMove) {
		setLocationRelativeToComponent(comp, windowToMove, false);
	}
	
	/**
	 * Returns the location of the center of Display
	 * @return Point at the center of Display.
	 */
	public static Point getDisplayCenter() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();
		return new Point(dim.width/2,dim.height/2);
	}
	
	/** Adds the given menu item and listener to the menu.
	 * 
	 * @param menu the menu to have added the new menuItem
	 * @param menuItem the menuItem to be added
	 * @param action the ActionListener to be attached to the menuItem
	 * @param shortCut MenuShortcut of the shortcut for the item
	 */
	public static void addMenuItem(final Menu menu, final MenuItem menuItem, final ActionListener action, final MenuShortcut shortCut){
		// No null check: the listener is added as given.
		menuItem.addActionListener(action);
		if(shortCut!=null) menuItem.setShortcut(shortCut);
		menu.add(menuItem);
	}
	
	/** Adds the given menu item to the menu.
	 * 
	 * @param menu the menu to have added the new menuItem
	 * @param menuItem the menuItem to be added, with its listener already added
	 * @param shortCut MenuShortcut of the shortcut for the item
	 */
	public static void addMenuItem(final Menu menu, final MenuItem menuItem, final MenuShortcut shortCut){
		if(shortCut!=null) menuItem.setShortcut(shortCut);
		menu.add(menuItem);
	}
	
	/** Adds the given checkbox menu item and item listener to the menu.
	 * 
	 * @param menu the menu to have added the new menuItem
	 * @param menuItem the menuItem to be added
	 * @param action the ItemListener to be attached to the menuItem
	 * @param shortCut MenuShortcut of the shortcut for the item
	 */
	public static void addMenuItem(final Menu menu, final CheckboxMenuItem menuItem, final ItemListener action, final MenuShortcut shortCut){
		menuItem.addItemListener(action);
		if(shortCut!=null) menuItem.setShortcut(shortCut);
		menu.add(menuItem);
	}
	
	/** Add a "disabled" menu item with the description of the item menu-item. With no listener
	 * 
	 * @param menu the menu to have added the new menuItem
	 * @param desc String
	 */
	public static void addDisabledMenuItem(final Menu menu, final String desc) {
		MenuItem mi = new MenuItem(desc);
		mi.setEnabled(false);
		menu.add(mi);
	}
	/** Finds the first parent window of a component
	 * @param c a component
	 * @return a window, or null if the component is contained in no window
	 */
	public static Window getParentWindow(Component c) {
		// Walks up the parents until a Window is found. The component itself counts if it is a
		// Window.
		if(c == null) return null;
		if(c instanceof Window) return (Window) c;
		return getParentWindow(c.getParent());
	}
}
