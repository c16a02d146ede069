package dalnono.Utils.gui;

import dalnono.Utils.InteractionAdapters.CancelKeyListener;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A dialog window for text input.
 * 
 */
public class StringInputDialog extends JDialog implements DocumentListener {
	
	// #################################################################
	// MEMBERS
	
	private static final long serialVersionUID = 1L;
	
	/** the text field */
	private JTextField textField;
	
	/** the ok-button */
	private JButton ok;
	
	/** the cancel-button */
	private JButton cancel;
	
	/** flag indicating that the operation was canceled */
	private boolean canceled;
	
	// #################################################################
	// CONSTRUCTION/DESTRUCTION
	/**
	 * Create a new StringInput dialog.
	 * 
	 * @param owner The dialogs owner
	 * @param title The dialogs title
	 * @param description The description text
	 * @param defaultString the prefill string
	 * @param x the horizontal dialog position
	 * @param y the vertical dialog position
	 */
	public StringInputDialog(final Window owner, final String title, final String description, final String defaultString, final int x, final int y) {
		super(owner, title);
		addComponents(description, defaultString);
		textField.addKeyListener(new CancelKeyListener(cancel));
		setSize(300, 120);
		setLocation(x, y);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// Throws NullPointerException for a null defaultString. Prefilled text is selected so that
		// typing replaces it.
		if(!defaultString.equals("")) { //$NON-NLS-1$
			textField.selectAll();
		}
		getRootPane().putClientProperty("Window.style", "small");
		getRootPane().setDefaultButton(ok);
	}
	
	/**
	 * Create a new StringInput dialog.
	 * 
	 * @param owner The dialogs owner
	 * @param title The dialogs title
	 * @param description The description text
	 * @param defaultString the prefill string
	 */
	public StringInputDialog(final Window owner, final String title, final String description, final String defaultString) {
		// Position 0,0 is only temporary; the next line moves the dialog onto the owner.
		this(owner, title, description, defaultString, 0, 0);
		setLocationRelativeTo(owner);
	}
	
	private void addComponents(final String description, final String defaultString) {
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// first row: the description
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(5, 10, 0, 10);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		getContentPane().add(new JLabel(description), c);
		// second row: text field(s)
		c.gridy = 1;
		c.gridwidth = 2;
		c.insets = new Insets(5, 8, 5, 8);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		textField = new JTextField(defaultString);
		textField.getDocument().addDocumentListener(this);
		getContentPane().add(textField, c);
		// third row: the button
		c.gridy = 2;
		c.gridwidth = 1;
		c.insets = new Insets(5, 0, 0, 0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		cancel = new JButton(Messages.getString("StringInputDialog.CancelButton")); //$NON-NLS-1$
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				performCancel();
			}
		});
		cancel.setFocusable(false);
		getContentPane().add(cancel, c);
		c.gridx = 1;
		c.weightx = 0;
		c.insets.right = 5;
		ok = new JButton(Messages.getString("StringInputDialog.OKButton")); //$NON-NLS-1$
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				setVisible(false);
			}
		});
		ok.setFocusable(false);
		// OK starts enabled even when the field is empty, because setOKButton runs only after the
		// text has been edited.
		getContentPane().add(ok, c);
	}
	
	// #################################################################
	// METHODS
	@Override
	public void setTitle(final String title) {
		super.setTitle(title);
	}
	
	/**
	 * Returns the entered text.
	 * 
	 * @return The entered text
	 */
	public String getText() {
		return textField.getText();
	}
	
	/**
	 * Returns whether the operation was canceled.
	 * 
	 * @return True if the user canceled the action
	 */
	public boolean wasCanceled() {
		return canceled;
	}
	
	/**
	 * Sets the state of the OK button.
	 */
	private void setOKButton() {
		// Blank text of spaces only is not empty here, so it still enables OK.
		if(textField.getText().equals("")) { //$NON-NLS-1$
			ok.setEnabled(false);
		} else {
			ok.setEnabled(true);
		}
	}
	
	@Override
	public void changedUpdate(final DocumentEvent e) {
		setOKButton();
	}
	
	@Override
	public void insertUpdate(final DocumentEvent e) {
		setOKButton();
	}
	
	@Override
	public void removeUpdate(final DocumentEvent e) {
		setOKButton();
	}
	
	/**
	 * Performs the cancel action.
	 */
	private void performCancel() {
		canceled = true;
		setVisible(false);
	}
	
}
