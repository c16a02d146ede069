/*
 * Checks that CancelKeyListener clicks its cancel button for Escape only, counting clicks through
 * an action listener on the button.
 */
package dalnono.Utils.InteractionAdapters;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

import org.junit.Test;

public class CancelKeyListenerTest {

	/**
	 * Action events counted from the cancel button; JUnit makes a new instance per test, so it
	 * starts at zero.
	 */
	private int clicks = 0;

	@Test
	public void escapeClicksCancelOtherKeysDoNot() {
		JButton cancel = new JButton();
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clicks++;
			}
		});
		CancelKeyListener listener = new CancelKeyListener(cancel);
		// Events go straight to keyPressed, so no window or focus is needed.
		listener.keyPressed(new KeyEvent(cancel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		assertEquals(0, clicks);
		listener.keyPressed(new KeyEvent(cancel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		assertEquals(1, clicks);
	}
}
