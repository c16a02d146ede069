package dalnono.addressbook.gui.ContactDisplay.LabelCombo;

import dalnono.Utils.gui.StringInputDialog;
import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class LabelCombo extends JComboBox {

	private static final long serialVersionUID = 1704188306231010873L;
	
	/**
	 * The custom label entry is always the last model element and opens a dialog instead of being
	 * selected.
	 */
	private static final String CUSTOM_LABEL = Messages.getString("LabelCombo.CustomLabel");
	
	public LabelCombo( ContactProperty prop, String key ) {
		super();
		
		setUI(new LabelComboUI());
		setFocusable(false);
		
		/* Ensure that we have a usable key */
		if ( key == null ) key = MultiValue.MultiValueLabel.HOME.getHumanReadableName();
		
		int index = 0;
		boolean keyFound = false;
		
		/* Create elements for all labels that apply to this property */
		for ( MultiValue.MultiValueLabel label : MultiValue.MultiValueLabel.values() ) {
			if ( label.appliesToProperty(prop) ) {
				getModel().addElement(label.getHumanReadableName());
				if ( label.getHumanReadableName().equals(key) ) {
					setSelectedIndex(index);
					keyFound = true;
				}
				index++;
			}
		}
		
		/* We don't have a label for that key, so just display it! */
		if ( !keyFound ) {
			/* If the key equals the custom label entry, append a space so it is shown as a plain label
			 * and not taken for the custom label entry */
			if ( key.equals(LabelCombo.CUSTOM_LABEL) ) key += " "; 
			getModel().addElement(key);
			setSelectedIndex(index);
		}
		
		/* The last element lets the user enter a custom label */
		getModel().addElement(LabelCombo.CUSTOM_LABEL);
	}
	
	/**
	 * The custom entry is never itself selected; on cancel the selection stays unchanged.
	 */
	public void setSelectedItem(Object anObject) {
		if ( anObject.equals(LabelCombo.CUSTOM_LABEL) )
			chooseCustomLabel();
		else
			super.setSelectedItem(anObject);
	}

	private void chooseCustomLabel() {
		StringInputDialog dialog = new StringInputDialog(
				WindowUtils.getParentWindow(this), 
				Messages.getString("LabelCombo.CustomLabelDialogTitle"), 
				Messages.getString("LabelCombo.CustomLabelDialogDescription"), 
				selectedItemReminder.toString()
				);
		dialog.setVisible(true);
		if ( !dialog.wasCanceled() ) {
			// New labels go just before the custom entry, which keeps that entry last.
			int index = getModel().getSize() - 1; // Position of the custom label entry
			if ( getModel().getIndexOf(dialog.getText()) == -1 ) // Only add if not already added
				getModel().insertElementAt(dialog.getText(), index);
			setSelectedItem(dialog.getText());
		}
	}
	
	public DefaultComboBoxModel getModel() {
		return (DefaultComboBoxModel)super.getModel();
	}
	
}
