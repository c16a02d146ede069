package dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel;

import dalnono.Utils.gui.ExceptionHandler;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Used to lookout for search inputs.
 */
class SearchRunnable implements Runnable, DocumentListener {

	/**
	 * Whether the document has changed in the meantime or not.
	 */
	private volatile boolean searchNeeded = false;

	private PeoplePickerPanelHandler handler;

	public SearchRunnable(PeoplePickerPanelHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		while (true) {
			try {
				// The flag is written by the event thread and read here; it is volatile, so the
				// write is seen.
				Thread.sleep(500);

				/*
				 * We will search every half second if the search field has been
				 * changed during the lifetime of this thread.
				 */
				if (searchNeeded) {
					// Cleared before the search, so that typing during the search schedules one
					// more pass.
					searchNeeded = false;

					// Blocks until the search has finished on the event thread. Searches therefore
					// never overlap.
					SwingUtilities.invokeAndWait(new Runnable() {

						@Override
						public void run() {
							handler.updateContacts();
						}
					});
				}
			} catch (InterruptedException e) {
			} catch (InvocationTargetException e) {
				ExceptionHandler.handleException(null, e);
			}
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		searchNeeded = true;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		searchNeeded = true;
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		searchNeeded = true;
	}
}
