/*
 * Controls a SearchDialog: it records whether OK or Cancel ended it, inserts text at the caret,
 * and parses the typed filter. Every text edit sets a volatile flag and disables OK. While the
 * dialog is shown, a background thread checks the flag every 500 ms and re-parses the text. The
 * result is posted to the event thread, which updates the status label and enables OK only if the
 * parse succeeded and no newer edit arrived. After a parse error, a double-click on the status
 * label moves the caret to the error offset.
 */
package dalnono.addressbook.gui.SearchDialog;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.searching.Filter.ContactFilter;
import dalnono.addressbook.searching.Filter.Filter;
import dalnono.addressbook.searching.Filter.FilterParseException;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.SwingUtilities;

public class SearchDialogHandler implements TextListener {

	/**
	 * Starts true, so the dialog counts as canceled unless performOK ran last.
	 */
	private boolean canceled = true;
	private SearchDialog dialog;
	private Filter filter = null;
	private String statusString;
	/**
	 * Written on the event thread by text edits and read and cleared by the poller thread, which
	 * is why it is volatile.
	 */
	private volatile boolean changed = false;
	private Thread poller;
	private boolean filterValid = true;
	/**
	 * Meaningful only while filterValid is false.
	 */
	private int errorOffset;
	
	protected SearchDialogHandler(SearchDialog dialog){
		this.dialog = dialog;
		dialog.getTextField().addTextListener(this);
		// polls for text changes and re-validates the filter in the background while the dialog
		// shows (a dialog may be shown again)
		dialog.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				poller = new Thread(new Runnable() {
					public void run() {
						try {
							while (true){
								Thread.sleep(500);
								// The flag is cleared before the text is read, so an edit during
								// the check is checked on the next tick.
								if (changed){
									changed = false;
									checkFilter();
								}
							}
						} catch (InterruptedException e) {
							
						}
					}
				});
				poller.start();
			}
			public void componentHidden(ComponentEvent e) {
				// The interrupt wakes the poller out of sleep, and the caught InterruptedException
				// ends its loop. The next show starts a new thread.
				poller.interrupt();
			}
		});
		dialog.getStatusLabel().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1){
					selectError();
				}
			}
		});
	}
	
	private void hideDialog(){
		dialog.setVisible(false);
	}
	
	protected void performOK(){
		canceled = false;
		hideDialog();
	}
	
	protected void performCancel(){
		canceled = true;
		hideDialog();
	}
	
	
	/**
	 * Maps a ContactFilter comparison code to its localized menu label. Any unknown code gives an
	 * empty string.
	 */
	static String translateToHumanReadable(int comparison){
		switch (comparison){
		case ContactFilter.EQUAL:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.Equal");
		case ContactFilter.GREATER:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.Greater");
		case ContactFilter.GREATER_OR_EQUAL:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.GEQ");
		case ContactFilter.LESS_OR_EQUAL:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.LEQ");
		case ContactFilter.LESS:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.Less");
		case ContactFilter.CONTAINS_SUBSTRING:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.Contains");
		case ContactFilter.STARTS_WITH:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.StartsWith");
		case ContactFilter.ENDS_WITH:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.EndsWith");
		case ContactFilter.PART_OF_STRING:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.PartOf");
		case ContactFilter.IN_GROUP:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.InGroup");
		case ContactFilter.LIKE:
			return Messages.getString("FilterCreatorDialogHandler.Comparison.Like");
		default:
			return "";
		}
	}
	
	void addString(String s){
		dialog.getTextField().insert(s, dialog.getTextField().getCaretPosition());
		dialog.getTextField().requestFocus();
	}

	/**
	 * Pads the snippet so it stays a separate token. With text "a" and the caret at 1, snippet X
	 * is inserted as " X ". With the caret at 0, it is inserted as "X ". A trailing space is
	 * always added.
	 */
	void addExpression(String s){
		String text = dialog.getTextField().getText();
		int caretPosition = dialog.getTextField().getCaretPosition();
		String middle = "";
		if (caretPosition != 0 && !text.substring(caretPosition-1, caretPosition).equals(" ")){
			middle = " ";
			caretPosition ++;
		}
		middle = middle+s+" ";
		this.addString(middle);
	}
	
	public boolean isCanceled() {
		return canceled;
	}

	public void textValueChanged(TextEvent e) {
		changed();
	}
	
	/**
	 * Runs on the poller thread. Empty text means no filter and a valid state. Text that parses
	 * gives a filter and a valid state. A FilterParseException gives a null filter, an invalid
	 * state, and a stored offset and short message.
	 */
	void checkFilter(){
		try {
			if (dialog.getText().equals("")){
				this.filter = null;
				this.filterValid = true;
				this.statusString = SearchDialog.NO_FILTER_STRING;
			}
			else {
				this.filter = Filter.createFilter(dialog.getText());
				this.filterValid = true;
				this.statusString = Messages.getString("FilterCreatorDialogHandler.SyntaxValid");
			}
		} catch (FilterParseException e) {
			this.filter = null;
			this.filterValid = false;
			this.errorOffset = e.getOffset();
			this.statusString = e.getShortMessage();
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.setLabel(statusString);
				// an edit since the check has disabled OK until its own check
				dialog.setOKButtonEnabled(filterValid && !changed);
			}
		});
	}
	
	void selectError(){
		if (this.filterValid)
			return;
		// The caret is clamped to the current text, which may have shrunk since the error was
		// found. An offset of 12 in text of length 8 puts the caret at 8.
		int textLength = dialog.getTextField().getText().length();
		if (textLength < errorOffset)
			dialog.getTextField().setCaretPosition(textLength);
		else
			dialog.getTextField().setCaretPosition(errorOffset);
	}

	public Filter getFilter() {
		return this.filter;
	}
	
	/**
	 * OK is disabled at once, before the poller re-checks the new text.
	 */
	private void changed(){
		changed = true;
		dialog.setOKButtonEnabled(false);
	}
	
	protected SearchDialog getDialog(){
		return this.dialog;
	}
}
