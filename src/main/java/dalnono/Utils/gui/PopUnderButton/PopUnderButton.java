package dalnono.Utils.gui.PopUnderButton;

import dalnono.Utils.gui.ResourceManager;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuListener;

/**
 * This customized JButton opens a popupmenu below itself. Opening the
 * popupmenu is done using the class PopUnderButtonHandler.
 * 
 * 
 */
public class PopUnderButton extends JButton {
	/**
	 * A button with an arrow icon on the right; clicking it opens the given JPopupMenu below it.
	 */
	private static final long serialVersionUID = -3458957460916249350L;

	private PopUnderButtonHandler handler;

	/**
	 * Constructor of the Class
	 * 
	 * @param text
	 *            text of the Button
	 * @param pop
	 *            the PopUpMenu to be opened when this button is clicked
	 */
	public PopUnderButton(String text, JPopupMenu pop) {
		super(text);
		// The handler wires up the mouse, popup and window listeners, and this button keeps it
		// only to forward listener registration.
		handler = new PopUnderButtonHandler(this, pop);

		setIcon(new ImageIcon(ResourceManager.getResource("popunderarrow.png")));

		setHorizontalAlignment(SwingConstants.RIGHT);
		setHorizontalTextPosition(SwingConstants.LEFT);

		// Client properties are ignored by look-and-feels that do not recognise them.
		putClientProperty("JButton.buttonType", "roundRect");
	}

	/**
	 * Adds a PopupMenuListener to this Button, just like the method
	 * addPopupMenuListener(...) in the JPopUpMenu
	 * 
	 * @param l
	 *            the PopupMenuListener to be added
	 */
	public void addPopupMenuListener(PopupMenuListener l) {
		// Listeners receive the menu's events after the button's own pressed and selected state
		// has been updated.
		handler.addPopupMenuListener(l);
	}

}
