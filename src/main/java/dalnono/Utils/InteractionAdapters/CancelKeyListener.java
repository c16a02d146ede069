package dalnono.Utils.InteractionAdapters;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Clicks a dialog's cancel button when Escape is pressed in the component it listens to.
 */
public class CancelKeyListener extends KeyAdapter {
	private JButton cancel;

	/**
	 * @param cancel the button clicked on Escape
	 */
	public CancelKeyListener(JButton cancel) {
		this.cancel = cancel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// doClick runs the button's action listeners as a mouse click would, so Escape and the
			// button share one cancel path.
			cancel.doClick();
		}
	}
}
