package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.data.ContactProperty;

import java.awt.event.KeyListener;
import java.text.ParseException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Base of the modifiers: default editors for String (text field), Integer (spinner) and Boolean
 * (check box showing the description) parameters, and the finished flag telling whether the
 * parameters were already taken from the editors.
 */
public abstract class ValueModifierImpl implements ValueModifier {

	/**
	 * False until finished() is called, and false again once an editor of this modifier is shown.
	 */
	private boolean finished = false;

	/**
	 * Showing an editor again (a reused dialog) means its values have to be read again.
	 */
	private final AncestorListener readAgainListener = new AncestorListener() {
		public void ancestorAdded(AncestorEvent event) {
			// Fires whenever any editor made here is added to a shown hierarchy, so every reused
			// editor resets the flag.
			finished = false;
		}
		public void ancestorRemoved(AncestorEvent event) {
		}
		public void ancestorMoved(AncestorEvent event) {
		}
	};

	public ValueModifierImpl() {
	}

	/**
	 * @return true if the parameters were set from the editors and the editors were not shown
	 * again since.
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Marks the parameters as taken from the editors.
	 */
	public void finished() {
		finished = true;
	}

	/**
	 * Lets showing {@code editor} again mark this modifier as not finished.
	 */
	protected void readAgainWhenShown(JComponent editor) {
		editor.addAncestorListener(readAgainListener);
	}

	@Override
	public JComponent getEditorForParameter(int index, Class<?> cl, ContactProperty prop, KeyListener l) {
		Class<?> parameterClass = getParameterClass(index, cl);
		JComponent editor;
		JComponent keyComponent;
		if (parameterClass == Boolean.class) {
			editor = keyComponent = new JCheckBox(getDescriptionForParameter(index, cl, prop));
		} else if (parameterClass == Integer.class) {
			// Starts at 0 with step 1; negative values are not allowed.
			JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
			editor = spinner;
			// Keys are typed into the spinner's text field, not the spinner, so the listener goes
			// there.
			keyComponent = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		} else if (parameterClass == String.class) {
			editor = keyComponent = new JTextField();
		} else {
			// Other parameter classes need a subclass that overrides this method.
			throw new IllegalArgumentException("No editor for " + parameterClass); //$NON-NLS-1$
		}
		// A null listener is allowed and simply not added.
		if (l != null) keyComponent.addKeyListener(l);
		readAgainWhenShown(editor);
		return editor;
	}

	/**
	 * Reads an editor made by {@link #getEditorForParameter}: a non-null String or Integer, or a
	 * Boolean.
	 */
	@Override
	public Object getObjectForComponent(int parameterIndex, JComponent comp, Class<?> cl) {
		if (comp instanceof JCheckBox) {
			// The boolean is autoboxed to a Boolean.
			return ((JCheckBox) comp).isSelected();
		} else if (comp instanceof JSpinner) {
			try {
				((JSpinner) comp).commitEdit();
			} catch (ParseException e) {
				// invalid text: the last valid value stays
			}
			return ((JSpinner) comp).getValue();
		}
		// Any other component is taken for a text field; one of another kind throws
		// ClassCastException.
		return ((JTextField) comp).getText();
	}

	/**
	 * Only check boxes (Boolean parameters) show their description themselves.
	 */
	@Override
	public boolean getEditorIncludesDescription(int index, Class<?> cl) {
		return getParameterClass(index, cl) == Boolean.class;
	}
}
