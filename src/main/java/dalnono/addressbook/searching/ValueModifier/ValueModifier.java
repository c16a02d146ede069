package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.data.ContactProperty;

import java.awt.event.KeyListener;

import javax.swing.JComponent;

/**
 * Changes the value of a contact property, e.g. for search and replace. {@code cl} is always the
 * (first) class of the property's values. Parameters are edited through the components handed out
 * by {@link #getEditorForParameter} and set with {@link #setParameter} before any value is
 * modified.
 */
public interface ValueModifier {

	/**
	 * All modifiers, in the order they are offered to the user.
	 */
	enum Modifier {
		/**
		 * The declaration order is the order shown to the user; reordering the constants changes
		 * the menu.
		 */
		SEARCH_AND_REPLACE {
			@Override
			public ValueModifier getModifier() { return new SearchAndReplaceModifier(); }
		},
		OVERRIDE_VALUE {
			@Override
			public ValueModifier getModifier() { return new OverrideValueModifier(); }
		},
		APPEND_TO_END {
			@Override
			public ValueModifier getModifier() { return new AppendToEndModifier(); }
		},
		INSERT_AT_POSITION {
			@Override
			public ValueModifier getModifier() { return new InsertAtPositionModifier(); }
		},
		ADD_DIALING_CODE {
			@Override
			public ValueModifier getModifier() { return new AddDialingCodeModifier(); }
		},
		REMOVE_DIALING_CODE {
			@Override
			public ValueModifier getModifier() { return new RemoveDialingCodeModifier(); }
		},
		ADD_TO_GROUP {
			@Override
			public ValueModifier getModifier() { return new AddToGroupModifier(); }
		},
		REMOVE_FROM_GROUP {
			@Override
			public ValueModifier getModifier() { return new RemoveFromGroupModifier(); }
		};

		/**
		 * @return a new modifier of this kind (modifiers keep their parameters).
		 */
		public abstract ValueModifier getModifier();
	}

	/**
	 * The name may depend on the class of the values.
	 */
	String getModifierName(Class<?> cl);

	/**
	 * @return the new value for {@code initialValue}.
	 */
	Object getModifiedValue(Object initialValue, Class<?> cl);

	/**
	 * Valid parameter indices for the other methods run from 0 to this count minus one.
	 */
	int getParameterCount(Class<?> cl);

	String getDescriptionForParameter(int index, Class<?> cl, ContactProperty prop);

	/**
	 * ValueModifierImpl makes editors only for Boolean, Integer and String parameters.
	 */
	Class<?> getParameterClass(int index, Class<?> cl);

	/**
	 * Must be called for each parameter before getModifiedValue.
	 */
	void setParameter(int index, Object value, Class<?> cl);

	/**
	 * Tells whether this modifier is offered for the property.
	 */
	boolean appliesToProperty(ContactProperty prop, Class<?> cl);

	/**
	 * @param l a key listener to attach to the editor (may be null).
	 */
	JComponent getEditorForParameter(int index, Class<?> cl, ContactProperty prop, KeyListener l);

	/**
	 * Reads the parameter value back from an editor made by {@link #getEditorForParameter}.
	 */
	Object getObjectForComponent(int parameterIndex, JComponent comp, Class<?> cl);

	/**
	 * @return true if the editor shows the parameter description itself, so no label is needed.
	 */
	boolean getEditorIncludesDescription(int index, Class<?> cl);
}
