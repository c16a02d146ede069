package dalnono.Utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives Swing windows in tests: finds their parts, runs code on the event thread, and answers
 * modal dialogs step by step from a second thread while they are open.
 */
public class DialogDriver {

	/** Code for the event thread that may throw. */
	public interface Body {
		void run() throws Exception;
	}

	/** Runs the body on the event thread and waits for it; what it throws is thrown here. */
	public static void onEdt(final Body body) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					body.run();
				} catch (Exception e) {
					// Runnable cannot throw checked exceptions, so they are wrapped here and
					// unwrapped below.
					throw new IllegalStateException(e);
				}
			});
		} catch (InvocationTargetException e) {
			// Gives back the body's own exception; unchecked exceptions and errors arrive
			// unwrapped. An IllegalStateException the body throws with a cause is also unwrapped.
			throw e.getCause() instanceof IllegalStateException && e.getCause().getCause() != null ? e.getCause().getCause() : e.getCause();
		}
	}

	/**
	 * Shows the dialog modally and runs the steps one after another on the event thread. A step
	 * that throws is tried again for up to 5 s (so it may wait for a window to open), so it must
	 * throw before it acts. Fails if a step still fails or the dialog is still open 5 s after the
	 * last step.
	 */
	public static void showAndDo(final Dialog d, final Runnable... steps) throws Exception {
		// An array, so the anonymous thread can store the failure.
		final Throwable[] failure = new Throwable[1];
		Thread driver = new Thread() {
			public void run() {
				try {
					for (Runnable step : steps) {
						// Each step is retried every 50 ms until 5 s after it was first tried.
						for (long end = System.currentTimeMillis() + 5000;; Thread.sleep(50)) {
							try {
								// Checked before the step runs, so a step never acts before the
								// dialog is open.
								if (!d.isShowing()) throw new AssertionError("the dialog is not showing");
								// This works while the dialog is modal, because a modal dialog
								// keeps dispatching events.
								SwingUtilities.invokeAndWait(step);
								break;
							} catch (Throwable e) {
								// Catches errors too, so failed assertions inside the step are
								// retried like other failures.
								if (System.currentTimeMillis() > end) throw e;
							}
						}
					}
					// Waits up to 100 × 50 ms = 5 s for the last step to close the dialog.
					for (int i = 0; d.isShowing() && i < 100; i++) Thread.sleep(50);
					if (d.isShowing()) throw new AssertionError("the dialog is still open");
				} catch (Throwable e) {
					failure[0] = e;
					// Hiding the dialog returns the blocked setVisible below, so a failure cannot
					// hang the test.
					d.setVisible(false);
				}
			}
		};
		driver.start();
		// Blocks until the dialog is hidden, by a step or by the failure handling above.
		SwingUtilities.invokeAndWait(() -> d.setVisible(true));
		driver.join();
		// Wrapped because the method may only throw Exception, while failure holds any Throwable.
		if (failure[0] != null) throw new AssertionError(failure[0]);
	}

	/**
	 * Runs the action on the event thread; meanwhile a second thread runs the steps there, each
	 * tried again for up to 5 s while it throws (so it must throw before it acts, e.g. while its
	 * dialog is not showing yet). If one fails, dialogs are closed until the action returns.
	 */
	public static void drive(Body action, final Body... steps) throws Throwable {
		final Throwable[] failure = new Throwable[1];
		// Tells the driver thread that the action has returned and no more dialogs need closing.
		final boolean[] done = new boolean[1];
		Thread driver = new Thread(() -> {
			try {
				for (Body step : steps) for (long end = System.currentTimeMillis() + 5000;; Thread.sleep(50)) {
					try {
						onEdt(step);
						break;
					} catch (Throwable e) {
						if (System.currentTimeMillis() > end) throw e;
					}
				}
			} catch (Throwable e) {
				failure[0] = e;
				try {
					// Every 100 ms hides all dialogs, because the action may open another one
					// after the first is closed.
					for (; !done[0]; Thread.sleep(100)) for (Window w : Window.getWindows()) if (w instanceof JDialog) SwingUtilities.invokeLater(() -> w.setVisible(false));
				} catch (InterruptedException i) {
				}
			}
		});
		driver.start();
		try {
			onEdt(action);
		} finally {
			// In finally, so the driver stops closing dialogs even when the action throws.
			done[0] = true;
		}
		driver.join();
		// Rethrows the step's failure itself, not a wrapper.
		if (failure[0] != null) throw failure[0];
	}

	/**
	 * Runs the action on this thread (the event thread, too); a dialog it opens within 5 s gets the
	 * text (if any) in its first text field and the button pressed. Returns whether one opened.
	 */
	public static boolean answer(final String text, final String button, Runnable action) throws InterruptedException {
		final JDialog[] seen = new JDialog[1];
		Thread t = new Thread(() -> {
			// Polls up to 100 × 50 ms = 5 s for a showing dialog.
			for (int i = 0; i < 100 && seen[0] == null; i++) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
				// If several dialogs are showing, the last one listed is answered.
				for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) seen[0] = (JDialog) w;
			}
			// invokeLater, not invokeAndWait: when the action runs on the event thread, the open
			// modal dialog still dispatches the queued code.
			if (seen[0] != null) SwingUtilities.invokeLater(() -> {
				if (text != null) find(seen[0], JTextField.class).get(0).setText(text);
				button(seen[0], button).doClick();
			});
		});
		t.start();
		// A modal dialog opened by the action blocks here until it is answered.
		action.run();
		// Ends the polling when the action returned without opening a dialog.
		t.interrupt();
		t.join();
		return seen[0] != null;
	}

	/** The components of the type below the container, in depth-first order, the items of menus too. */
	public static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The items of a JMenu are in its popup, not among its components.
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			// Depth-first: each child comes before its own descendants.
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}

	/**
	 * The button or menu item with the text or tool tip, or, with more texts, the item down that
	 * path of submenus (each named by its text).
	 */
	public static AbstractButton button(Container c, String... path) {
		String text = path[0];
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (path.length == 1 && (text.equals(b.getText()) || text.equals(b.getToolTipText()))) return b;
			// Submenus are matched by their text only; tool tips count only for the last element
			// of the path.
			if (path.length > 1 && text.equals(b.getText()) && b instanceof JMenu) return button(b, Arrays.copyOfRange(path, 1, path.length));
		}
		throw new AssertionError("no button " + text);
	}

	/** Presses a key in the component, as if it had the focus. */
	public static void press(Component c, int key) {
		// Dispatched straight to the component, so it needs no focus and no shown window.
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	/** The values of column 0, in view order. */
	public static List<Object> rows(JTable t) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < t.getRowCount(); i++) rows.add(t.getValueAt(i, 0));
		return rows;
	}

	/** Selects the rows whose value in column 0 is one of the given objects. */
	public static void select(JTable t, Object... values) {
		t.clearSelection();
		List<Object> rows = rows(t);
		// The first row with each value is selected; values are compared with equals.
		for (Object v : values) t.addRowSelectionInterval(rows.indexOf(v), rows.indexOf(v));
	}
}
