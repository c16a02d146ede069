/*
 * Shows a string, a number and a password dialog modally through showAndDo, types into them from
 * the event thread and closes them with Enter, OK or Escape. Each dialog is shown a second time
 * and cancelled, so it must work again after closing and report the cancel.
 */
package dalnono.Utils.gui;

import static dalnono.Utils.gui.DialogDriver.button;
import static dalnono.Utils.gui.DialogDriver.find;
import static dalnono.Utils.gui.DialogDriver.press;
import static dalnono.Utils.gui.DialogDriver.showAndDo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The modal input dialogs, typed into and closed from a second thread.
 */
public class InputDialogsTest {

	@Test
	public void stringDialogHandsBackTheTypedTextUnlessCancelled() throws Exception {
		final StringInputDialog d = new StringInputDialog(null, "Label", "Name:", "old");
		// Fields are looked up before showing; the steps use these same component objects.
		final JTextField field = find(d.getContentPane(), JTextField.class).get(0);
		showAndDo(d, () -> {
			field.setText("");
			assertFalse(button(d, "OK").isEnabled()); // an empty name cannot be confirmed
			// Typing into the emptied field has to enable confirming again, so Enter below
			// confirms rather than leaves the dialog cancelled.
			field.replaceSelection("Zoe");
			press(field, KeyEvent.VK_ENTER);
		});
		assertFalse(d.wasCanceled());
		assertEquals("Zoe", d.getText());
		showAndDo(d, () -> press(field, KeyEvent.VK_ESCAPE));
		assertTrue(d.wasCanceled());
	}

	@Test
	public void numberDialogHandsBackTheTypedNumberOrNull() throws Exception {
		final NumberInputDialog d = new NumberInputDialog(null, "Count", "How many?", 0, 100, 1, 5, null);
		final JTextField field = ((JSpinner.DefaultEditor) find(d.getContentPane(), JSpinner.class).get(0).getEditor()).getTextField();
		showAndDo(d, () -> {
			// The spinner's text is set but not committed; OK still has to give 42, so the dialog
			// takes in the typed text.
			field.setText("42");
			button(d, "OK").doClick();
		});
		assertEquals(Integer.valueOf(42), d.getValue());
		showAndDo(d, () -> press(field, KeyEvent.VK_ESCAPE));
		// After Escape the value is null, not the 42 from the first showing.
		assertNull(d.getValue());
	}

	@Test
	public void passwordDialogWantsTwoEqualEntries() throws Exception {
		final PasswordDialog d = new PasswordDialog(null, "Password", "Password:", true);
		final List<JPasswordField> fields = find(d.getContentPane(), JPasswordField.class);
		showAndDo(d, () -> {
			fields.get(0).setText("s3cret");
			// The entries differ by one character; only after the "t" is added do both match, and
			// Enter can confirm.
			fields.get(1).setText("s3cre");
			assertFalse(button(d, "OK").isEnabled());
			fields.get(1).replaceSelection("t");
			press(fields.get(1), KeyEvent.VK_ENTER);
		});
		assertFalse(d.wasCanceled());
		assertArrayEquals("s3cret".toCharArray(), d.getPassword());
		showAndDo(d, () -> press(fields.get(0), KeyEvent.VK_ESCAPE));
		assertTrue(d.wasCanceled());
	}
}
