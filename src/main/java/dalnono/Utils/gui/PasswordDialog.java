/*
 * Shows a modal dialog that collects a password, optionally typed a second time for confirmation.
 * The constructor builds the rows through addComponents, then sizes and centers the window and
 * attaches a CancelKeyListener built on the cancel button to each field. Every edit to a field's
 * document calls setOKButton, which decides whether OK may be pressed. Both buttons only hide the
 * dialog, and Cancel also sets canceled, so callers read wasCanceled and getPassword once the
 * modal call returns.
 */
package dalnono.Utils.gui;

import dalnono.Utils.InteractionAdapters.CancelKeyListener;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PasswordDialog extends JDialog implements DocumentListener {
	
	private static final long serialVersionUID = 1L;
	
	private JPasswordField password1;
	private JPasswordField password2;
	private JButton ok;
	private JButton cancel;
	
	private boolean canceled;
	private boolean confirmation;
	
	public PasswordDialog(final Window parent, final String title, final String desc, final boolean confirmation) {
		super(parent, title);
		// Must be assigned before addComponents runs, because that method reads it to decide
		// whether password2 is created; without confirmation password2 stays null.
		this.confirmation = confirmation;
		addComponents(desc);
		password1.addKeyListener(new CancelKeyListener(cancel));
		if(confirmation) {
			password2.addKeyListener(new CancelKeyListener(cancel));
		}
		// The extra 40 pixels of height make room for the second password row: 160 with
		// confirmation, 120 without.
		setSize(300, confirmation ? 160 : 120);
		WindowUtils.centerOnDisplay(this);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		password1.requestFocus();
		getRootPane().setDefaultButton(ok);
	}
	
	public PasswordDialog(final Window parent, final boolean confirmation) {
		this(parent, Messages.getString("PasswordDialog.WindowTitle"), Messages.getString("PasswordDialog.Description"), confirmation); //$NON-NLS-1$
	}
	
	private void addComponents(final String desc) {
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// first row: description
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(5, 10, 0, 10);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		getContentPane().add(new JLabel(desc), c);
		// second (and third) row: password field(s)
		c.gridy++;
		c.gridwidth = 2;
		c.insets = new Insets(5, 8, 5, 8);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		password1 = new JPasswordField();
		password1.getDocument().addDocumentListener(this);
		getContentPane().add(password1, c);
		if(confirmation) {
			c.gridy++;
			password2 = new JPasswordField();
			password2.getDocument().addDocumentListener(this);
			getContentPane().add(password2, c);
		}
		// third/fourth row: the button
		c.gridy++;
		c.gridwidth = 1;
		c.insets = new Insets(5, 0, 0, 0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		cancel = new JButton(Messages.getString("PasswordDialog.CancelButton")); //$NON-NLS-1$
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
		ok = new JButton(Messages.getString("PasswordDialog.OKButton")); //$NON-NLS-1$
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				setVisible(false);
			}
		});
		ok.setFocusable(false);
		// OK starts disabled because the fields start empty; only setOKButton, driven by document
		// events, can enable it.
		ok.setEnabled(false);
		getContentPane().add(ok, c);
	}
	
	/**
	 * Returns the entered password.
	 *
	 * @return The entered password
	 */
	public char[] getPassword() {
		// Reads the first field only; in confirmation mode OK cannot be enabled unless the second
		// field holds the same characters.
		return password1.getPassword();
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
		// For example, "abc" and "abc" enables OK, while "abc" and "ab" disables it, and an empty
		// first field always disables it. Without confirmation the check stops at !confirmation,
		// so the null password2 is never read.
		ok.setEnabled(password1.getPassword().length != 0 && (!confirmation || Arrays.equals(password1.getPassword(), password2.getPassword())));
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
		// The flag is set before hiding so that a caller resuming after the modal call sees the
		// cancellation.
		canceled = true;
		setVisible(false);
	}
	
}
