/*
 * Base for modifiers that take one group, picked from a combo box and handed to subclasses in
 * chosenGroup; only Set-valued properties qualify. getEditorForParameter must run before
 * getObjectForComponent, because it fills the groups list that maps the combo's selected index
 * back to a Group.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog.RoundRectComboBoxUI;

import java.awt.event.KeyListener;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

abstract class ChangeOneGroupModifier extends ValueModifierImpl {

	protected Group chosenGroup;
	/**
	 * Groups in combo order, as read when the editor was last built.
	 */
	private List<Group> groups;
	
	
	
	@Override
	public int getParameterCount(Class<?> cl) {
		return 1;
	}
	
	
	@Override
	public Class<?> getParameterClass(int index, Class<?> cl) {
		return Group.class;
	}


	@SuppressWarnings("unchecked")
	@Override
	public JComponent getEditorForParameter(int index, Class<?> cl, ContactProperty prop, KeyListener l) {
		groups = NativeAddressBook.instance().getGroups();
        // Names are added in list order, so a combo index equals a list index.
        Vector<String> groupStrings = new Vector<String>(groups.size());
        for (Group g: groups) {
        	groupStrings.add(g.getName());
        }
        JComboBox comboBox = new JComboBox(groupStrings);
        if (!groups.isEmpty()) comboBox.setSelectedIndex(0);
        comboBox.setUI(new RoundRectComboBoxUI());
        comboBox.setFocusable(false);
        readAgainWhenShown(comboBox);
        return comboBox;
	}
	
	@Override
	public Object getObjectForComponent(int parameterIndex, JComponent comp, Class<?> cl) {
		// the combo box lists the groups as getGroups() gave them when it was built (the dialog is
		// reused); with no groups nothing is chosen, and the modifier leaves the groups as they are
		int index = ((JComboBox)comp).getSelectedIndex();
		return index == -1 ? null : groups.get(index);
	}
	

	@Override
	public void setParameter(int index, Object value, Class<?> cl) {
		chosenGroup = (Group)value;
	}
	
	
	/**
	 * Only properties whose value class is Set or a subtype of it qualify.
	 */
	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> cl) {
		return Set.class.isAssignableFrom(cl);
	}
	
	
	@Override
	public boolean getEditorIncludesDescription(int index, Class<?> cl) {
		return false;
	}




}
