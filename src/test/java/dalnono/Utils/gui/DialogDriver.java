package dalnono.Utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives modal dialogs in tests: shows one and runs steps on the event thread from a second thread
 * while it is open.
 */
public class DialogDriver {

	/**
	 * Shows the dialog modally and runs the steps one after another on the event thread. A step
	 * that throws is tried again for up to 5 s (so it may wait for a window to open), so it must
	 * throw before it acts. Fails if a step still fails or the dialog is still open 5 s after the
	 * last step.
	 */
	public static void showAndDo(final Dialog d, final Runnable... steps) throws Exception {
		final Throwable[] failure = new Throwable[1];
		Thread driver = new Thread() {
			public void run() {
				try {
					for (Runnable step : steps) {
						for (long end = System.currentTimeMillis() + 5000;; Thread.sleep(50)) {
							try {
								if (!d.isShowing()) throw new AssertionError("the dialog is not showing");
								SwingUtilities.invokeAndWait(step);
								break;
							} catch (Throwable e) {
								if (System.currentTimeMillis() > end) throw e;
							}
						}
					}
					for (int i = 0; d.isShowing() && i < 100; i++) Thread.sleep(50);
					if (d.isShowing()) throw new AssertionError("the dialog is still open");
				} catch (Throwable e) {
					failure[0] = e;
					d.setVisible(false);
				}
			}
		};
		driver.start();
		SwingUtilities.invokeAndWait(() -> d.setVisible(true));
		driver.join();
		if (failure[0] != null) throw new AssertionError(failure[0]);
	}

	public static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}

	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) return b;
		}
		throw new AssertionError("no button " + text);
	}

	/** Presses a key in the component, as if it had the focus. */
	public static void press(Component c, int key) {
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}
}
