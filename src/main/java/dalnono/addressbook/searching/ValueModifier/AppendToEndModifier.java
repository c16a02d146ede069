/*
 * Appends a fixed text to a String or Integer property value; for Integer properties the joined
 * text is parsed back, so 12 with "3" becomes 123.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

class AppendToEndModifier extends ValueModifierImpl {

	private String newValue;
	

	@Override
	public String getModifierName(Class<?> cl) {
		return Messages.getString("AppendToEndModifier.Name"); //$NON-NLS-1$
	}
	
	
	/**
	 * With no current value the text alone is used, or 0 if it is not an integer. When the joined
	 * text will not parse, the value stays unchanged.
	 */
	@Override
	public Object getModifiedValue(Object initialValue, Class<?> cl) {
		if (initialValue == null) {
			try {
				return getReturnValue(newValue, cl);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		try {
			return getReturnValue(initialValue.toString().concat(newValue), cl);
		} catch (NumberFormatException e) {
			return initialValue;
		}
	}
	

	/**
	 * Any class other than String is parsed as an Integer; a failure is logged to stderr and
	 * rethrown, so the caller picks the fallback.
	 */
	private Object getReturnValue(String val, Class<?> cl) throws NumberFormatException {
		if (cl == String.class)
			return val;
		try {
			return Integer.valueOf(val);
		} catch (NumberFormatException e) {
			System.err.println("Error: "+val+" is not a valid Integer value."); //$NON-NLS-1$ //$NON-NLS-2$
			throw e;
		}
	}


	@Override
	public int getParameterCount(Class<?> cl) {
		return 1;
	}


	@Override
	public String getDescriptionForParameter(int index, Class<?> cl, ContactProperty prop) {
		return Messages.getString("AppendToEndModifier.Description"); //$NON-NLS-1$
	}


	@Override
	public Class<?> getParameterClass(int index, Class<?> cl) {
		return String.class;
	}


	@Override
	public void setParameter(int index, Object value, Class<?> cl) {
		newValue = (String)value;
	}


	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> cl) {
		return cl == String.class || cl == Integer.class;
	}

}
