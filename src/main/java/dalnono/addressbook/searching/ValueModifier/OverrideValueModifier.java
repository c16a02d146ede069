/*
 * Replaces a String, Integer or Boolean value with one fixed value, whatever it was before,
 * including null.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

class OverrideValueModifier extends ValueModifierImpl {

	private Object newValue;

	@Override
	public String getModifierName(Class<?> cl) {
		return Messages.getString("OverrideValueModifier.Name"); //$NON-NLS-1$
	}
	
	
	@Override
	public Object getModifiedValue(Object initialValue, Class<?> cl) {
		return newValue;
	}


	@Override
	public int getParameterCount(Class<?> cl) {
		return 1;
	}


	/**
	 * IS_PERSON and IS_ORGANIZATION get their own prompt text; every other property gets the
	 * generic new-value prompt.
	 */
	@Override
	public String getDescriptionForParameter(int index, Class<?> cl, ContactProperty prop) {
		switch (prop) {
		case IS_PERSON:
			return Messages.getString("OverrideValueModifier.DescriptionIsPerson"); //$NON-NLS-1$
		case IS_ORGANIZATION:
			return Messages.getString("OverrideValueModifier.IsOrganization"); //$NON-NLS-1$
		default:
			return Messages.getString("OverrideValueModifier.DescriptionNewValue"); //$NON-NLS-1$
		}
	}


	/**
	 * The parameter takes the property's own class, so the editor yields a value of the right type
	 * that is stored as is.
	 */
	@Override
	public Class<?> getParameterClass(int index, Class<?> cl) {
		return cl;
	}


	@Override
	public void setParameter(int index, Object value, Class<?> cl) {
		newValue = value;
	}


	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> cl) {
		return cl == String.class || cl == Integer.class || cl == Boolean.class;
	}

	
}
