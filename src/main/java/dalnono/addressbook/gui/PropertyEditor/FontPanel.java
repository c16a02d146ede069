package dalnono.addressbook.gui.PropertyEditor;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * A panel whose font is passed on to its child components, so an editor made of several fields
 * takes the font set on it as a whole.
 */
public class FontPanel extends JPanel {

	private static final long serialVersionUID = 3394806264564418577L;

	/**
	 * Sets the font of this panel and of every child component. Children added later keep their
	 * own font.
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// JPanel's constructor calls this before any child exists; then there is nothing to pass on.
		for(Component child : getComponents()) {
			// A child that is itself a FontPanel passes the font on further down.
			child.setFont(font);
		}
	}
}
