/*
 * Builds a modal dialog where the user types a contact filter into a text area and completes it
 * with snippets picked from two pop-up menus: contact properties and comparison operators.
 * Subclasses supply the description text, an optional extra panel and the window size, and may
 * supply their own handler. Menu clicks, Enter, OK and Cancel all go through the
 * SearchDialogHandler, which owns the validation state. The handler writes back only through the
 * package-private accessors for the text, status label and OK button. A private focus listener
 * returns keyboard focus to the text area after a pop-up menu closes.
 */
package dalnono.addressbook.gui.SearchDialog;

import dalnono.Utils.InteractionAdapters.CancelKeyListener;
import dalnono.Utils.gui.PopUnderButton.PopUnderButton;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.searching.Filter.ContactFilter;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class SearchDialog extends JDialog {

	/**
	 * Status text shown before anything is typed, and set again by the handler whenever the text
	 * area is empty.
	 */
	static final String NO_FILTER_STRING = Messages.getString("FilterCreatorDialog.NoFilterStatus");
	private static final long serialVersionUID = 663891009762755961L;
	protected static final Font POPUP_FONT = new Font("default", Font.PLAIN, 11);

	private TextArea textField;
	private JLabel statusLabel;
	private SearchDialogHandler handler;
	private JButton okButton;
	/**
	 * One instance listens both to the text area's focus and to both pop-up menus, so its flag
	 * links the two.
	 */
	private FocusHandler focusHandler = new FocusHandler();

	public SearchDialog(Window parent, String title){
		super(parent,title);
		// The components must exist before the handler is created, because the handler's
		// constructor registers itself on the text area and the status label.
		addComponents();
		handler = createHandler();
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// The window's close button has no effect, so the dialog is hidden only through the
		// handler's OK or Cancel paths.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.configureSize();
	}
	
	protected abstract String getDescriptionText();
	
	/**
	 * Called once while this constructor runs, before a subclass's own field initializers. A null
	 * result leaves the extra row out, and the listener given is the same cancel key listener the
	 * text area gets, built on the Cancel button.
	 */
	protected abstract JPanel getAdditionalPanel(KeyListener cancelKeyListener);
	
	protected SearchDialogHandler createHandler(){
		return new SearchDialogHandler(this);
	}
	
	protected abstract void configureSize();
	
	private void addComponents(){
		JButton cancelButton = new JButton(Messages.getString("FilterCreatorDialog.CancelButton"));
		
		CancelKeyListener cancelKeyListener = new CancelKeyListener(cancelButton);
		
		setLayout(new GridBagLayout());
		// Rows from the top are: description, text area, status label, the two pop-under buttons,
		// the optional extra panel, and the OK/Cancel panel. One constraints object is mutated
		// between adds, which GridBagLayout permits because it copies constraints on add.
		GridBagConstraints c = new GridBagConstraints(0,0,2,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,10,5,10),0,0);
		
		add(new JLabel(this.getDescriptionText()),c);
		c.gridy++;
		c.insets.top = 0;
		c.insets.bottom = 0;
		// Only the text area row gets vertical weight, so it alone grows when the dialog is
		// resized.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		textField = new TextArea("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
		textField.addFocusListener(this.focusHandler);
		textField.addKeyListener(new KeyAdapter() {

			// Enter inserts a newline at the caret through the handler and the event is consumed,
			// so the key press goes no further.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER){
					handler.addString("\n");
					e.consume();
				}
			}
		});
		add(textField,c);
		c.gridy++;
		c.weighty = 0;
		c.insets.top = 3;
		c.insets.left = 15;
		c.insets.right = 15;
		c.fill = GridBagConstraints.HORIZONTAL;
		statusLabel = new JLabel(NO_FILTER_STRING);
		statusLabel.setFocusable(false);
		add(statusLabel,c);
		c.gridy++;
		c.insets.top = 0;
		c.insets.left = 8;
		c.insets.right = 5;
		c.gridwidth = 1;
		// The two pop-under buttons share a row, each in its own column.
		PopUnderButton searchPropertyPopUnder = new PopUnderButton(Messages.getString("FilterCreatorDialog.SearchFieldsButton"),this.createSearchPropertiesPopup());
		searchPropertyPopUnder.addPopupMenuListener(this.focusHandler);
		add(searchPropertyPopUnder,c);
		c.gridx++;
		c.insets.left = 5;
		c.insets.right = 8;
		PopUnderButton comparisonsPopUnder = new PopUnderButton(Messages.getString("FilterCreatorDialog.ComparisonsButton"),this.createComparisonsPopup());
		comparisonsPopUnder.addPopupMenuListener(this.focusHandler);
		add(comparisonsPopUnder,c);
		
		// Cloned before the optional panel's row changes, so the bottom panel's constraints start
		// from the pop-under row's settings. GridBagConstraints.clone also copies the insets, so c
		// and c2 can be changed independently.
		GridBagConstraints c2 = (GridBagConstraints) c.clone();
		JPanel additionalPanel = getAdditionalPanel(cancelKeyListener);
		if (additionalPanel != null){
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 2;
			c.weightx = 1;
			add(additionalPanel,c);
		}
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridBagLayout());
		bottomPanel.setFocusable(false);
		c2.gridx = 0;
		c2.gridy = 0;
		c2.insets.left = 0;
		c2.insets.right = 0;
		// Cancel keeps weightx 1 and a south-east anchor, which pushes it and OK to the right
		// edge. OK then gets weightx 0.
		c2.anchor = GridBagConstraints.SOUTHEAST;
		c2.fill = GridBagConstraints.NONE;
		// The buttons and the status label are not focusable, so keyboard focus stays in the text
		// area.
		cancelButton.setFocusable(false);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handler.performCancel();
			}
		});
		bottomPanel.add(cancelButton,c2);
		c2.gridx++;
		c2.weightx = 0;
		okButton = new JButton(Messages.getString("FilterCreatorDialog.OKButton"));
		okButton.setFocusable(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handler.performOK();
			}
		});
		bottomPanel.add(okButton,c2);
		c.gridx = 0;
		c.gridy++;
		c.weightx = 1;
		c.gridwidth = 2;
		c.insets.right = 5;
		c.insets.bottom = 5;
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.fill = GridBagConstraints.NONE;
		add(bottomPanel,c);
		textField.addKeyListener(cancelKeyListener);
		this.getRootPane().setDefaultButton(okButton);
	}

	private JPopupMenu createSearchPropertiesPopup() {
		final JPopupMenu searchPropertiesPopup = new JPopupMenu();
		searchPropertiesPopup.setFont(POPUP_FONT);
		
		// A single-value property becomes one item that inserts its default regex. A multi-value
		// property becomes a submenu: a full-text item that inserts the property's regex, plus one
		// item for each label that applies to it.
		for (final ContactProperty property : ContactProperty.values()){
			if (!property.isMultiValue()){
				JMenuItem menuItem = new JMenuItem(property.getHumanReadableName());
				menuItem.setFont(POPUP_FONT);
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handler.addExpression(property.getDefaultRegex());
					}
				});
				searchPropertiesPopup.add(menuItem);
			}
			else {
				JMenu menu = new JMenu(property.getHumanReadableName());
				menu.setFont(POPUP_FONT);
				JMenuItem menuItem = new JMenuItem(Messages.getString("PeoplePickerPanel.FullTextSearchMenuItem"));
				menuItem.setFont(POPUP_FONT);
				menuItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						handler.addExpression(property.getDefaultRegex());
					}
				});
				menu.add(menuItem);
				for (final MultiValue.MultiValueLabel label : MultiValue.MultiValueLabel.values()){
					if (label.appliesToProperty(property)){
						menuItem = new JMenuItem(label.getHumanReadableName());
						menuItem.setFont(POPUP_FONT);
						menuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// With a property regex P and a label regex L, the inserted
								// expression is "P.L".
								handler.addExpression(property.getDefaultRegex()+"."+label.getDefaultRegex());
							}
						});
						menu.add(menuItem);
					}
				}
				searchPropertiesPopup.add(menu);
			}
		}
		return searchPropertiesPopup;
	}
	
	private JPopupMenu createComparisonsPopup(){
		JPopupMenu comparisonsPopup = new JPopupMenu();
		// Builds one item for each code from 0 to 10, eleven in all. A code that matches no case
		// in translateToHumanReadable gets an empty label but still inserts that comparison's
		// regex.
		for (int i = 0;i <= 10;i++){
			JMenuItem menuItem = new JMenuItem(SearchDialogHandler.translateToHumanReadable(i));
			menuItem.setFont(POPUP_FONT);
			final int comparison = i;
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SearchDialog.this.handler.addExpression(ContactFilter.getDefaultRegex(comparison));
				}
			});
			comparisonsPopup.add(menuItem);
		}
		return comparisonsPopup;
	}

	TextArea getTextField(){
		return textField;
	}
	
	JLabel getStatusLabel(){
		return statusLabel;
	}
	
	public boolean isCanceled(){
		return this.getHandler().isCanceled();
	}

	public SearchDialogHandler getHandler() {
		return handler;
	}
	
	String getText(){
		return textField.getText();
	}
	
	void setLabel(String text){
		statusLabel.setText(text);
	}
	
	void setOKButtonEnabled(boolean enable){
		okButton.setEnabled(enable);
	}
	
	private final class FocusHandler implements PopupMenuListener,FocusListener{

		/**
		 * Set to true whenever the text area loses focus. Cleared when a menu opens while some
		 * component owns focus. If still set when the menu closes, focus is requested back for the
		 * text area.
		 */
		private boolean textFieldInFocus = false;
		
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			Component comp = FocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (comp != null){
				textFieldInFocus = false;
			}
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			if (textFieldInFocus){
				textField.requestFocus();
			}
		}

		public void popupMenuCanceled(PopupMenuEvent e) {
			
		}

		public void focusGained(FocusEvent e) {
			
		}

		public void focusLost(FocusEvent e) {
			this.textFieldInFocus = true;
		}
		
	}
}
