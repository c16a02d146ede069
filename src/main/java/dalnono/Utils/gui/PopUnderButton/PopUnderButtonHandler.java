package dalnono.Utils.gui.PopUnderButton;

import dalnono.Utils.gui.WindowUtils;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class handles the showing and hiding of the popupmenu which belongs to a
 * PopUnderButton. When you click this button the popupmenu is displayed under
 * the button and so looks like a popup-button. You can manage the popupmenu
 * events using the listener.
 * 
 * 
 */
public class PopUnderButtonHandler {

	private List<PopupMenuListener> listeners = new LinkedList<PopupMenuListener>();
	private PopUnderButton button;
	private JPopupMenu popupMenu;
	private volatile boolean canPopupBeShown = true;
	private Window listenedWindow;

	/**
	 * Constructor of the Class
	 * 
	 * @param b
	 *            the Button
	 * @param pop
	 *            the PopupMenu
	 */
	PopUnderButtonHandler(PopUnderButton b, JPopupMenu pop) {
		button = b;
		popupMenu = pop;

		// The menu is not focusable, so opening it does not take focus away from the window.
		popupMenu.setFocusable(false);
		popupMenu.addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				setButtonStatus(true);
				for (PopupMenuListener l : listeners) {
					l.popupMenuWillBecomeVisible(e);
				}
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				setButtonStatus(false);

				// briefly block reopening so the click that closed the menu
				// does not show it again; blocked here, before that click's press reaches the button
				canPopupBeShown = false;
				new Thread(new Runnable() {
					public void run() {
						try {
							// A press within 100 ms of closing is ignored.
							Thread.sleep(100);
							canPopupBeShown = true;
						} catch (InterruptedException e) {
						}
					}
				}).start();

				for (PopupMenuListener l : listeners) {
					l.popupMenuWillBecomeInvisible(e);
				}
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
				for (PopupMenuListener l : listeners) {
					l.popupMenuCanceled(e);
				}
			}
		});

		// The parent window is looked up when the button is shown, because it may not exist at
		// construction time. The window listeners are added once per window.
		button.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				Window window = WindowUtils.getParentWindow(button);
				if (window == listenedWindow)
					return;
				listenedWindow = window;
				WindowUtils.getParentWindow(button).addWindowListener(
						new WindowAdapter() {
							// Closes the popup when the window is deactivated or moved, so it does
							// not stay floating after the button has moved away.
							public void windowDeactivated(WindowEvent e) {
								hidePopup();
							}

							public void windowLostFocus(WindowEvent e) {
								hidePopup();
							}
						});

				WindowUtils.getParentWindow(button).addComponentListener(
						new ComponentAdapter() {
							public void componentMoved(ComponentEvent e) {
								hidePopup();
							}
						});
			}
		});
		button.setFocusable(false);
		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (canPopupBeShown)
					showPopup();
			}

			public void mouseReleased(MouseEvent e) {
				// Click count 0 means the release was not part of a click, such as after a drag,
				// so the menu is closed.
				if (e.getClickCount() == 0) {
					hidePopup();
				}
			}
		});
	}

	void showPopup() {
		// 25 pixels places the menu just below the button.
		popupMenu.show(button, 0, 25);
	}

	void hidePopup() {
		popupMenu.setVisible(false);
	}

	private void setButtonStatus(boolean selected) {
		// Clears the pressed look and shows the button as selected while the menu is open.
		button.getModel().setPressed(false);
		button.getModel().setSelected(selected);
	}

	/**
	 * Adds the given new Listener
	 * 
	 * @param l
	 *            the PopupMenuListener to be added
	 */
	public void addPopupMenuListener(PopupMenuListener l) {
		listeners.add(l);
	}
}
